/*
 * Shows profile pictures in a list. Each profile's image file is decoded from its stored URI, or a
 * default picture is used when the URI is empty. The profile at the index given to the constructor
 * gets a highlight background, and rows are recycled through a holder kept as the view tag.
 */
package com.evtabex.ahs.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.model.Profile;
import com.evtabex.ahs.utils.AHSUtils;

import java.io.File;
import java.util.ArrayList;

public class ProfileListAdapter extends ArrayAdapter<Profile> {
    private LayoutInflater mInflater;
    /**
     * Fixed at construction, so moving the highlight to another profile takes a new adapter.
     */
    private int mIndex;
    private static class Holder {
        public ImageView imageView;
    }

    public ProfileListAdapter(Context context, ArrayList<Profile> values, int index) {
        super(context, R.layout.profile_list_view, values);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIndex = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.profile_list_view, parent, false);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.userimageview);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // An empty URI string means the profile has no picture. mUri must not be null, since
        // equals is called on it.
        if (!getItem(position).mUri.equals("")) {
            // The file is decoded again every time the row is bound, on the thread that calls
            // getView.
            Bitmap imageBitmap = AHSUtils.decodeFile(
                    new File(Uri.parse(getItem(position).mUri).getPath()), 100);
            holder.imageView.setImageBitmap(imageBitmap);
        } else
            holder.imageView.setImageResource(R.drawable.default_profile);
        // highlight the selected profile
        if (position == mIndex)
            holder.imageView.setBackgroundResource(R.drawable.profile_image_bg);
        else
            holder.imageView.setBackgroundResource(0);

        return convertView;
    }
}
