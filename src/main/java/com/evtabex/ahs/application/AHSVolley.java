/*
 * Holds a single Volley request queue and a single image fetcher for the whole app. init must run
 * before either getter, which throw IllegalStateException rather than return null.
 */
package com.evtabex.ahs.application;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evtabex.ahs.imagecache.ImageCache;
import com.evtabex.ahs.imagecache.ImageFetcher;

public class AHSVolley
{
    private AHSVolley() {}
    private static RequestQueue mRequestQueue;
    private static ImageFetcher mImageFetcher;
    private static final String IMAGE_CACHE_DIR = "thumbs";
    
    /**
     * Calling it again replaces both singletons. The context must be a FragmentActivity, because
     * the cache is attached through its support fragment manager.
     */
    public static void init(Context context)
    {
        mRequestQueue = Volley.newRequestQueue(context);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, IMAGE_CACHE_DIR);
        
        // Set memory cache to 25% of app memory
        cacheParams.setMemCacheSizePercent(0.25f);
        mImageFetcher = new ImageFetcher(context,200);
        // A context that is not a FragmentActivity fails here with ClassCastException, after the
        // request queue has already been set.
        mImageFetcher.addImageCache(((FragmentActivity) context).getSupportFragmentManager(),cacheParams );

    }
    
    public static RequestQueue getRequestQueue()
    {
        if (mRequestQueue != null)
            return mRequestQueue;
        else
            throw new IllegalStateException("RequestQueue not initialized");
    }
    public static ImageFetcher getImageFetcher()
    {
        if ( mImageFetcher != null )
          return mImageFetcher;
        else
            throw new IllegalStateException("ImageLoader not initialized");
    }
}
