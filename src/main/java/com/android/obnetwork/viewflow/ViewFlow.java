/*
 * Lays every adapter page out in a row, each as wide as the view, and scrolls to the page at
 * mCurrentIdnum. setAdapter and the data-set observer rebuild all pages through resetPages. A
 * touch only works out a target page, and showPage jumps to it when the finger lifts. mTargetIdNum
 * follows the finger during a swipe and equals mCurrentIdnum otherwise.
 */
package com.android.obnetwork.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one page of its adapter at a time, at the view's full width. The pages lie side by side
 * and the view is scrolled to the current one. A horizontal swipe moves to the next or previous
 * page at once (no animation).
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Told when the page shown changes.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private DataSetObserver mDataSetObserver;
	/**
	 * Read by login from its own threads, hence volatile.
	 */
	private volatile int mCurrentIdnum = 0;
	/**
	 * Written by touches and by showPage, and reset to mCurrentIdnum whenever no swipe is in
	 * progress.
	 */
	private volatile int mTargetIdNum = 0;
	private float mDownX;
	private boolean mTracking = false;
	/**
	 * The smallest move the platform treats as paging; pageFor never accepts a shorter swipe.
	 */
	private final int mPagingSlop;

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPagingSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
	}

	/**
	 * Index of the page shown.
	 */
	public int getCurrentIdnum() {
		return mCurrentIdnum;
	}

	/**
	 * Page a swipe in progress is moving to; the page shown when at rest.
	 */
	public int getTargetIdNum() {
		return mTargetIdNum;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			// Unregistering first stops the old adapter from rebuilding this view after the
			// switch; the same observer is reused for the next adapter.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			if (mDataSetObserver == null) {
				mDataSetObserver = new DataSetObserver() {
					@Override
					public void onChanged() {
						resetPages();
					}

					@Override
					public void onInvalidated() {
						resetPages();
					}
				};
			}
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A new adapter always starts on page 0.
		mCurrentIdnum = 0;
		resetPages();
	}

	@Override
	public View getSelectedView() {
		return (mCurrentIdnum < getChildCount()) ? getChildAt(mCurrentIdnum) : null;
	}

	@Override
	public void setSelection(int position) {
		showPage(position);
	}

	/**
	 * Rebuilds the pages from the adapter, keeping the current index when it still exists.
	 */
	private void resetPages() {
		removeAllViewsInLayout();
		int count = (mAdapter == null) ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Each page is a fresh view, since convertView is null, so nothing is recycled between
			// rebuilds.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout does not request a layout for each child; the single requestLayout
			// after the loop covers them all.
			addViewInLayout(child, -1, params, true);
		}
		// Clamp: with the current page at 3 and only two pages left it becomes 1; with no pages it
		// becomes 0.
		if (mCurrentIdnum >= count) {
			mCurrentIdnum = Math.max(0, count - 1);
		}
		mTargetIdNum = mCurrentIdnum;
		requestLayout();
		invalidate();
	}

	private void showPage(int position) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		mCurrentIdnum = position;
		mTargetIdNum = position;
		// Before the first layout getWidth() is 0, so this scrolls to 0; onLayout then scrolls to
		// mCurrentIdnum * width.
		scrollTo(position * getWidth(), 0);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// With AT_MOST 500 and a tallest page of 300 the height is 300; UNSPECIFIED takes the
			// tallest page as it is.
			height = Math.min(maxHeight, heightSize);
		} else {
			height = maxHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With a width of 720, page 2 spans 1440..2160, and the final scroll to 1440 shows
			// exactly that page.
			int childLeft = i * width;
			child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(),
					child.getMeasuredHeight());
		}
		scrollTo(mCurrentIdnum * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// Returning true for DOWN keeps the rest of the gesture coming to this view.
			mTracking = true;
			mTargetIdNum = mCurrentIdnum;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				// Moves do not scroll; only the target page is updated.
				mTargetIdNum = pageFor(ev.getX() - mDownX);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mTracking) {
				mTracking = false;
				int target = pageFor(ev.getX() - mDownX);
				if (target != mCurrentIdnum) {
					showPage(target);
				} else {
					mTargetIdNum = mCurrentIdnum;
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			mTargetIdNum = mCurrentIdnum;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Page a finger moved dx pixels would go to: the next one after a swipe to the left, the
	 * previous one after a swipe to the right, the current one for a move shorter than a quarter
	 * of the width (at least the paging slop).
	 */
	private int pageFor(float dx) {
		// A width of 720 gives a threshold of 180 unless the slop is larger. Then dx -200 picks
		// the next page, dx 100 keeps the current one, and a left swipe on the last page keeps it
		// too.
		float minDistance = Math.max(mPagingSlop, getWidth() / 4f);
		if (dx <= -minDistance && mCurrentIdnum < getChildCount() - 1) {
			return mCurrentIdnum + 1;
		}
		if (dx >= minDistance && mCurrentIdnum > 0) {
			return mCurrentIdnum - 1;
		}
		return mCurrentIdnum;
	}
}
