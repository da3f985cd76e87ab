/*
 * Holds one contact, with a name, number and ID plus three count values kept as strings, and
 * passes it between screens as a Parcelable. Every field starts as null, and readString and
 * writeString carry nulls through the parcel. Callers can use the public fields directly or go
 * through the setters and getters.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthorisedContact implements Parcelable {
	public String _cname = null;
	public String _cnumber = null;
	public String _cid = null;
	public String _openOptyCount = null;
	public String _lostOptyCount = null;
	public String _soldOptyCount = null;

	public AuthorisedContact() {
	}

	/**
	 * Reads _cid first, then name, number and the three counts, which is exactly the order
	 * writeToParcel uses. Both sides must change together if a field is added.
	 */
	public AuthorisedContact(Parcel in) {
		_cid = in.readString();
		_cname = in.readString();
		_cnumber = in.readString();
		_openOptyCount = in.readString();
		_lostOptyCount = in.readString();
		_soldOptyCount = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_cid);
		dest.writeString(_cname);
		dest.writeString(_cnumber);
		dest.writeString(_openOptyCount);
		dest.writeString(_lostOptyCount);
		dest.writeString(_soldOptyCount);
	}

	public void setCName(String name_) {
		_cname = name_;
	}

	public void setCNumber(String number_) {
		_cnumber = number_;
	}

	public void setCId(String id_) {
		_cid = id_;
	}

	public String getCName() {
		return _cname;
	}

	public String getCNumber() {
		return _cnumber;
	}

	public String getCId() {
		return _cid;
	}

	public void setOpenOptyCount(String count_) {
		_openOptyCount = count_;
	}

	public String getOpenOptyCount() {
		return _openOptyCount;
	}

	public void setLostOptyCount(String count_) {
		_soldOptyCount = count_;
	}

	public String getLostOptyCount() {
		return _soldOptyCount;
	}

	public void setSoldOptyCount(String count_) {
		_lostOptyCount = count_;
	}

	public String getSoldOptyCount() {
		return _lostOptyCount;
	}

	/**
	 * Android calls createFromParcel when it unpacks the contact from an intent extra. It
	 * delegates to the public Parcel constructor above.
	 */
	public static final Creator<AuthorisedContact> CREATOR = new Creator<AuthorisedContact>() {
		@Override
		public AuthorisedContact createFromParcel(Parcel in) {
			return new AuthorisedContact(in);
		}

		@Override
		public AuthorisedContact[] newArray(int size) {
			return new AuthorisedContact[size];
		}
	};
}
