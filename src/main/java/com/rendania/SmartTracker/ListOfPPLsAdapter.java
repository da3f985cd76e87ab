/*
 * ArrayAdapter over a list of PPL entries that keeps the list and owning activity in fields;
 * getView returns the parent group as given rather than building a row view.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ListOfPPLsAdapter extends ArrayAdapter<PPL>{
	
ArrayList<PPL> _ppls;
	
	Activity _activity;
	
	public ListOfPPLsAdapter(Activity activity, int textViewResourceId,
			ArrayList<PPL> objects) {
		
		
		super(activity, textViewResourceId, objects);
		this._ppls=objects;
		this._activity=activity;
	}

	@Override
	public View getView(int position, View child, ViewGroup parent) {
		return parent;
	}
}
