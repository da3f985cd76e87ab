/*
 * Holds a contact's address parts as strings and passes them through a Parcel. State, city and
 * district belong to each instance. Pincode, taluka, panchayat and the two address lines are
 * static, so one set of values serves every instance and is reached through static accessors. The
 * no-argument constructor sets all eight to empty strings, and the Parcel constructor overwrites
 * all eight in the order writeToParcel wrote them.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactAddressDetails implements Parcelable {
	private String state = "";
	private String city = "";
	private String district = "";
	/**
	 * Because these five are static, any construction, including unparcelling, replaces their
	 * values for every instance.
	 */
	private static String pincode;
	private static String taluka;
	private static String panchayat;
	private static String addressline1;
	private static String addressline2;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public static String getPincode() {
		return pincode;
	}

	public static void setPincode(String pincode) {
		ContactAddressDetails.pincode = pincode;
	}

	public static String getTaluka() {
		return taluka;
	}

	public static void setTaluka(String taluka) {
		ContactAddressDetails.taluka = taluka;
	}

	public static String getPanchayat() {
		return panchayat;
	}

	public static void setPanchayat(String panchayat) {
		ContactAddressDetails.panchayat = panchayat;
	}

	public static String getAddressline1() {
		return addressline1;
	}

	public static void setAddressline1(String addressline1) {
		ContactAddressDetails.addressline1 = addressline1;
	}

	public static String getAddressline2() {
		return addressline2;
	}

	public static void setAddressline2(String addressline2) {
		ContactAddressDetails.addressline2 = addressline2;
	}

	/**
	 * The five static values are cleared here as well, so creating one instance empties them for
	 * all others too.
	 */
	public ContactAddressDetails() {
		state = "";
		city = "";
		district = "";
		pincode = "";
		taluka = "";
		panchayat = "";
		addressline1 = "";
		addressline2 = "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(state);
		dest.writeString(city);
		dest.writeString(district);
		dest.writeString(addressline1);
		dest.writeString(addressline2);
		dest.writeString(taluka);
		dest.writeString(pincode);
		dest.writeString(panchayat);
	}

	// Constructor that takes a Parcel and gives an object populated with its values
	private ContactAddressDetails(Parcel in) {
		state = in.readString();
		city = in.readString();
		district = in.readString();
		addressline1 = in.readString();
		addressline2 = in.readString();
		taluka = in.readString();
		pincode = in.readString();
		panchayat = in.readString();

	}

	/**
	 * Android finds this field by name when rebuilding the object, and newArray gives typed
	 * arrays.
	 */
	public static final Parcelable.Creator<ContactAddressDetails> CREATOR = new Parcelable.Creator<ContactAddressDetails>() {

		public ContactAddressDetails createFromParcel(Parcel source) {
			return new ContactAddressDetails(source);// using parcelable
														// constructor
		}

		public ContactAddressDetails[] newArray(int size) {
			return new ContactAddressDetails[size];
		}
	};

}
