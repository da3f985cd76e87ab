/*
 * Backs a list of contacts by binding each ContactDetails row to a reused or newly inflated row
 * view that shows the name and three counts. Tapping a row sends an analytics event and records
 * the contact through SearchContact.addContact, keyed by mobile number. It then opens
 * SelectContact with the contact and the two DSE objects given at construction as intent extras.
 * Count and items come from the adapter's own list reference, so the list given to the constructor
 * is the one displayed.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class ContactListAdapter extends ArrayAdapter<ContactDetails> {

	/**
	 * Same list handed to the superclass; getCount and getItem read this reference directly rather
	 * than the superclass copy.
	 */
	ArrayList<ContactDetails> contactList;
	Activity activity;
	String MOBILE_NUMBER;
	DSEDetails dse;
	DSEAddressDetails dseAddress;
	GoogleAnalytics myInstance ;
	Tracker myDefault;

	public ContactListAdapter(Activity activity, int textViewResourceId,
			ArrayList<ContactDetails> contactList, String tag, DSEDetails dse, DSEAddressDetails dseAddress) {
		super(activity, textViewResourceId, contactList);
		this.contactList = contactList;
		this.activity = activity;
		this.dse = dse;
		this.dseAddress = dseAddress;
		// The tracker is fetched once here and shared by every row's click listener.
		myInstance = GoogleAnalytics.getInstance(activity);
		myDefault = myInstance.getDefaultTracker();

	}

	@Override
	public int getCount() {
		return contactList.size();

	}

	@Override
	public ContactDetails getItem(int arg0) {
		return contactList.get(arg0);
	}
	
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A recycled row keeps its old click listener, so the listener below is set again on every
		// call to bind it to this position's contact.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.contact_list_item, null);
		}
		final ContactDetails data = contactList.get(position);
		if (data != null) {
			final ContactDetails _data = data;
			
			
			
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					myDefault.sendEvent("ui_action", "list_cell_press", "ContactListAdapter", null);
					
					SearchContact.addContact(_data.getMobile_no(),_data);
					Log.d("Contact Name - ",
							_data.getFName() + " " + _data.getLName());
					Log.d("Contact Id - ", "" + _data.getContactId());
					Log.d("Contact Email - ", "" + _data.getCEmail());
					Log.d("Contact Phone - ", "" + _data.getContacted());

					Intent intent = new Intent(activity, SelectContact.class);
					intent.putExtra("CONTACT", _data);
					intent.putExtra("dseAddress", dseAddress);
					// State and district are read from the static fields of DSEAddressDetails, not
					// from the dseAddress instance put in the intent.
					Log.d("state", 
							DSEAddressDetails.getState() +
							 "Dist" + DSEAddressDetails.getDistrict());
					
					intent.putExtra("dse1", dse);
					
					
					activity.startActivity(intent);
				}
			});
			

			TextView txt1 = (TextView) v
					.findViewById(R.id.txtContactNameInList);
			if (txt1 != null) {
				txt1.setText(data.getFName() + " " + data.getLName());
			}

			TextView txt2 = (TextView) v.findViewById(R.id.TextView03);
			if (txt2 != null) {
				
				// Each count starts at 0 and stays 0 when its string is null or not a number,
				// because parseInt throws and the exception is swallowed; for "2", "1", null and
				// "3" the cell shows 6.
				Integer g = 0, p = 0, y = 0, c = 0;
				
				try {
					g = Integer.parseInt(data.getOpneGreenFormCount());
				} catch (Exception e) {
					
				}
				
				try {
					p = Integer.parseInt(data.getOpenPinkFormCount());
				} catch (Exception e) {
					
				}
				
				try {
					y = Integer.parseInt(data.getOpenYellowFormCount());
				} catch (Exception e) {
					
				}
				
				try {
					c = Integer.parseInt(data.getContacted());
				} catch (Exception e) {
					
				}
				
				Integer val = (g + p + y + c);
				txt2.setText(val.toString());
			}

			TextView txt3 = (TextView) v.findViewById(R.id.TextView06);
			if (txt3 != null) {
				txt3.setText(data.getSoldOptyCount());
			}
			TextView txt4 = (TextView) v.findViewById(R.id.textView2);
			if (txt4 != null) {
				txt4.setText(data.getLostOptyCount());
			}
		}

		return v;
	}

}
