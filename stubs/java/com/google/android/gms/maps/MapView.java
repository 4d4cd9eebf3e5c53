/*
 * Stand-in for Google Maps' MapView (a renderer, not rebuilt): a plain view holding one GoogleMap
 * stand-in; the lifecycle calls have nothing to drive.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE0, 0xE8, 0xD8));
    }

    /**
     * Never null here, while the library's getMap() can return null until the map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    public void onLowMemory() {}
}
