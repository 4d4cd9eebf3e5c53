/*
 * Checks that an ImageFetcher backed by a memory and disk cache shows its loading bitmap first,
 * then the downloaded photo, and serves later loads of the same URL without another request to the
 * stub servers. Every fetcher built here uses the same cache name and the same fragment manager,
 * so a second fetcher in the same activity finds what the first one stored. The fetches helper
 * counts requests for the photo URL, which proves where each later image came from.
 */
package com.evtabex.ahs;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.evtabex.ahs.imagecache.ImageCache;
import com.evtabex.ahs.imagecache.ImageFetcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    @Rule
    public AppRule app = new AppRule();

    private static final String PHOTO = "http://images.carefinder.example/photos/1000000001-small.png";

    /**
     * Returns null for an empty view or a drawable that is not a bitmap, so callers can tell
     * "nothing shown yet" apart from the loading bitmap.
     */
    private static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private ImageFetcher fetcher(FragmentActivity activity, Bitmap loading) {
        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(activity, "thumbs");
        // A quarter of the available memory goes to the memory cache.
        params.setMemCacheSizePercent(0.25f);
        ImageFetcher fetcher = new ImageFetcher(activity, 200);
        fetcher.addImageCache(activity.getSupportFragmentManager(), params);
        fetcher.setLoadingImage(loading);
        return fetcher;
    }

    private long fetches() {
        return app.servers.requests().stream().filter(PHOTO::equals).count();
    }

    @Test
    public void aFetchedImageShowsAndThenComesFromTheMemoryAndDiskCaches() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap loading = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ImageFetcher fetcher = fetcher(activity, loading);
        ImageView first = new ImageView(activity);
        fetcher.loadImage(PHOTO, first);
        // Right after loadImage, the view holds the very same loading bitmap instance, so identity
        // is checked with assertSame rather than comparing size.
        assertSame(loading, shown(first));
        app.until("photo", () -> shown(first) != loading && shown(first) != null);
        assertEquals(64, shown(first).getWidth());
        assertEquals(1, fetches());

        ImageView second = new ImageView(activity);
        // This check runs with no waiting, so the photo must come back synchronously from the
        // memory cache.
        fetcher.loadImage(PHOTO, second);
        assertEquals(64, shown(second).getWidth());

        // Both fetchers are paused, so the third load cannot finish. app.idle runs pending work,
        // and the view must still show the loading bitmap until the pause is lifted.
        fetcher.setPauseWork(true);
        ImageFetcher later = fetcher(activity, loading);
        ImageView third = new ImageView(activity);
        later.setPauseWork(true);
        later.loadImage(PHOTO, third);
        app.idle();
        assertSame("paused work waits", loading, shown(third));
        later.setPauseWork(false);
        app.until("photo from disk", () -> shown(third) != loading);
        // There is still only one request: the third load, through a new fetcher, was served from
        // the shared cache and not the network.
        assertEquals(1, fetches());
    }
}
