/*
 * Fills a list with a header row followed by one row per child tab of the care-and-services data
 * in StorageHelper. Position 0 shows the page content as plain text with one icon and cannot be
 * clicked. Every later position shows a child tab title with an arrow. Rows are reused through a
 * tag-held ViewHolder.
 */
package com.evtabex.ahs.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.database.StorageHelper;

public class ServiceAndTreatmentsListViewAdapter extends ArrayAdapter<String> {
	private final Context mContext;
	private ViewHolder viewHolder;
	/**
	 * The tab count is read once, at construction. It stays 0 when mCareAndServices is null, which
	 * leaves only the header row.
	 */
	private int size = 0;

	public ServiceAndTreatmentsListViewAdapter(Context context) {
		super(context, R.layout.service_and_treatments_listview_row);
		this.mContext = context;
		if (StorageHelper.mCareAndServices != null) {
			size = StorageHelper.mCareAndServices.ChildTabs.size();
		}

	}

	@Override
	public boolean isEnabled(int position) {
		// Only the header row is disabled; every tab row can be clicked.
		return position != 0;
	}

	@Override
	public int getCount() {
		// The extra 1 is the header. With 3 child tabs the count is 4.
		return size + 1;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// A new view gets a holder stored in its tag, so a recycled view skips findViewById
			// and the typeface setup.
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.service_and_treatments_listview_row, parent,
					false);
			viewHolder.arrow_img   = (ImageView) view.findViewById( R.id.arrow_img);
			viewHolder.service_title = (TextView) view.findViewById( R.id.item_title);
			viewHolder.service_title.setTypeface(MainActivity.LatoRegular);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (position == 0) {
			if (StorageHelper.mCareAndServices != null) {
				// The text is decoded twice. For example, "&lt;b&gt;Hi&lt;/b&gt;" becomes
				// "<b>Hi</b>" and then "Hi".
				viewHolder.service_title.setText(Html.fromHtml(Html
						.fromHtml(StorageHelper.mCareAndServices.PageContent).toString())
						.toString());
			}
			viewHolder.arrow_img.setBackgroundResource(R.drawable.kk);
		} else {
			if (StorageHelper.mCareAndServices != null) {
				// Positions are shifted by one for the header: position 2 shows ChildTabs.get(1).
				viewHolder.service_title.setText(StorageHelper.mCareAndServices.ChildTabs
						.get(position - 1).ChildTabTitle);
			}
			viewHolder.arrow_img.setBackgroundResource(R.drawable.arrow_icon);
		}
		
		return view;
	}

	static class ViewHolder {
		public TextView service_title;
		public ImageView arrow_img;
	}

}
