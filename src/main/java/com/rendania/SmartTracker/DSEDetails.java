/*
 * Carries one employee's login, position, organization, division and location data as strings so
 * it can be put in an Intent. Objects are either built empty through the public constructor and
 * filled by setters, or rebuilt from a Parcel through CREATOR. Serialization depends on
 * writeToParcel and the private Parcel constructor using the same field order.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class DSEDetails implements Parcelable {

	
	private String EMP_ROW_ID;
	private String loginId;
	private String positionName, positionID;
	private String organizationName, organizationID;
	private String divisionID, divisionName;
	private String activitiesCount;
	private String LOB_Name;
	private String region_name;
	private String area;
	private String state;
	private String post_name;
	
	/**
	 * CREATOR is the public static field the Android framework looks up to rebuild instances from
	 * a parcel; getCreator returns this same object.
	 */
	public static final Parcelable.Creator<DSEDetails> CREATOR = new Parcelable.Creator<DSEDetails>() {
		public DSEDetails createFromParcel(Parcel in) {
			return new DSEDetails(in);
		}

		public DSEDetails[] newArray(int size) {
			return new DSEDetails[size];
		}
	};

	public static Parcelable.Creator<DSEDetails> getCreator() {
		return CREATOR;
	}

	/**
	 * Every field starts as an empty string except activitiesCount, which starts as "0"; a caller
	 * parsing it as a number gets 0 instead of the exception parseInt throws on an empty string.
	 */
	public DSEDetails() {
		loginId = "";
		positionName = "";
		positionID = "";
		organizationID = "";
		organizationName = "";
		divisionID = "";
		divisionName = "";
		EMP_ROW_ID = "";
		activitiesCount = "0";
		LOB_Name = "";
		region_name = "";
		area = "";
		state = "";
		post_name = "";
	}
	
	

	public String getEMP_ROW_ID() {
		return EMP_ROW_ID;
	}

	public void setEMP_ROW_ID(String eMP_ROW_ID) {
		EMP_ROW_ID = eMP_ROW_ID;
	}

	public String getPositionID() {
		return positionID;
	}

	public void setPositionID(String positionID) {
		this.positionID = positionID;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
	
	public String getOrganizationID() {
		return organizationID;
	}

	public void setOrganizationID(String organizationIDstr) {
		organizationID = organizationIDstr;
	}

	public String getDivisionID() {
		return divisionID;
	}

	public void setDivisionID(String divisionIDstr) {
		divisionID = divisionIDstr;
	}

	public String getDivisionName() {
		return divisionName;
	}

	public void setDivisionName(String divisionNameStr) {
		divisionName = divisionNameStr;
	}

	public String getActivitiesCount() {
		return activitiesCount;
	}

	public void setActivitiesCount(String activitiesCountStr) {
		this.activitiesCount = activitiesCountStr;
	}

	/**
	 * Only strings are written, with no file descriptors, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getLOB_Name() {
		return LOB_Name;
	}

	public void setLOB_Name(String lOB_Name) {
		LOB_Name = lOB_Name;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPost_name() {
		return post_name;
	}

	public void setPost_name(String post_name) {
		this.post_name = post_name;
	}

	/**
	 * The order here is not declaration order: EMP_ROW_ID is written ninth, after activitiesCount.
	 * The private constructor reads in exactly this sequence, and because a Parcel stores values
	 * by position rather than by name, a change to one list without the other puts values into the
	 * wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(loginId);
		dest.writeString(positionName);
		dest.writeString(positionID);
		dest.writeString(organizationName);
		dest.writeString(organizationID);
		dest.writeString(divisionID);
		dest.writeString(divisionName);
		dest.writeString(activitiesCount);
		dest.writeString(EMP_ROW_ID);
		dest.writeString(LOB_Name);
		dest.writeString(region_name);
		dest.writeString(area);
		dest.writeString(state);
		dest.writeString(post_name);
	}

	/**
	 * Mirrors writeToParcel field for field; readString returns null wherever null was written, so
	 * a field rebuilt from a parcel can be null even though the public constructor never leaves
	 * one null.
	 */
	private DSEDetails(Parcel in) {
		loginId = in.readString();
		positionName = in.readString();
		positionID = in.readString();
		organizationName = in.readString();
		organizationID = in.readString();
		divisionID = in.readString();
		divisionName = in.readString();
		activitiesCount = in.readString();
		EMP_ROW_ID = in.readString();
		LOB_Name = in.readString();
		region_name = in.readString();
		area = in.readString();
		state = in.readString();
		post_name = in.readString();
	}
}
