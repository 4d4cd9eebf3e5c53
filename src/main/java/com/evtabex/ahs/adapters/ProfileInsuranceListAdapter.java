/*
 * Shows insurance policies by name in bold type, striping alternate rows light and darker grey.
 */
package com.evtabex.ahs.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.model.ProfileInsurance;

import java.util.ArrayList;

public class ProfileInsuranceListAdapter extends ArrayAdapter<ProfileInsurance> {

    private final Context context;
    private final ArrayList<ProfileInsurance> values;

    public ProfileInsuranceListAdapter(Context context, ArrayList<ProfileInsurance> values) {
        super(context, R.layout.profile_insurance_list_row, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no state from a
        // recycled row can carry over.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.profile_insurance_list_row, parent, false);
        TextView mInsuranceName = (TextView) rowView.findViewById(R.id.profileinsurancename);
        mInsuranceName.setTypeface(MainActivity.LatoBold);
        mInsuranceName.setText(values.get(position).mPolicyName);
        // Even positions get #f7f7f7 and odd positions get #dadada, so row 0 is light, row 1 is
        // dark, row 2 is light again.
        if (position % 2 == 0)
            rowView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        else
            rowView.setBackgroundColor(Color.parseColor("#dadada"));
        return rowView;
    }
}
