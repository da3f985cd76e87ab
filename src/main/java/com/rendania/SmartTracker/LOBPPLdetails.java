/*
 * Carries a line-of-business name and a PL name between screens as a Parcelable; both start as
 * empty strings.
 */
package com.rendania.SmartTracker;

import android.os.Parcel;
import android.os.Parcelable;

public class LOBPPLdetails implements Parcelable {
	
	String LOBName;
	public String getLOBName() {
		return LOBName;
	}
	public void setLOBName(String lOBName) {
		LOBName = lOBName;
	}
	public String getPLName() {
		return PLName;
	}
	public void setPLName(String pLName) {
		PLName = pLName;
	}
	String PLName;
	
	
	public LOBPPLdetails() {
		LOBName="";
		PLName="";	
	}

	@Override
	public int describeContents() {
		 return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the private Parcel constructor: LOBName,
		// then PLName.
		dest.writeString(LOBName);
		dest.writeString(PLName);
	}
	
	/**
	 * CREATOR is the static field Android looks up to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<LOBPPLdetails> CREATOR = new Parcelable.Creator<LOBPPLdetails>() {
        public LOBPPLdetails createFromParcel(Parcel in) {
            return new LOBPPLdetails(in);
        }
 
        public LOBPPLdetails[] newArray(int size) {
            return new LOBPPLdetails[size];
        }
    };
	
	private LOBPPLdetails(Parcel in) {
		LOBName=in.readString();
		PLName=in.readString();		
    }
	
}
