/*
 * Holds a contact's name, number, id and three opportunity counts as strings, and carries them
 * between Android components as a Parcelable. Every field starts null and is set through its
 * setter. Adding a field means adding it to writeToParcel and to createFromParcel at the same
 * position, or every later read gets the wrong string.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class Contact implements Parcelable {
	
	String _cname = null;
	String _cnumber = null;
	String _cid = null;
	String _openOptyCount = null;
	String _lostOptyCount = null;
	String _soldOptyCount = null;
	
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
	 * No file descriptors are written, so the content flags are zero.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * All six fields are written, and createFromParcel reads them back in the same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_cname);
		dest.writeString(_cnumber);
		dest.writeString(_cid);
		dest.writeString(_openOptyCount);
		dest.writeString(_lostOptyCount);
		dest.writeString(_soldOptyCount);
	}
	
	/**
	 * Android looks up this field by name when unparcelling. newArray supplies typed arrays for
	 * parcelled lists.
	 */
	public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
		
		public Contact createFromParcel(Parcel source) {
			Contact c = new Contact();
			c._cname = source.readString();
			c._cnumber = source.readString();
			c._cid = source.readString();
			c._openOptyCount = source.readString();
			c._lostOptyCount = source.readString();
			c._soldOptyCount = source.readString();
			return c;
		}
		
		public Contact[] newArray(int size) {
			return new Contact[size];
		}
	};
}
