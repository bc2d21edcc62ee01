/*
 * Draws a sweep-gradient colour ring around a filled centre disc and turns touches on the ring
 * into colours. onSizeChanged fixes the geometry and builds the ring shader from getRingColors and
 * getRingPositions. onTouchEvent maps each touch point to a fraction of a turn with unitOf, asks
 * getColorAt for the colour there and paints it in the centre through setCenterColor. Drawing and
 * picking go through different methods, so a subclass that overrides the ring hooks must keep
 * getColorAt consistent with them.
 */
package com.android.obnetwork.ledcontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.obnetwork.main.NodeElement;

/**
 * Colour wheel: a ring of colours around a centre circle filled with the chosen colour. A touch
 * that starts on the ring picks the colour under the finger (the centre follows it) and reports
 * it once, when the finger lifts. The ring starts at 3 o'clock and runs clockwise; subclasses
 * change the palette through getRingColors, getRingPositions and getColorAt.
 */
public class ColorPickView extends View {

	/**
	 * Told the picked colour (ARGB) when the finger lifts.
	 */
	public interface OnColorChangedListener {
		void onColorChange(int color);
	}

	// Hues around the ring, evenly spaced; the last closes the circle.
	private static final int[] HUES = new int[] { 0xFFFF0000, 0xFFFF00FF,
			0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

	private static final int DEFAULT_SIZE_DP = 240;

	private OnColorChangedListener mListener;
	private Paint mRingPaint;
	private Paint mCenterPaint;
	private int mCenterColor = Color.WHITE;
	/**
	 * The centre colour when the touch began, put back if the gesture is cancelled.
	 */
	private int mColorBeforeTouch;
	/**
	 * True only between a DOWN that landed on the ring and the matching UP or CANCEL.
	 */
	private boolean mTracking = false;

	// Geometry, set in onSizeChanged.
	private float mCenterX, mCenterY;
	private float mOuterRadius;
	private float mRingWidth;
	private float mCenterRadius;

	public ColorPickView(Context context) {
		this(context, null);
	}

	public ColorPickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setStyle(Paint.Style.FILL);
		mCenterPaint.setColor(mCenterColor);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the node's colour (describe[3..5] = red, green, blue) in the centre. Reports nothing.
	 */
	public void setColor(NodeElement node) {
		int[] describe = node.getDescribe();
		// & 0xff keeps each value in 0..255, the range Color.rgb takes.
		setCenterColor(Color.rgb(describe[3] & 0xff, describe[4] & 0xff,
				describe[5] & 0xff));
	}

	/**
	 * Colours of the ring, drawn as a SweepGradient from 3 o'clock clockwise.
	 */
	protected int[] getRingColors() {
		return HUES;
	}

	/**
	 * Positions (0..1) of getRingColors() on the ring, or null for even spacing.
	 */
	protected float[] getRingPositions() {
		return null;
	}

	/**
	 * Colour the ring shows at the given fraction (0..1) of a turn clockwise from 3 o'clock:
	 * here the linear mix of the two evenly spaced ring colours around it.
	 */
	protected int getColorAt(float unit) {
		int[] colors = getRingColors();
		if (unit <= 0) {
			return colors[0];
		}
		if (unit >= 1) {
			return colors[colors.length - 1];
		}
		// This scales unit onto the stops. With seven colours, unit 0.25 gives p = 1.5, so i = 1
		// and frac = 0.5, halfway between colors[1] and colors[2]. The two checks above keep i + 1
		// inside the array.
		float p = unit * (colors.length - 1);
		int i = (int) p;
		float frac = p - i;
		int c0 = colors[i];
		int c1 = colors[i + 1];
		int a = mix(Color.alpha(c0), Color.alpha(c1), frac);
		int r = mix(Color.red(c0), Color.red(c1), frac);
		int g = mix(Color.green(c0), Color.green(c1), frac);
		int b = mix(Color.blue(c0), Color.blue(c1), frac);
		return Color.argb(a, r, g, b);
	}

	private static int mix(int start, int end, float frac) {
		// This rounds to the nearest channel value: start 0, end 255 and frac 0.5 give 0 +
		// round(127.5) = 128.
		return start + Math.round(frac * (end - start));
	}

	private void setCenterColor(int color) {
		mCenterColor = color;
		mCenterPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec),
				resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCenterX = w / 2f;
		mCenterY = h / 2f;
		mOuterRadius = Math.min(w, h) / 2f;
		mRingWidth = mOuterRadius * 0.3f;
		mCenterRadius = mOuterRadius * 0.45f;
		mRingPaint.setStrokeWidth(mRingWidth);
		// The gradient is centred on the view, so it is rebuilt whenever the size changes. The
		// hooks are read here, after construction, so a subclass's overrides and its static arrays
		// are already in effect.
		mRingPaint.setShader(new SweepGradient(mCenterX, mCenterY,
				getRingColors(), getRingPositions()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before the first layout the radii are zero, so nothing is drawn.
		if (mOuterRadius <= 0) {
			return;
		}
		// A stroke is centred on its circle, so this radius puts the ring exactly between
		// mOuterRadius - mRingWidth and mOuterRadius, which is the band ACTION_DOWN accepts.
		canvas.drawCircle(mCenterX, mCenterY, mOuterRadius - mRingWidth / 2f,
				mRingPaint);
		canvas.drawCircle(mCenterX, mCenterY, mCenterRadius, mCenterPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - mCenterX;
		float y = event.getY() - mCenterY;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// With an outer radius of 100 the ring is 30 wide, so a DOWN between 70 and 100 px
			// from the centre is taken; the centre disc ends at 45.
			float distance = (float) Math.sqrt(x * x + y * y);
			// Only a touch that starts on the ring picks.
			if (mOuterRadius <= 0 || distance < mOuterRadius - mRingWidth
					|| distance > mOuterRadius) {
				// Returning false for DOWN means the view gets no further events of this gesture.
				return false;
			}
			mTracking = true;
			mColorBeforeTouch = mCenterColor;
			setCenterColor(getColorAt(unitOf(x, y)));
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTracking) {
				setCenterColor(getColorAt(unitOf(x, y)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mTracking) {
				mTracking = false;
				// Only UP reports a colour; MOVE events only repaint the centre.
				int color = getColorAt(unitOf(x, y));
				setCenterColor(color);
				if (mListener != null) {
					mListener.onColorChange(color);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mTracking) {
				mTracking = false;
				setCenterColor(mColorBeforeTouch);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Fraction of a turn (0..1) clockwise from 3 o'clock of the point (x, y) relative to the
	 * centre, in screen coordinates (y down).
	 */
	private static float unitOf(float x, float y) {
		// atan2 returns -π..π with y pointing down. A point straight below the centre gives 0.25;
		// one straight above gives -0.25, which becomes 0.75.
		float unit = (float) (Math.atan2(y, x) / (2 * Math.PI));
		return (unit < 0) ? unit + 1 : unit;
	}
}
