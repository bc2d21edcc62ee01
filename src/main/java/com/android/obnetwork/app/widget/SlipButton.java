/*
 * Draws a two-state switch and flips it on click. performClick is the only path for changes made
 * by the user: it toggles mChecked, asks for a redraw and then calls the listener. onMeasure asks
 * for 80 by 36 dp unless the parent fixes the size. onDraw derives all of its geometry from the
 * current width and height, so no size is cached.
 */
package com.android.obnetwork.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.obnetwork.app.OnChangedListener;

/**
 * On/off switch: a rounded track, green with the knob on the right and "ON" when checked, grey
 * with the knob on the left and "OFF" when not. A tap (or performClick) flips it and tells the
 * listener; setChecked does not.
 */
public class SlipButton extends View
{
	private static final int COLOR_ON = 0xFF2E9D3A;
	private static final int COLOR_OFF = 0xFF9E9E9E;
	private static final int COLOR_KNOB = 0xFFFFFFFF;
	
	private boolean mChecked = false;
	private OnChangedListener mListener;
	private Paint mPaint;
	private RectF mTrack = new RectF();
	
	public SlipButton(Context context)
	{
		this(context, null);
	}
	
	public SlipButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// A plain View ignores taps, so without this a touch would never reach performClick or the
		// listener.
		setClickable(true);
	}
	
	/**
	 * Sets the state without calling the listener.
	 */
	public void setChecked(boolean checked)
	{
		mChecked = checked;
		invalidate();
	}
	
	public boolean isChecked()
	{
		return mChecked;
	}
	
	public void SetOnChangedListener(OnChangedListener listener)
	{
		mListener = listener;
	}
	
	@Override
	public boolean performClick()
	{
		// The state changes before the listener runs, so isChecked() already equals the value the
		// listener is given.
		mChecked = !mChecked;
		invalidate();
		if (mListener != null)
		{
			mListener.OnChanged(mChecked);
		}
		return super.performClick();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
				resolveSize((int) (36 * density), heightMeasureSpec));
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2f;
		
		mTrack.set(0, 0, w, h);
		mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);
		
		// The knob's centre sits one radius in from the end, so the knob fits the track's rounded
		// end: with w = 80 and h = 36 it is at x = 62 when checked and at x = 18 when not.
		float knobX = mChecked ? w - radius : radius;
		mPaint.setColor(COLOR_KNOB);
		canvas.drawCircle(knobX, radius, radius * 0.8f, mPaint);
		
		// The word sits in the free half of the track.
		mPaint.setTextSize(h * 0.4f);
		// This is the centre of the half the knob does not cover: with w = 80 and h = 36, ON is
		// drawn at x = 22 and OFF at x = 58.
		float textX = mChecked ? (w - h) / 2f : h + (w - h) / 2f;
		// Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
		// vertically on h / 2.
		float textY = h / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
		canvas.drawText(mChecked ? "ON" : "OFF", textX, textY, mPaint);
	}
}
