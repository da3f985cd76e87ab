/*
 * Holds address details that can travel between activities as a Parcelable. All six values are
 * static fields with static accessors, so every instance and the class itself share one set of
 * values. Creating an instance by either constructor overwrites that shared set.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class DSEAddressDetails implements Parcelable {
	
	private static String state;
	private static String city;
	private static String district;
	private static String region;
	private static String state_office;
	private static String bill_state;
	
	
	public static final Parcelable.Creator<DSEAddressDetails> CREATOR = new Parcelable.Creator<DSEAddressDetails>() {
		public DSEAddressDetails createFromParcel(Parcel in) {
			return new DSEAddressDetails(in);
		}

		public DSEAddressDetails[] newArray(int size) {
			return new DSEAddressDetails[size];
		}
	};

	public static Parcelable.Creator<DSEAddressDetails> getCreator() {
		return CREATOR;
	}
	
	/**
	 * Resets five of the shared values to empty strings; region is not assigned here and keeps
	 * whatever it held before.
	 */
	public DSEAddressDetails() {
		state = "";
		city = "";
		district = "";
		state_office = "";
		bill_state = "";
	}
	
	public static String getState() {
		return state;
	}
	public static void setState(String state) {
		DSEAddressDetails.state = state;
	}
	public static String getCity() {
		return city;
	}
	public static void setCity(String city) {
		DSEAddressDetails.city = city;
	}
	public static String getDistrict() {
		return district;
	}
	public static void setDistrict(String district) {
		DSEAddressDetails.district = district;
	}
	public static String getRegion() {
		return region;
	}
	public static void setRegion(String region) {
		DSEAddressDetails.region = region;
	}
	public static String getState_office() {
		return state_office;
	}
	public static void setState_office(String state_office) {
		DSEAddressDetails.state_office = state_office;
	}
	public static String getBill_state() {
		return bill_state;
	}
	public static void setBill_state(String bill_state) {
		DSEAddressDetails.bill_state = bill_state;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the shared static values in a fixed order that the parcel constructor reads back in
	 * the same order, so the two must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(state);
		dest.writeString(city);
		dest.writeString(district);
		dest.writeString(region);
		dest.writeString(state_office);
		dest.writeString(bill_state);
		
	}
	/**
	 * Unpacking a parcel replaces the shared values for every holder of this class, not just for
	 * the new object.
	 */
	private DSEAddressDetails(Parcel in) {
		state = in.readString();
		city = in.readString();
		district = in.readString();
		region = in.readString();
		state_office = in.readString();
		bill_state = in.readString();
	}
	
}
