/*
 * Lists hospitals by name, with an optional ER wait time and a distance. When a row's distance is
 * still missing and the NetworkUtil online flag is set, it asks NetworkUtil.getDistance for the
 * distance from the stored user location to the hospital's coordinates. It formats the answer in
 * miles, stores it back in the list item, and calls notifyDataSetChanged so the row redraws from
 * that cached text. Rows are recycled through a ViewHolder kept as the view tag.
 */
package com.evtabex.ahs.adapters;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.model.Distance;
import com.evtabex.ahs.model.HospitalLocationInfo;
import com.evtabex.ahs.networks.NetworkUtil;
import com.evtabex.ahs.networks.TransactionCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HospitalLocationListAdapter extends ArrayAdapter<HospitalLocationInfo> {

    private Context context;
    private ArrayList<HospitalLocationInfo> values;
    /**
     * Holds the holder of the row bound most recently. It is overwritten on every getView call,
     * which is why the distance request captures its own copy.
     */
    ViewHolder viewHolder;

    public HospitalLocationListAdapter(Context context, ArrayList<HospitalLocationInfo> values) {
        super(context, R.layout.hospital_list_row, values);
        this.context = context;
        this.values = values;
    }

    public static class ViewHolder {
        public TextView mHospitalName;
        public TextView mERWaitTime;
        public TextView mDistance;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.hospital_list_row, parent, false);
            viewHolder.mHospitalName = (TextView) convertView.findViewById(R.id.location_hospital_name);
            viewHolder.mERWaitTime = (TextView) convertView.findViewById(R.id.location_hospital_er_time);
            viewHolder.mDistance = (TextView) convertView.findViewById(R.id.location_hospital_distance);
            viewHolder.mHospitalName.setTypeface(MainActivity.LatoRegular);
            viewHolder.mERWaitTime.setTypeface(MainActivity.LatoRegular);
            viewHolder.mDistance.setTypeface(MainActivity.LatoRegular);
            // The tag lets a recycled view hand back its holder without repeating the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mHospitalName.setText(values.get(position).mHospitalName);

        if (values.get(position).mERWaitTime != null) {
            // A recycled row may have been hidden for a hospital without a wait time.
            viewHolder.mERWaitTime.setVisibility(View.VISIBLE);
            viewHolder.mERWaitTime.setText(values.get(position).mERWaitTime);
        } else {
            viewHolder.mERWaitTime.setVisibility(View.GONE);
        }
        // Once a distance is stored on the item, no further request is made for that position.
        if (values.get(position).mDistance != null) {
            viewHolder.mDistance.setVisibility(View.VISIBLE);
            viewHolder.mDistance.setText(values.get(position).mDistance);
        }
        // Distance unknown yet: fetch it and redraw the list once it arrives
        else {
            viewHolder.mDistance.setVisibility(View.GONE);
            if (NetworkUtil.IS_ONLINE_WITH_DATA_CONNECTION) {

                // The provider name only labels the Location. The coordinates come from the list
                // item.
                Location hospitalLocation = new Location(MainActivity.provider);
                hospitalLocation.setLatitude(values.get(position).mLatitude);
                hospitalLocation.setLongitude(values.get(position).mLongitude);
                // The answer goes to this row's holder, not to whichever row was bound last.
                final ViewHolder rowHolder = viewHolder;

                // The arguments are the callback, the result type, the context, the stored user
                // location as the origin, and the hospital as the destination.
                NetworkUtil.getDistance(new TransactionCallBack.JsonTransactionCallBackListener<Distance>() {

                    @Override
                    public void onSuccess(Distance result) {
                        Log.d("dis", "" + result.toString());
                        DecimalFormat df = new DecimalFormat();
                        // Formats with at most two decimal places. For example, 5000 metres
                        // becomes 5000 × 0.000621371 ≈ 3.106855, shown as "3.11 miles away".
                        df.setMaximumFractionDigits(2);
                        rowHolder.mDistance.setVisibility(View.VISIBLE);
                        // metres to miles
                        String mDistance_as_string = df.format(result.getValue() * 0.000621371f) + " miles away";
                        values.get(position).mDistance = mDistance_as_string;
                        // The redraw binds this position again. Its item now has a distance, so
                        // the else branch is skipped and no second request starts.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Exception exception) {
                        // The item's distance stays null, so the next time this position is bound
                        // another request is made while online.
                        rowHolder.mDistance.setVisibility(View.INVISIBLE);
                    }
                }, Distance.class, context, StorageHelper.USER_LOCATION, hospitalLocation);

            }
        }

        return convertView;
    }
}
