/*
 * Configures PopulateLostToBrand for loss reasons: the name PopulateReasonOfLost, the SUB_TYPE key
 * with the given BU, and its prompt text.
 */
package com.rendania.SmartTracker;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/* Fetch Reasons Of Lost */
public class PopulateReasonOfLost extends PopulateLostToBrand {

	public PopulateReasonOfLost(Context context, String BU, ArrayList<String> reasonList, ArrayAdapter<String> adapter) {
		super(context, "PopulateReasonOfLost", "SUB_TYPE", BU, "Select Reason For Loss", reasonList, adapter);
	}
}
