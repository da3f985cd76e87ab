package com.rendania.SmartTracker;

import android.content.Context;
import android.os.AsyncTask;

/* Check whether a contact with this mobile number exists */
public class CheckExistingMobileNumber extends AsyncTask<Void, Void, Boolean> {
	String mobileNo, fName, lName;
	Context context;

	public CheckExistingMobileNumber(String mobileNo, String fName, String lName, Context context) {
		this.mobileNo = mobileNo;
		this.fName = fName;
		this.lName = lName;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return false;
	}
}
