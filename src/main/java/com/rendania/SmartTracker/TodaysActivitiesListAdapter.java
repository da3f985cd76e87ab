/*
 * Binds each row of today's activities to a reused or newly inflated list item, where each row is
 * a Vector of five strings. Fields 0 to 3 go straight into text views. Field 4 is a timestamp
 * whose time part is reformatted to 12-hour form, and field 3 also picks the row background.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class TodaysActivitiesListAdapter extends ArrayAdapter<Vector<String>>{

	/**
	 * Kept so getView can read a row by its position.
	 */
	ArrayList<Vector<String>> _todaysActivities;
	Activity activity;
	public TodaysActivitiesListAdapter(Activity activity, int textViewResourceId,ArrayList<Vector<String>> objects) {
		super(activity, textViewResourceId, objects);
		this._todaysActivities = objects;
		this.activity=activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Vector<String> activitydetails = this._todaysActivities.get(position);
		// Inflates only when no recycled view is passed in; otherwise the old row's views are
		// simply overwritten below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.list_item_todays_activities, parent, false);
		}

		TextView contactName = (TextView) convertView.findViewById(R.id.contact_Name);	
		TextView optyPPL = (TextView) convertView.findViewById(R.id.ppl_name);	
		TextView optyPL = (TextView) convertView.findViewById(R.id.pl_name);	
		TextView activityName = (TextView) convertView.findViewById(R.id.activity_name);	
		TextView activityTime = (TextView) convertView.findViewById(R.id.activity_time);	
		
		
		contactName.setText(activitydetails.get(0));
		optyPPL.setText(activitydetails.get(1));
		optyPL.setText(activitydetails.get(2));
		activityName.setText(activitydetails.get(3));


		// Field 4 must contain a 'T' between date and time; for a value ending in T14:30:00, dt[1]
		// is 14:30:00, which kk:mm:ss parses and hh:mm a formats as 02:30 PM.
		String []dt = activitydetails.get(4).split("T");
		SimpleDateFormat sdf1 = new SimpleDateFormat("kk:mm:ss",Locale.ENGLISH);
		SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);		
		Date dateSys;
		String time;
		try {
			dateSys = sdf1.parse(dt[1]);
			time = sdf2.format(dateSys);
		} catch (ParseException e) {
			e.printStackTrace();
			// A time part that does not parse is shown exactly as received.
			time= dt[1];
		}

		activityTime.setText(time);
		// Both branches set the background, so a recycled view never keeps the previous row's
		// look; rows named Test Drive in any letter case get the white fill, all others the light
		// blue one.
		if(activitydetails.get(3).equalsIgnoreCase("Test Drive")){			
			convertView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_white));
		}else{
			convertView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_lightblue));
		}
		return convertView;
	}

}
