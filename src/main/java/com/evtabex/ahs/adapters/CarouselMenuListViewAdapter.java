/*
 * Renders a list of strings as drop-down menu rows in the Lato regular typeface. The first row,
 * the last row and the rows between them get different background selectors.
 */
package com.evtabex.ahs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;

import java.util.List;

public class CarouselMenuListViewAdapter extends ArrayAdapter<String> {
	private final Context mContext;
	private final List<String> values;
	private TextView textView;
	/**
	 * Read once in the constructor, so the bottom-row check compares against the list length at
	 * construction time.
	 */
	private int size = 0;

	public CarouselMenuListViewAdapter(Context context, List<String> values) {
		super(context, R.layout.menu_row, values);
		this.mContext = context;
		this.values = values;
		size = values.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.menu_row, parent, false);
			textView = (TextView) convertView.findViewById(R.id.menu_item);
			// The typeface is set only when a row is first inflated. Recycled rows keep the
			// typeface they already have.
			textView.setTypeface(MainActivity.LatoRegular);
		}
		// a recycled row has its own text view
		textView = (TextView) convertView.findViewById(R.id.menu_item);

		textView.setText(values.get(position));

		// With 4 items, row 0 gets the top background, row 3 gets the bottom one, and rows 1 and 2
		// get the middle one. A single item takes the top branch, because position 0 is checked
		// first.
		if (position == 0)
			convertView
					.setBackgroundResource(R.drawable.drop_down_menu_item_top_selector_bg);
		else if (position == size - 1)
			convertView
					.setBackgroundResource(R.drawable.drop_down_menu_item_bottom_selector_bg);
		else
			convertView
					.setBackgroundResource(R.drawable.drop_down_menu_item_middle_selector_bg);

		return convertView;
	}
}
