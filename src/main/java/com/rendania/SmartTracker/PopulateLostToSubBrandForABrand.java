/*
 * Configures PopulateLostToBrand for the sub brands of one brand: the name
 * PopulateLostToSubBrandForABrand, the BRAND key with the given brand, and its prompt.
 */
package com.rendania.SmartTracker;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/* Fetch Lost To Sub Brands Of A Brand */
public class PopulateLostToSubBrandForABrand extends PopulateLostToBrand {

	public PopulateLostToSubBrandForABrand(Context context, String brand, ArrayList<String> subBrandList, ArrayAdapter<String> adapter) {
		super(context, "PopulateLostToSubBrandForABrand", "BRAND", brand, "Select Lost To Sub Brand", subBrandList, adapter);
	}
}
