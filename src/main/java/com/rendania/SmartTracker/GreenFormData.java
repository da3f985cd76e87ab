/*
 * Carries seven string fields across a Parcel. writeToParcel and the private Parcel constructor
 * must handle the fields in the same order, because a Parcel gives back values by position, not by
 * name.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class GreenFormData implements Parcelable {
	
	/**
	 * Each field starts as an empty string, so an unset answer is written as "" rather than null.
	 */
	String CUSTOMER_TYPE ="";
	String CUSTOMER_CATEGORY ="";
	String APPLICATION ="";
	String PURCHASE_BY ="";
	String PL ="";
	String FINANCE_REQUIRED ="";
	String DEMO ="";
	
	public GreenFormData() {
	}
	
	@Override
	public int describeContents() {
		// 0 because no field is a file descriptor.
		return 0;
	}	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(CUSTOMER_TYPE);
		dest.writeString(CUSTOMER_CATEGORY);
		dest.writeString(APPLICATION);
		dest.writeString(PURCHASE_BY);		
		dest.writeString(PL);
		dest.writeString(FINANCE_REQUIRED);
		dest.writeString(DEMO);
		
	}

	/**
	 * Reads in exactly the order writeToParcel wrote.
	 */
	private GreenFormData(Parcel in){
		CUSTOMER_TYPE = in.readString();
		CUSTOMER_CATEGORY = in.readString();
		APPLICATION = in.readString();
		PURCHASE_BY = in.readString();
		PL = in.readString();
		FINANCE_REQUIRED = in.readString();
		DEMO = in.readString();	
	}
	
	/**
	 * Android looks up this field by the name CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<GreenFormData> CREATOR = new Parcelable.Creator<GreenFormData>() {
		public GreenFormData createFromParcel(Parcel in) {
			return new GreenFormData(in);
		}
		public GreenFormData[] newArray(int size) {
			return new GreenFormData[size];
		}
	};
}
