package com.rendania.SmartTracker;

import android.os.Bundle;
import android.view.View;

/**
 * A new opportunity for an existing contact, started by SelectContact with "CONTACT" and "dse".
 * It is AddContactAndCreateOpty's form with the contact's names, mobile and e-mail fixed and no
 * address, and it saves through BpmExistingContactOpportunityCreation with the contact's id.
 */
public class NewOpty extends AddContactAndCreateOpty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cd = getIntent().getParcelableExtra("CONTACT");
		set(R.id.txtFirstName, cd.getFName());
		set(R.id.txtLastName, cd.getLName());
		set(R.id.txtMobileNo, cd.getMobile_no());
		set(R.id.txtEmail, cd.getCEmail());
		set(R.id.txtTitle, cd.getTitle());
		set(R.id.txtOccupation, cd.getOccupation());
		for (int id : new int[] { R.id.txtFirstName, R.id.txtLastName, R.id.txtMobileNo, R.id.txtEmail })
			findViewById(id).setEnabled(false);
		findViewById(R.id.layoutAddress).setVisibility(View.GONE);
	}

	@Override
	void save(LOBPPLdetails lob, DetailsClass details) {
		new BpmExistingContactOpportunityCreation(this, lob, details, dse, cd.getContactId(), "", "", productId).execute();
	}
}
