/*
 * Keeps a process-wide Context and builds a single AESEncrypter on first request, with a
 * passphrase that persists across launches.
 */
package com.evtabex.ahs.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evtabex.ahs.utils.AESEncrypter;
import com.evtabex.ahs.utils.AHSUtils;

public class AHS extends Application
{
    /**
     * Stays null until setContext is called, and getAESEncrypter dereferences it, so setContext
     * must run first.
     */
    private static Context mContext = null;
    private static AESEncrypter encrypter;
    private static SharedPreferences MyPrefs;
    @Override
    public void onCreate()
    {
      super.onCreate();
    }
    public static Context getContext()
    {
        return mContext;
    }
    public static void setContext( Context c )
    {
        mContext = c;
    }
    public static AESEncrypter getAESEncrypter() throws Exception
    {
        // Built once and then reused for the life of the process.
        if ( encrypter == null )
        {
          MyPrefs = mContext .getSharedPreferences("AHSPrefs", MODE_PRIVATE) ;
          String pass =  MyPrefs .getString("passphrase", null) ;
          // On first use, a random 8-character passphrase is stored with apply, an asynchronous
          // write. Later launches read it back, so they build the encrypter from the same
          // passphrase.
          if ( pass == null )
          {
            SharedPreferences.Editor editor = MyPrefs.edit();
            pass = AHSUtils .randomString(8) ;
            editor.putString("passphrase", pass) ;
            editor .apply() ;
            encrypter = new AESEncrypter( pass );
          }
          else
          {
            encrypter = new AESEncrypter( pass );
          }
        }
        return encrypter;
    }
}
