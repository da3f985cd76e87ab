/*
 * Holds one opportunity's string fields and carries them between activities as a Parcelable.
 * writeToParcel writes the fifteen fields in a fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The public constructor sets every
 * field to an empty string, so a fresh instance holds no nulls until callers such as
 * TodaysActivities fill it in.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectContactData implements Parcelable {
	String OPTY_ID;
	String PPL_NAME;
	String SALE_STAGE;
	String CREATION_DATE;
	String SOURCE;
	String LOB;
	String DIST_TRAVELLED;
	String Driven_by;
	String family_size;
	String purchase_purpose;
	String Add_Brand_tml;
	String Add_Brand_comp;
	String fin_id;
	String lead_assign_name;
	String financiername;
	public SelectContactData(){
		OPTY_ID = "";
		PPL_NAME = "";
		SALE_STAGE = "";
		CREATION_DATE = "";
		SOURCE = "";
		LOB="";
		DIST_TRAVELLED="";
		Driven_by="";
		family_size="";
		purchase_purpose="";
		Add_Brand_tml="";
		Add_Brand_comp="";
		fin_id="";
		lead_assign_name="";
		financiername="";
	}
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The write order here must match the read order in the Parcel constructor field by field.
	 * Adding, removing or reordering a field on only one side shifts every later value into the
	 * wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(OPTY_ID);
		dest.writeString(PPL_NAME);
		dest.writeString(SALE_STAGE);
		dest.writeString(CREATION_DATE);
		dest.writeString(SOURCE);
		dest.writeString(LOB);
		dest.writeString(DIST_TRAVELLED);
		dest.writeString(Driven_by);
		dest.writeString(family_size);
		dest.writeString(purchase_purpose);
		dest.writeString(Add_Brand_tml);
		dest.writeString(Add_Brand_comp);
		dest.writeString(fin_id);
		dest.writeString(lead_assign_name);
		dest.writeString(financiername);
	}
	
	/**
	 * Android looks up this static field by name to rebuild instances, for example when an
	 * instance sent as an Intent extra is read back.
	 */
	public static final Parcelable.Creator<SelectContactData> CREATOR
    	= new Parcelable.Creator<SelectContactData>() {
		public SelectContactData createFromParcel(Parcel in) {
			return new SelectContactData(in);
		}
		
		public SelectContactData[] newArray(int size) {
			return new SelectContactData[size];
		}
	};
	
	/**
	 * readString returns null for a field that was null when written, so an instance rebuilt here
	 * can hold nulls even though the public constructor never leaves one.
	 */
	private SelectContactData(Parcel in) {
		OPTY_ID = in.readString();
		PPL_NAME = in.readString();
		SALE_STAGE=in.readString();
		CREATION_DATE=in.readString();
		SOURCE=in.readString();
		LOB=in.readString();
		DIST_TRAVELLED=in.readString();
		Driven_by=in.readString();
		family_size=in.readString();
		purchase_purpose=in.readString();
		Add_Brand_tml=in.readString();
		Add_Brand_comp=in.readString();
		fin_id=in.readString();
		lead_assign_name=in.readString();
		financiername=in.readString();
	}
}
