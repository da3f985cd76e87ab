/*
 * A Parcelable holder for one contact's names, ids, contact details and counts, all kept as
 * strings. writeToParcel writes every field in a fixed order, and the private Parcel constructor,
 * reached through CREATOR.createFromParcel, reads them back in exactly that order. The object can
 * therefore be passed between Android components and rebuilt field for field.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactDetails implements Parcelable {
	private String FName = "";
	private String LName= "";
	private String ContactId = "";
	/**
	 * Contacted and the five count fields hold numbers as strings and default to "0" rather than
	 * empty, so a new object reads as zero counts. Nothing here parses them, so whatever text a
	 * setter passes is stored and parcelled unchanged.
	 */
	private String Contacted = "0";
	private String OpneGreenFormCount="0";
	private String OpenPinkFormCount="0";
	private String OpenYellowFormCount="0";
	private String LostOptyCount="0";
	private String SoldOptyCount="0";
	/**
	 * contactEmailId backs two accessor pairs, getCEmail/setCEmail and
	 * getContactEmailId/setContactEmailId, so a value set through either pair is returned by both.
	 */
	private String contactEmailId = "";
	
    private String org_id= "";
    private String alternate_Mob_no= "";
    private String occupation= "";
    private String company= "";
    private String mobile_no= "";
    private String address_id= "";
    private String title= "";
    private String remarks= "";
    private String integrationid= "";
    private String personalString= "";

	/**
	 * Every field keeps its "" or "0" default until a setter replaces it, and the parcel round
	 * trip carries those defaults over as written.
	 */
	public ContactDetails() {
	}
	
	public String getContacted() {
		return Contacted;
	}
	public void setContacted(String contacted) {
		Contacted = contacted;
	}
	
	
	/**
	 * This is the same field that getContactEmailId returns, under a second name.
	 */
	public String getCEmail() {
		return contactEmailId ;
	}
	public void setCEmail(String mail) {
		contactEmailId = mail;
	}
	
	
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getLName() {
		return LName;
	}
	public void setLName(String lName) {
		LName = lName;
	}
	public String getContactId() {
		return ContactId;
	}
	public void setContactId(String contactId) {
		ContactId = contactId;
	}
	public String getOpneGreenFormCount() {
		return OpneGreenFormCount;
	}
	public void setOpneGreenFormCount(String opneGreenFormCount) {
		OpneGreenFormCount = opneGreenFormCount;
	}
	public String getOpenPinkFormCount() {
		return OpenPinkFormCount;
	}
	public void setOpenPinkFormCount(String openPinkFormCount) {
		OpenPinkFormCount = openPinkFormCount;
	}
	public String getOpenYellowFormCount() {
		return OpenYellowFormCount;
	}
	public void setOpenYellowFormCount(String openYellowFormCount) {
		OpenYellowFormCount = openYellowFormCount;
	}
	public String getLostOptyCount() {
		return LostOptyCount;
	}
	public void setLostOptyCount(String lostOptyCount) {
		LostOptyCount = lostOptyCount;
	}
	public String getSoldOptyCount() {
		return SoldOptyCount;
	}
	public void setSoldOptyCount(String soldOptyCount) {
		SoldOptyCount = soldOptyCount;
	}
	public String getContactEmailId() {
		return contactEmailId;
	}
	public void setContactEmailId(String contactEmailId) {
		this.contactEmailId = contactEmailId;
	}
	public String getOrg_id() {
		return org_id;
	}
	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}
	
	public String getAlternate_Mob_no() {
		return alternate_Mob_no;
	}
	public void setAlternate_Mob_no(String alternate_Mob_no) {
		this.alternate_Mob_no = alternate_Mob_no;
	}
	public String getOccupation() {
		return occupation;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getMobile_no() {
		return mobile_no;
	}
	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}
	public String getAddress_id() {
		return address_id;
	}
	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getIntegrationid() {
		return integrationid;
	}
	public void setIntegrationid(String integrationid) {
		this.integrationid = integrationid;
	}
	public String getPersonalString() {
		return personalString;
	}
	public void setPersonalString(String personalString) {
		this.personalString = personalString;
	}
	

//---Parcelable implementation---//
	
	
	public static final Parcelable.Creator<ContactDetails> CREATOR = new Parcelable.Creator<ContactDetails>() {

		// This simply calls the private Parcel constructor and
		// passes along the
		// unmarshalled `Parcel`, and then returns the new object!
		@Override
		public ContactDetails createFromParcel(Parcel in) {
			return new ContactDetails(in);
		}

		@Override
		public ContactDetails[] newArray(int size) {
			// The returned array has length size and every slot null; no ContactDetails objects
			// are created here.
			return new ContactDetails[size];
		}
	};

	@Override
	public int describeContents() {
		// Returning 0 declares no special contents such as file descriptors, which fits because
		// only strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// We just need to write each field into the
		// parcel. When we read from parcel, they
		// will come back in the same order
		dest.writeString(FName);
		// The write order is the parcel layout, because the private constructor reads strings by
		// position and not by name. Reordering, adding or dropping a write here without the same
		// change there shifts every later value into the wrong field. For example, dropping this
		// LName write would put the ContactId value into LName and move each later value one field
		// early.
		dest.writeString(LName);
		dest.writeString(ContactId);
		dest.writeString(Contacted);
		dest.writeString(OpneGreenFormCount);
		dest.writeString(OpenPinkFormCount);
		dest.writeString(OpenYellowFormCount);
		dest.writeString(LostOptyCount);
		dest.writeString(SoldOptyCount);
		dest.writeString(contactEmailId);
		
		// These ten writes continue the same sequence after the first ten. A new field must be
		// written and read at the same position in both lists.
		dest.writeString(org_id);
		dest.writeString(alternate_Mob_no);
		dest.writeString(occupation);
		dest.writeString(company);
		dest.writeString(mobile_no);
		dest.writeString(address_id);
		dest.writeString(title);
		dest.writeString(remarks);
		dest.writeString(integrationid);
		dest.writeString(personalString);
	}

	/**
	 * Rebuilds the object from a parcel, reading the fields in the
	 * order writeToParcel wrote them.
	 */
	
	private ContactDetails(Parcel in) {
		// Each readString consumes the next value in write order. A field set to null through a
		// setter is written as null and comes back as null here, not as its "" or "0" default.
		FName = in.readString();
		LName = in.readString();
		ContactId = in.readString();
		Contacted = in.readString();
		OpneGreenFormCount = in.readString();
		OpenPinkFormCount = in.readString();
		OpenYellowFormCount = in.readString();
		LostOptyCount = in.readString();
		SoldOptyCount = in.readString();
		contactEmailId = in.readString();
		
		org_id = in.readString();
		alternate_Mob_no = in.readString();
		occupation = in.readString();
		company = in.readString();
		mobile_no  = in.readString();
		address_id = in.readString();
		title = in.readString();
		remarks = in.readString();
		integrationid = in.readString();
		personalString = in.readString();
		
	}

}
