/*
 * Small working replacement for the SlidingMenu library (not served by any registry): a frame
 * holding the content ("above") and a panel ("behind"). toggle() shows the panel over the content
 * from the side the mode names, leaving the behind offset of the content in sight, and reports
 * onOpened(); toggling again hides it.
 * Touch dragging, shadow and fade are kept as settings only.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    private final FrameLayout behindFrame;
    private final FrameLayout aboveFrame;
    private int mode = LEFT;
    private int behindOffset;
    private int shadowWidth;
    private int shadowDrawable;
    private int touchModeAbove;
    private float fadeDegree;
    private boolean showing;
    private OnOpenedListener onOpenedListener;

    public SlidingMenu(Context context) {
        super(context);
        behindFrame = new FrameLayout(context);
        behindFrame.setVisibility(View.GONE);
        aboveFrame = new FrameLayout(context);
        addView(behindFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        aboveFrame.removeAllViews();
        aboveFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behindFrame.removeAllViews();
        behindFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        if (showing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        showing = true;
        LayoutParams params = (LayoutParams) behindFrame.getLayoutParams();
        params.leftMargin = mode == RIGHT ? behindOffset : 0;
        params.rightMargin = mode == RIGHT ? 0 : behindOffset;
        behindFrame.setLayoutParams(params);
        behindFrame.setVisibility(View.VISIBLE);
        behindFrame.bringToFront();
        if (onOpenedListener != null) {
            // Called at once, with no slide, whereas the library calls it only once the open
            // animation has ended.
            onOpenedListener.onOpened();
        }
    }

    private void showContent() {
        showing = false;
        behindFrame.setVisibility(View.GONE);
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void setMode(int mode) {
        // Any value but RIGHT acts as LEFT here; the library also has LEFT_RIGHT and throws
        // IllegalStateException on any other value.
        this.mode = mode;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = resId;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }
}
