/*
 * Carries five string fields for an activity (ID, type, status, planned start date and actual
 * date) between screens as a Parcelable. Fields default to empty strings.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class AddContactAndCreateOptyData implements Parcelable {
	String ACTIVITY_ID = "";
	String ACTIVITY_TYPE = "";
	String ACTIVITY_STATUS = "";
	String PLANNED_START_DATE = "";
	String ACTUAL_DATE = "";

	public AddContactAndCreateOptyData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the fields in a fixed order, which must match the reads in the private Parcel
		// constructor or the values land in the wrong fields.
		dest.writeString(ACTIVITY_ID);
		dest.writeString(ACTIVITY_TYPE);
		dest.writeString(ACTIVITY_STATUS);
		dest.writeString(PLANNED_START_DATE);
		dest.writeString(ACTUAL_DATE);
	}
	
	/**
	 * Android calls this to rebuild the object from a parcel and to size arrays of it.
	 */
	public static final Creator<AddContactAndCreateOptyData> CREATOR = new Creator<AddContactAndCreateOptyData>() {
		@Override
		public AddContactAndCreateOptyData createFromParcel(Parcel source) {
			return new AddContactAndCreateOptyData(source);
		}

		@Override
		public AddContactAndCreateOptyData[] newArray(int size) {
			return new AddContactAndCreateOptyData[size];
		}
	};
	
	
	/**
	 * Reads the fields back in the same order writeToParcel wrote them.
	 */
	private AddContactAndCreateOptyData(Parcel in){
		ACTIVITY_ID = in.readString();
		ACTIVITY_TYPE = in.readString();
		ACTIVITY_STATUS = in.readString();
		PLANNED_START_DATE = in.readString();
		ACTUAL_DATE = in.readString();
	}
}
