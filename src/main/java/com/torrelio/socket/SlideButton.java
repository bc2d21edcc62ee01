package com.torrelio.socket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Outlet switch: a rounded track, green with the knob on the right and "ON" when on, grey with
 * the knob on the left and "OFF" when off. A tap (or performClick) flips it and tells the
 * listener the new state and the outlet's number; setToggleButton does not.
 */
public class SlideButton extends View {
	private static final int COLOR_ON = 0xFF2E9D3A;
	private static final int COLOR_OFF = 0xFF9E9E9E;
	private static final int COLOR_KNOB = 0xFFFFFFFF;

	private boolean mOn = false;
	private int mId;
	private OnToggleStateChangedListener mListener;
	private Paint mPaint;
	private RectF mTrack = new RectF();

	public SlideButton(Context context) {
		this(context, null);
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		setClickable(true);
	}

	/**
	 * Sets the state and the outlet number without calling the listener.
	 */
	public void setToggleButton(boolean on, int id) {
		mOn = on;
		mId = id;
		invalidate();
	}

	public void setOnToggleStateChangedListener(
			OnToggleStateChangedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		mOn = !mOn;
		invalidate();
		if (mListener != null) {
			mListener.onToggleStateChanged(mOn, mId);
		}
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			// A finger lifted off the switch does not count as a tap.
			if (event.getX() >= 0 && event.getX() <= getWidth()
					&& event.getY() >= 0 && event.getY() <= getHeight()) {
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
				resolveSize((int) (36 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2f;

		mTrack.set(0, 0, w, h);
		mPaint.setColor(mOn ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);

		float knobX = mOn ? w - radius : radius;
		mPaint.setColor(COLOR_KNOB);
		canvas.drawCircle(knobX, radius, radius * 0.8f, mPaint);

		// The word sits in the free half of the track.
		mPaint.setTextSize(h * 0.4f);
		float textX = mOn ? (w - h) / 2f : h + (w - h) / 2f;
		float textY = h / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
		canvas.drawText(mOn ? "ON" : "OFF", textX, textY, mPaint);
	}
}
