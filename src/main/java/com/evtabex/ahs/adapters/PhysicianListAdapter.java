/*
 * Lists physicians with their name, a specialty string and a photo. Photos load through the shared
 * image fetcher, with the doctor icon as the placeholder and as the fallback when there is no
 * image. Binding a row whose item lacks full information calls MainActivity.getPhysicianInfo for
 * it, unless isScrolling is true, so callers can hold those requests back by setting the flag.
 * setPhysicianInfoList swaps the backing list, recomputes the row count and refreshes the list.
 */
package com.evtabex.ahs.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.application.AHSVolley;
import com.evtabex.ahs.imagecache.RecyclingImageView;
import com.evtabex.ahs.model.PhysicianInfo;

import java.util.List;

public class PhysicianListAdapter extends ArrayAdapter<PhysicianInfo> {
    private final Context mContext;
    public List<PhysicianInfo> mPhysicianInfoList;
    /**
     * The row count reported by getCount. It is 0 when the list is null, so getView is not asked
     * for rows that do not exist.
     */
    private int size = 0;
    private PhysicianInfo mPhysicianInfo;
    /**
     * Volatile so that a write from another thread is seen by the next getView call.
     */
    public volatile boolean isScrolling;
    private Drawable mDrawable;
    private Bitmap mBitmap;

    public PhysicianListAdapter(Context context, List<PhysicianInfo> mPhysicianInfoList) {
        // No list is passed to the superclass, so ArrayAdapter's own storage stays empty. The row
        // count comes from size, and the rows come from mPhysicianInfoList.
        super(context, R.layout.search_doctor_list_row);
        this.mContext = context;
        this.mPhysicianInfoList = mPhysicianInfoList;

        if (mPhysicianInfoList != null)
            size = mPhysicianInfoList.size();

        isScrolling = false;
        mDrawable = mContext.getResources().getDrawable(R.drawable.doctor_icon);
        // The cast requires doctor_icon to be a bitmap drawable. The bitmap is decoded once and
        // reused as both the placeholder and the fallback.
        mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself as enabled, so any row can be clicked.
        return true;
    }

    @Override
    public int getCount() {
        return size;
    }

    private ViewHolder viewHolder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_doctor_list_row, parent, false);
            viewHolder.mDocName = (TextView) convertView.findViewById(R.id.profiledocname);
            viewHolder.mDocspeciality = (TextView) convertView.findViewById(R.id.profiledocdept);
            viewHolder.mDocImage = (RecyclingImageView) convertView.findViewById(R.id.profiledocimage);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        mPhysicianInfo = mPhysicianInfoList.get(position);
        viewHolder.mDocName.setText(mPhysicianInfo.full_name_string);
        viewHolder.mDocspeciality.setText(mPhysicianInfo.getSpecialtyListAsString());
        if (mPhysicianInfo.image != null) {
            // Sets the placeholder on the shared fetcher before each load. This placeholder also
            // applies to any other caller of that fetcher.
            AHSVolley.getImageFetcher().setLoadingImage(mBitmap);
            AHSVolley.getImageFetcher().loadImage(mPhysicianInfo.image.small, viewHolder.mDocImage);
        } else
            viewHolder.mDocImage.setImageBitmap(mBitmap);

        // If Full information is not fetched, then do the call to get info..
        if (mPhysicianInfo.isFullInfoAvailable != 1 && !isScrolling)
            MainActivity.getPhysicianInfo(mPhysicianInfo);

        return convertView;
    }

    /**
     * Passing null empties the list, since size becomes 0. The refresh then rebinds visible rows,
     * which may start new info requests.
     */
    public void setPhysicianInfoList(List<PhysicianInfo> mPhysicianInfoList) {
        this.mPhysicianInfoList = mPhysicianInfoList;
        if (this.mPhysicianInfoList != null)
            size = this.mPhysicianInfoList.size();
        else
            size = 0;

        notifyDataSetChanged();

    }

    public static class ViewHolder {
        public TextView mDocName;
        public TextView mDocspeciality;
        public RecyclingImageView mDocImage;
    }

}
