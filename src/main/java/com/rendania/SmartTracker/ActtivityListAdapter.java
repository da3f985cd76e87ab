/*
 * Fills a list with ActivityListData rows using the activity_list_cell layout. Each row shows its
 * type, its status and a date whose label depends on the status, and its background is coloured by
 * status. Tapping a row starts CreateActivity with the contact, the selected contact, the dse
 * details and that row's data. getCount and getItem read straight from the list passed to the
 * constructor.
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

import java.util.ArrayList;

public class ActtivityListAdapter extends ArrayAdapter<ActivityListData> {
	Activity activity;
	ArrayList<ActivityListData> object;
	ContactDetails cd;
	DSEDetails dse;
	SelectContactData sd;
	String MOBILE_NUMBER;

	/**
	 * textViewResourceId is only handed to ArrayAdapter; getView always inflates
	 * activity_list_cell itself.
	 */
	public ActtivityListAdapter(Activity activity, int textViewResourceId, ArrayList<ActivityListData> object,
			DSEDetails dse, ContactDetails cd,SelectContactData sd) {
		super(activity, textViewResourceId, object);
		this.object = object;
		this.activity = activity;
		this.dse = dse;
		this.cd = cd;
		this.sd = sd;
	}

	@Override
	public int getCount() {
		return object.size();
	}

	@Override
	public ActivityListData getItem(int arg0) {
		return object.get(arg0);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused when one is offered, and a new one is inflated only when
		// convertView is null.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.activity_list_cell, null);
		}

		ActivityListData data = object.get(position);

		if (data != null) {

			final ActivityListData _data = data;
			// The listener is set again on every bind, so a recycled view always opens the row it
			// currently shows rather than the row it showed before.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CreateActivity.class);
					intent.putExtra("CONTACT", cd);
					intent.putExtra("SELECTCONTACT",sd);
					Log.d("ACTIVITY_NAME", _data.ACTIVITY_TYPE);
					intent.putExtra("dse1", dse);
					intent.putExtra("ACTIVITYDATA", _data);
					activity.startActivity(intent);
				}

			});

			TextView activityText = (TextView) v.findViewById(R.id.txtActivity);
			// Each view lookup is null-checked before use, so the row still binds when the layout
			// lacks that view.
			if (activityText != null) {
				activityText.setText(data.ACTIVITY_TYPE);
			}
			TextView statusText = (TextView) v.findViewById(R.id.txtStatus);
			if (statusText != null) {
				statusText.setText(data.ACTIVITY_STATUS);
			}
			TextView dateText = (TextView) v.findViewById(R.id.txtActDate);
			TextView dateLabel = (TextView) v.findViewById(R.id.textView3);
			// The status match ignores case, so "DONE" and "done" both show the actual date. Any
			// other status, including "Open", shows the planned date instead.
			if(_data.ACTIVITY_STATUS.equalsIgnoreCase("Done")){
				if(dateText!=null){
					dateLabel.setText(activity.getResources().getString(R.string.actual_date));
					dateText.setText(Login.formatDate(data.ACTUAL_DATE));
				}
			}else{
			if (dateText != null) {
				dateLabel.setText(activity.getResources().getString(R.string.planned_date));
				dateText.setText(Login.formatDate(data.PLANNED_START_DATE));
			}}
			
			// Open activities are highlighted
			if(_data.ACTIVITY_STATUS.equalsIgnoreCase("Open")){
				v.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
			}else{
				// The else branch matters because recycled views keep their old background.
				// Without it, a non-open row drawn into a former open row would stay yellow.
				v.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
				
			}
			
		}

		return v;
	}
}
