/*
 * Turns a list of SelectContactData into tappable cells. getCount gives the list size, and getView
 * fetches each item through getItem. getView then fills the cell with the name, the formatted
 * creation date, the assignee and the sale stage, and picks a background color from keywords in
 * the sale stage. The adapter reads contactList directly, so changes to that list appear only
 * after the adapter is notified. Each tap sends an analytics event before starting the next
 * screen.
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

/**
 * Renders opportunity rows, the backing list's last entry first. Tapping a row opens ActivityList
 * with this row's data and the contact and dse given to the constructor.
 */
public class SelectContactListAdapter extends ArrayAdapter<SelectContactData>{
	ArrayList<SelectContactData> contactList;
	Activity activity;
	DSEDetails  dse;
	ContactDetails cd;
	GoogleAnalytics myInstance;
	Tracker myDefault;
	String MOBILE_NUMBER;
	public SelectContactListAdapter(Activity activity, int textViewResourceId,
			ArrayList<SelectContactData> objects, DSEDetails dse, ContactDetails cd) {
		super(activity, textViewResourceId, objects);
		this.contactList = objects;
		this.activity = activity;
		this.dse = dse;
		this.cd = cd;
		myInstance = GoogleAnalytics.getInstance(activity);
		myDefault = myInstance.getDefaultTracker();

	}
	
	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public SelectContactData getItem(int position) {
		// Maps position 0 to the list's last element. With 3 entries, positions 0, 1 and 2 return
		// indexes 2, 1 and 0. getView goes through this method, so both the cell text and the
		// click payload follow the reversed order.
		return contactList.get(contactList.size() - 1 - position);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell when the ListView offers one. When data is non-null, the old
		// click listener and background are overwritten below, because every branch of the color
		// chain sets a background.
		View v = convertView;
		if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.select_contact_cell, null);
        }
		SelectContactData data = getItem(position);
		if (data != null) {
			// A final copy is needed so the anonymous click listener can capture this row's item.
			final SelectContactData _data = data;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDefault.sendEvent("ui_action","list_cell_press", "SelectContactListAdapter", null);
					Intent intent = new Intent(activity, ActivityList.class);
					intent.putExtra("CONTACT", cd);
					intent.putExtra("SELECTCONTACT", _data);
					Log.d("Financier name", _data.financiername+"financier id"+_data.fin_id);
					intent.putExtra("dse", dse);
					activity.startActivity(intent);
				}
			});
			TextView txt1 = (TextView) v.findViewById(R.id.txtBrand);
			if (txt1 != null) {
				txt1.setText(data.PPL_NAME);
			}
			TextView txt2 = (TextView) v.findViewById(R.id.txtDate);
			if (txt2 != null) {
				txt2.setText(Login.formatDate(data.CREATION_DATE));
			}
			TextView txt4 = (TextView) v.findViewById(R.id.txtassign);
			if (txt4 != null) {
				txt4.setText(data.lead_assign_name);
			}
			TextView txt3 = (TextView) v.findViewById(R.id.txtStatus);
			if (txt3 != null) {
				txt3.setText(data.SALE_STAGE);
			}
			// The branches are tested in order and the first match wins. Each branch requires both
			// a word and a stage code in SALE_STAGE. For example, a stage containing "Green" and
			// "02" gets the green background, and a stage matching no pair gets white. SALE_STAGE
			// must be non-null here, because contains is called on it.
			if (data.SALE_STAGE.contains("Lost") && data.SALE_STAGE.contains("07")) {
				v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_orange));
			}
			else if (data.SALE_STAGE.contains("Sale") && data.SALE_STAGE.contains("06")) {
				v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_blue));
			} 
			else if ((data.SALE_STAGE.contains("Green") && data.SALE_STAGE.contains("02"))) {
				v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_green));
			} else if (data.SALE_STAGE.contains("Pink")&& data.SALE_STAGE.contains("02a")) {
				v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_pink));
			} else if (data.SALE_STAGE.contains("Open Yellow") && data.SALE_STAGE.contains("03")) {
				v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_yellow));
			} else{
			v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_white));
			}
		}
		
		return v;
	}
}
