/*
 * Draws one row per contact, with the name taken from contactList and the number taken from MOBILE
 * at the same position. Each row has a phone button that logs an analytics event and then dials
 * that row's number straight away.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class SearchContactListAdapter extends ArrayAdapter<ContactDetails> {

	
	Activity activity;
	ArrayList<ContactDetails> contactList;
	/**
	 * Parallel to contactList and indexed by the same row position, so it must hold at least as
	 * many entries as contactList or getView throws IndexOutOfBoundsException.
	 */
	ArrayList<String> MOBILE;
	GoogleAnalytics myInstance;
	Tracker myDefault;
	
	public SearchContactListAdapter( Activity activity,int resource,ArrayList<ContactDetails> contactList,ArrayList<String> MOBILE) {
		super(activity, resource,contactList);
		this.MOBILE = MOBILE;
		this.contactList = contactList;
		this.activity = activity;
		myInstance = GoogleAnalytics.getInstance(activity);
        myDefault =  myInstance.getDefaultTracker();
	}
	
	public View getView(final int position,View convertView,ViewGroup parent)
	{
		final ContactDetails contact = contactList.get(position);
		final String mob = MOBILE.get(position);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing parent with attachToRoot false gives the row the parent's layout params, while
		// leaving the ListView to attach the row itself.
		View rowView = inflater.inflate(R.layout.contact_details, parent,false);
		TextView cntNameTxt = (TextView) rowView.findViewById(R.id.txtName);
		cntNameTxt.setText( contact.getFName()+" "+contact.getLName());	
		TextView openOptyCnt = (TextView)rowView.findViewById(R.id.txtNumber);
		openOptyCnt.setText(mob);
		ImageButton phoneIcon = (ImageButton) rowView.findViewById(R.id.imageButton1);
		
		
		// The listener captures the final mob of this row, so each button dials its own number
		// whatever position it was built for.
		phoneIcon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				myDefault.sendEvent("ui_action", "list_cell_press", "SearchContactListAdapter", null);
				// ACTION_CALL places the call with no dialer confirmation, which on Android needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+mob));
				activity.startActivity(intent);
			}
			
		});
		
		
		
		return rowView;
	}

}
