/*
 * Builds one list row per physician, showing the name, the specialties, a photo and a call button.
 * Photos load through the shared image fetcher from AHSVolley, and a built-in doctor icon is shown
 * while a photo loads or when there is none. A tap on the call button goes to callPhysician, which
 * picks one of four outcomes from the physician's data: fetch more data, report no number, confirm
 * a single number, or pick among several. Confirming or picking a number opens the phone dialer
 * through an ACTION_DIAL intent, either from promptDialogCreate or from the picker.
 */
package com.evtabex.ahs.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evtabex.ahs.activities.MainActivity;
import com.evtabex.ahs.activities.R;
import com.evtabex.ahs.application.AHSVolley;
import com.evtabex.ahs.database.StorageHelper;
import com.evtabex.ahs.imagecache.RecyclingImageView;
import com.evtabex.ahs.model.PhysicianInfo;
import com.evtabex.ahs.resources.AHSLibraryConfig;

import java.util.ArrayList;
import java.util.List;

public class ProfilePhysicianListAdapter extends ArrayAdapter<PhysicianInfo>
{
    private TextView mDocName;
    private TextView mDocDept;
    private ImageButton mCallButton;
    private RecyclingImageView mDocImage;
    private final Context context;
    /**
     * Placeholder icon, loaded once in the constructor: the bitmap form is the fetcher's loading
     * image, and the drawable is shown directly when a physician has no image.
     */
    public Drawable mDrawable;
    public Bitmap mBitmap;
    private final List<PhysicianInfo> values;
    
    public ProfilePhysicianListAdapter(Context context, ArrayList<PhysicianInfo> mProfilePhysicianInfoList)
    {
        super(context, R.layout.profile_physician_list_row, mProfilePhysicianInfoList);
        mDrawable = context.getResources().getDrawable(R.drawable.doctor_icon);
        // The cast requires doctor_icon to resolve to a BitmapDrawable; any other drawable type
        // throws ClassCastException here.
        mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
        this.context = context;
        // The same list is handed to super, so getView reads the items the ArrayAdapter counts.
        this.values = mProfilePhysicianInfoList;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row, and the member view fields are repointed at it, so they
        // only ever hold the last row built.
        View rowView = inflater.inflate(R.layout.profile_physician_list_row, parent, false);
        
        mDocName = (TextView) rowView.findViewById(R.id.profiledocname);
        mDocDept = (TextView) rowView.findViewById(R.id.profiledocdept);
        mCallButton = (ImageButton) rowView.findViewById( R.id.profilecallbutton);
        // The background comes from a per-portal array, so PORTAL_INDEX must be a valid index into
        // call_icon_bg.
        mCallButton.setBackgroundResource(AHSLibraryConfig.call_icon_bg[StorageHelper.PORTAL_INDEX]);
        // A focusable button inside a list row would take focus from the row and stop the list's
        // own item clicks, so it is made non-focusable.
        mCallButton.setFocusable(false);
        mDocImage = (RecyclingImageView) rowView.findViewById(R.id.profiledocimage);
        mDocName.setTypeface(MainActivity.LatoBold);
        mDocDept.setTypeface(MainActivity.LatoBold);
        
        mDocName.setText(values.get(position) .full_name_string);
        mDocDept.setText(values.get(position) .getSpecialtyListAsString());
        if ( values.get(position).image != null )
        {
          // The loading image is set on the shared fetcher, so it applies to every load that goes
          // through it, not only this row.
          AHSVolley .getImageFetcher() .setLoadingImage(mBitmap);
          // Only the small variant of the image is requested, loaded into this row's image view.
          AHSVolley .getImageFetcher() .loadImage(values.get(position) .image.small, mDocImage);
        }
        else
        {
          mDocImage.setImageDrawable(mDrawable) ;
        }
        
        mCallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // values.get(position) runs at click time, so it returns whatever item sits at
                // this row's position then.
                callPhysician( values .get(position) );
            }
        });
        // Rows alternate shades by position: rows 0 and 2 get #f7f7f7, rows 1 and 3 get #dadada.
        if (position % 2 == 0)
        {
            rowView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }
        else
        {
            rowView.setBackgroundColor(Color.parseColor("#dadada"));
        }
        
        return rowView;
    }
    
    private void callPhysician(PhysicianInfo mPhysicianInfo)
    {
        // Any value other than 1 means the phone data is not loaded yet, so a fetch is started and
        // the user is asked to retry instead of dialing.
        if (mPhysicianInfo.isFullInfoAvailable != 1)
        {
            MainActivity.getPhysicianInfo(mPhysicianInfo);
            Toast.makeText(context, "Phone Number Is Not Available Right Now. Please Try Again In A Moment",
                           Toast.LENGTH_SHORT)
            .show();
        }
        else
        {
            
            // The checks short-circuit in order (null, then empty, then no phones), so get(0) is
            // never reached on a missing or empty list. Only the first address's phones are used.
            if ( mPhysicianInfo .addressList == null
            || mPhysicianInfo .addressList .size() == 0 
            || mPhysicianInfo .addressList.get(0) .phoneList .size() == 0 )
            {
              
              Toast.makeText(context, "Phone Number Not Available ", Toast.LENGTH_SHORT) .show();
            }
            else if ( mPhysicianInfo .addressList.get(0) .phoneList .size() == 1  )
            {
              // Exactly one number: ask for confirmation before opening the dialer.
              List<String>  phonelist = mPhysicianInfo .addressList.get(0) .phoneList;
              AlertDialog confirmDialog = promptDialogCreate(phonelist .get(0));
              confirmDialog.show();
            }
            else
            {
              AlertDialog.Builder builder = new AlertDialog.Builder(context);
              List<String>  phonelist = mPhysicianInfo .addressList.get(0) .phoneList;
              // Two or more numbers: they are copied into a CharSequence array because setItems
              // takes one, and the picker's which value indexes into it.
              final CharSequence[] array = new CharSequence[phonelist .size()];
              for( int i=0 ; i < array .length; i++ )
              {
                array[i] = phonelist .get(i);
              }
              
              builder.setTitle("Select A Number")
              .setItems(array, new DialogInterface.OnClickListener()
                        {
                          public void onClick(DialogInterface dialog, int which)
                          {
                            // A null entry in the phone list gets the not-available message
                            // instead of a "tel:null" dial.
                            if (array[which] != null)
                            {
                              try
                              {
                                // ACTION_DIAL only opens the dialer with the number filled in. The
                                // user still places the call.
                                context.startActivity(new Intent(Intent.ACTION_DIAL,
                                                                 Uri.parse("tel:" + array[which] )));
                              }
                              catch ( Exception e )
                              {
                                Toast.makeText(context, "Call Failed", Toast.LENGTH_SHORT) .show();
                                e.printStackTrace();
                              }
                            }
                            else
                            {
                                Toast.makeText(context, "Phone Number Not Available ",
                                               Toast.LENGTH_SHORT)
                                .show();
                            }
                          }
                        });

              builder.show();
            }
        }
    }
    
    /**
     * Returns the dialog without showing it; the caller calls show(). It cannot be cancelled, so
     * the user must answer Yes or No, and No only closes it.
     */
    private AlertDialog promptDialogCreate( final String number )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        
        builder.setCancelable(false);
        // The portal name is the title, so the prompt names the current portal.
        builder.setTitle(StorageHelper.PORTAL_NAME);
        builder.setMessage("Do You Wish To Call "+ number +"?")
        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                           {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // As in the several-numbers picker, a device with no dialer gets a message.
                try
                {
                    context.startActivity(new Intent(Intent.ACTION_DIAL,
                                                     Uri.parse("tel:" + number)));
                }
                catch ( Exception e )
                {
                    Toast.makeText(context, "Call Failed", Toast.LENGTH_SHORT) .show();
                    e.printStackTrace();
                }
            }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener()
                           {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                
            }
        });
        return builder.create();
    }
}
