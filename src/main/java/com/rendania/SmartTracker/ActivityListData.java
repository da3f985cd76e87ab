/*
 * Carries one activity record as eight string fields between screens, for example as the
 * "ACTIVITYDATA" extra that ActtivityListAdapter passes to CreateActivity. The fields start as
 * empty strings, while an unparcelled copy takes whatever readString returns.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityListData implements Parcelable {
	String ACTIVITY_ID = "";
	String ACTIVITY_TYPE = "";
	String ACTIVITY_STATUS = "";
	String PLANNED_START_DATE = "";
	String ACTUAL_DATE = "";
	String COMMENTS="";
	String MODE_OF_CONTACT="";
	String NEXT_PLANNED_DT="";

	public ActivityListData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in the private Parcel constructor below. Adding,
		// removing or reordering a field on one side only would shift every later value into the
		// wrong field.
		dest.writeString(ACTIVITY_ID);
		dest.writeString(ACTIVITY_TYPE);
		dest.writeString(ACTIVITY_STATUS);
		dest.writeString(PLANNED_START_DATE);
		dest.writeString(ACTUAL_DATE);
		dest.writeString(COMMENTS);
		dest.writeString(MODE_OF_CONTACT);
		dest.writeString(NEXT_PLANNED_DT);
	}
	
	/**
	 * Android uses CREATOR to rebuild the object when it is read back out of an intent extra or a
	 * Bundle.
	 */
	public static final Creator<ActivityListData> CREATOR = new Creator<ActivityListData>() {
		@Override
		public ActivityListData createFromParcel(Parcel source) {
			return new ActivityListData(source);
		}

		@Override
		public ActivityListData[] newArray(int size) {
			return new ActivityListData[size];
		}
	};
	
	/**
	 * Reads the fields in the same order writeToParcel wrote them.
	 */
	private ActivityListData(Parcel in){
		ACTIVITY_ID = in.readString();
		ACTIVITY_TYPE = in.readString();
		ACTIVITY_STATUS = in.readString();
		PLANNED_START_DATE = in.readString();
		ACTUAL_DATE = in.readString();
		COMMENTS=in.readString();
		MODE_OF_CONTACT=in.readString();
		NEXT_PLANNED_DT=in.readString();
	}
}
