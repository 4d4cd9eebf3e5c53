/*
 * Spinner adapter for plain text rows, using the standard spinner item when closed and the
 * standard dropdown item for the open list.
 */
package com.evtabex.ahs.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter over the given list object itself, so the search screens can clear and refill
 * it and then call notifyDataSetChanged. getItem gives the label.
 */
public class SearchSpinnerAdapter extends ArrayAdapter<String> {

	public SearchSpinnerAdapter(Context context, ArrayList<String> values) {
		super(context, android.R.layout.simple_spinner_item, values);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
