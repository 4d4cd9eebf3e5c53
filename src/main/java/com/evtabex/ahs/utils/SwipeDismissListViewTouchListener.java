/*
 * Turns sideways drags on list rows into dismiss events. ACTION_DOWN picks the row under the
 * finger and starts a VelocityTracker only if the callback allows dismissing that row. MOVE starts
 * a swipe once the drag is mostly horizontal and past the slop, cancels the list's own touch
 * handling and slides the row. UP dismisses on distance or fling speed, and reset clears the state
 * of the gesture. The listener from makeScrollListener must also be set on the list, or mPaused
 * never changes.
 */
package com.evtabex.ahs.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Touch listener for a ListView: a row dragged sideways past half its width (or flung) is reported
 * to DismissCallbacks.onDismiss with its position; a row the callback keeps slides back. A touch
 * that does not move past the slop stays a tap and reaches the list's item click. Swipes are
 * ignored while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	private final ListView mListView;
	private final DismissCallbacks mCallbacks;
	private final int mSlop;
	private final int mMinFlingVelocity;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private boolean mPaused;
	private int mDownPosition = ListView.INVALID_POSITION;
	private View mDownView;
	private VelocityTracker mVelocityTracker;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		// Sixteen times the system minimum, so only a fast fling dismisses a row that has moved
		// less than half the list width.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		mListView = listView;
		mCallbacks = callbacks;
	}

	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// True only while the finger drags the list; a fling or the idle state clears it.
				mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mPaused) {
				return false;
			}
			// Event coordinates are relative to the list, the same frame as the children's hit
			// rectangles.
			mDownView = findRow((int) event.getX(), (int) event.getY());
			if (mDownView != null) {
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				mDownPosition = mListView.getPositionForView(mDownView);
				if (mCallbacks.canDismiss(mDownPosition)) {
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(event);
				} else {
					mDownView = null;
				}
			}
			// Returns false so the list still receives the down event and can scroll or click.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mVelocityTracker == null || mPaused) {
				return false;
			}
			mVelocityTracker.addMovement(event);
			float deltaX = event.getRawX() - mDownX;
			float deltaY = event.getRawY() - mDownY;
			// Example with a slop of 16: a move of 40 right and 15 down swipes, since 15 is below
			// 20, but 40 right and 25 down does not. Once set, mSwiping stays true for the rest of
			// the gesture.
			if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
				mSwiping = true;
				mListView.requestDisallowInterceptTouchEvent(true);
				// A copy of the event turned into ACTION_CANCEL ends the list's pressed state and
				// its pending click for the row.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				mDownView.setTranslationX(deltaX);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (mVelocityTracker == null) {
				return false;
			}
			mVelocityTracker.addMovement(event);
			mVelocityTracker.computeCurrentVelocity(1000);
			float movedX = event.getRawX() - mDownX;
			// Dismisses on either a distance over half the list width or a horizontal speed in
			// pixels per second, the unit computeCurrentVelocity(1000) sets; a gesture that never
			// became a swipe never dismisses.
			boolean dismiss = mSwiping && (Math.abs(movedX) > mListView.getWidth() / 2
					|| Math.abs(mVelocityTracker.getXVelocity()) >= mMinFlingVelocity);
			View row = mDownView;
			int position = mDownPosition;
			boolean swiped = mSwiping;
			// State is copied out before reset, so the callback runs against a cleared listener;
			// the row is put back at 0 even when it is dismissed.
			reset();
			if (row != null) {
				row.setTranslationX(0);
			}
			if (dismiss) {
				mCallbacks.onDismiss(mListView, new int[] { position });
			}
			// Consumes the up event only after a swipe, so a tap still reaches the item click.
			return swiped;
		case MotionEvent.ACTION_CANCEL:
			if (mDownView != null) {
				mDownView.setTranslationX(0);
			}
			reset();
			return false;
		default:
			return false;
		}
	}

	private void reset() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = null;
		mDownView = null;
		mDownPosition = ListView.INVALID_POSITION;
		mSwiping = false;
	}

	private View findRow(int x, int y) {
		Rect rect = new Rect();
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View child = mListView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}
}
