/*
 * Holds the 27 string values of a contact entry form, such as name, mobile number, address parts
 * and selection fields, as package-private fields with no accessors. It implements Parcelable so
 * the whole form can be passed in an Intent or Bundle. writeToParcel writes every field, and
 * CREATOR rebuilds the object through the private Parcel constructor, which reads them back.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailsClass implements Parcelable {
	/**
	 * Fields have default access, so any class in this package reads and writes them directly and
	 * nothing checks their contents.
	 */
	String _fName;
	String _lName;
	String _mobileNo;
	String _selectedPPL;
	String _selectedSource;
	String _selectedEmailId;
	String _selectedAddressLine1;
	String _selectedAddressLine2;
	String _selectedPincode;
	String _selectedCity;
	String _selectedTaluka;
	String _selectedDistrict;
	String _selectedState;
	String _selectedCountry;
	String _selectedPanchayat;
	String _selectedRemarks;
	String _selectedOccupation;
	String _selectedfincier;
	String _selectedAddMobileNo;
	String _selectedTitle;
	String _selectedAddbrandtml;
	String _selectedAddbrandcomp;
	String _selectedPurpose;
	String _selectedFamilysize;
	String _selectedDistTravelled;
    String _selectedfincierId;
    String _selectedDrivenby;
   
    

	/**
	 * The framework uses this CREATOR when unpacking a DetailsClass from a parcel; newArray only
	 * allocates the array and leaves its slots null.
	 */
	public final static Parcelable.Creator<DetailsClass> CREATOR = new Creator<DetailsClass>() {
		public DetailsClass createFromParcel(Parcel source) {
			return new DetailsClass(source);
		}

		public DetailsClass[] newArray(int size) {
			return new DetailsClass[size];
		}
	};

	/**
	 * Starts every field as an empty string so a new, unfilled form holds no nulls.
	 */
	public DetailsClass() {
		_fName = "";
		_lName = "";
		_mobileNo = "";
		_selectedPPL = "";
		_selectedSource = "";
		_selectedEmailId = "";
		_selectedAddressLine1 = "";
		_selectedAddressLine2 = "";
		_selectedPincode = "";
		_selectedCity = "";
		_selectedTaluka = "";
		_selectedDistrict = "";
		_selectedState = "";
		_selectedCountry = "";
		_selectedPanchayat = "";
		_selectedRemarks ="";
		_selectedOccupation = "";
		_selectedfincier = "";
		_selectedAddMobileNo = "";
		_selectedTitle = "";
		_selectedAddbrandtml = "";
		_selectedAddbrandcomp = "";
		_selectedPurpose = "";
		_selectedFamilysize = "";
		_selectedDistTravelled = "";
		_selectedfincierId = "";
		_selectedDrivenby = "";

	}

	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * Fields are written in declaration order, and the private constructor must read them in this
	 * same order. A Parcel stores values by position and not by name, so adding a field to one
	 * list only would shift every later value by one slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(_fName);
		dest.writeString(_lName);
		dest.writeString(_mobileNo);
		dest.writeString(_selectedPPL);
		dest.writeString(_selectedSource);
		dest.writeString(_selectedEmailId);
		dest.writeString(_selectedAddressLine1);
		dest.writeString(_selectedAddressLine2);
		dest.writeString(_selectedPincode);
		dest.writeString(_selectedCity);
		dest.writeString(_selectedTaluka);
		dest.writeString(_selectedDistrict);
		dest.writeString(_selectedState);
		dest.writeString(_selectedCountry);
		dest.writeString(_selectedPanchayat);
		dest.writeString(_selectedRemarks);
		dest.writeString(_selectedOccupation);
		dest.writeString(_selectedfincier);
		dest.writeString(_selectedAddMobileNo);
		dest.writeString(_selectedTitle);
		dest.writeString(_selectedAddbrandtml);
		dest.writeString(_selectedAddbrandcomp);
		dest.writeString(_selectedPurpose);
		dest.writeString(_selectedFamilysize);
		dest.writeString(_selectedDistTravelled);
		dest.writeString(_selectedfincierId);
		dest.writeString(_selectedDrivenby);
		

	}

	/**
	 * readString returns null for any field that was null when written, so a rebuilt object can
	 * hold nulls that the public constructor never sets.
	 */
	private DetailsClass(Parcel in) {
		_fName = in.readString();
		_lName = in.readString();
		_mobileNo = in.readString();
		_selectedPPL = in.readString();
		_selectedSource = in.readString();
		_selectedEmailId = in.readString();
		_selectedAddressLine1 = in.readString();
		_selectedAddressLine2 = in.readString();
		_selectedPincode = in.readString();
		_selectedCity = in.readString();
		_selectedTaluka = in.readString();
		_selectedDistrict = in.readString();
		_selectedState = in.readString();
		_selectedCountry = in.readString();
		_selectedPanchayat = in.readString();
		_selectedRemarks = in.readString();
		_selectedOccupation = in.readString();
		_selectedfincier = in.readString();
		_selectedAddMobileNo = in.readString();
		_selectedTitle = in.readString();
		_selectedAddbrandtml = in.readString();
		_selectedAddbrandcomp = in.readString();
		_selectedPurpose  = in.readString();
		_selectedFamilysize = in.readString();
		_selectedDistTravelled = in.readString();
		_selectedfincierId = in.readString();
		_selectedDrivenby = in.readString();
		

	}

}
