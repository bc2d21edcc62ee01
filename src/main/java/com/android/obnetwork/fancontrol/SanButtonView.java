package com.android.obnetwork.fancontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.obnetwork.R;

/**
 * Fan on/off toggle: each touch down flips isFanOn and redraws the fan_on or fan_off image into
 * the panel.
 */
public class SanButtonView extends View
{
	public interface OnSocketChangedListener
	{
		public void onStateChanged(int socket,boolean on);
	}
	private float PALETTE_CIRCLE_TRACKER_RADIUS=5;// Circle radius of color tracker w.r.t. pixel density.
	
	private float RECTANGLE_TRACKER_OFFSET=2;   // Square offset of color tracker w.r.t. pixel density.
	private float mDensity = 1f;           // Holds the density of the display.
	private Paint mFanPaint;                // Holds the paint for the fan image.
	private Paint mBorderPaint;                // Hold the paint used for the border.
	
	private float mSat = 0f;                   // Holds the current saturation value. <0,1> 
	private float mVal = 0f;                   // Holds the current value value. <0,1>
	private int mBorderColor = 0xff00aaff;

	private static final float BORDER_WIDTH_PX = 1;
	private float mDrawingOffset;          // Holds the drawing offset between the drawable part and the rectangle part.
	private RectF mDrawingRect;            // Holds the drawable part.
	private RectF mFanRect;
	private Point mStartTouchPoint = null; // When a finger is down this variable holds it's touch position.
	private Bitmap mFanBitmap = null;
	
	private OnSocketChangedListener mListener;
	private Bitmap bitmap;
	private Bitmap bitmapTemp;
	private Bitmap bitmapTempOFF;
	private Bitmap bitmapTempON;
	
	private boolean isFanOn = false;
	public SanButtonView(Context context)
	{
		this(context, null);
	}

	public SanButtonView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public SanButtonView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init() 
	{
		mDensity = getContext().getResources().getDisplayMetrics().density;
		// Scaled once per instance; at density 2 the radius becomes 10 px and the offset 4 px.
		PALETTE_CIRCLE_TRACKER_RADIUS *= mDensity;
		RECTANGLE_TRACKER_OFFSET *= mDensity;

		// Must follow the density scaling above, or the offset is computed from unscaled sizes.
		mDrawingOffset = calculateRequiredOffset();
		
		initPaintTools();
		
		//Needed for receiving trackball motion events.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	private void initPaintTools() 
	{
		mFanPaint = new Paint();
		mBorderPaint = new Paint();
	}

	/**
	 * Largest of tracker radius, tracker offset and border width, times 1.5; at density 2 that is
	 * max(10, 4, 2) × 1.5 = 15 px.
	 */
	private float calculateRequiredOffset() 
	{
		float offset = Math.max (PALETTE_CIRCLE_TRACKER_RADIUS, RECTANGLE_TRACKER_OFFSET);
		offset = Math.max(offset, BORDER_WIDTH_PX * mDensity);
		return offset *1.5f; //To make sure that everything is in the drawing boundary.
	}
	
	/*
	 *	Every drawing operations takes place in this function.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// All we do here is to draw all the composing parts in their place.
		if((mDrawingRect.width() <= 0) || (mDrawingRect.height() <= 0)) 
		{
			return; // Do nothing if composing parts are too small.
		}
		drawFanPanel(canvas);
	}

	private void drawFanPanel(Canvas canvas)
	{		   
		RectF rect = mFanRect;
	     
	    // Draw the border.
	    mBorderPaint.setColor(mBorderColor);
	    // Drawn with the default fill style, so this is a solid block behind the panel reaching
	    // one pixel past its right and bottom edges.
	    canvas.drawRect(mDrawingRect.left, 
	    				mDrawingRect.top, 
	    				rect.right  + BORDER_WIDTH_PX, 
	    				rect.bottom + BORDER_WIDTH_PX,
	    				mBorderPaint);

	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    // Decodes the image at one fifth of its width and height to save memory; it is then
	    // stretched to the panel. Each draw decodes it again.
	    opt.inSampleSize = 5;
	    // Draw the fan image.
	    if (mFanBitmap == null)
	    {
	    	// Created on the first draw at the panel size and reused; later size changes only
	    	// rescale it when drawn.
	    	mFanBitmap = Bitmap.createBitmap((int)rect.width(),(int)rect.height(),Bitmap.Config.RGB_565);
	    	mFanBitmap.eraseColor(Color.GRAY);
		}
	    Canvas canvastemp = new Canvas(mFanBitmap);
	    if (isFanOn)
	    {
	    	canvastemp.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fan_on, opt),
		    		null,
		    		new Rect(0, 0, (int)( rect.width()), (int)(rect.height())),
		    		mFanPaint);
		}
	    else
		{
	    	canvastemp.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fan_off, opt),
		    		null,
		    		new Rect(0, 0, (int)( rect.width()), (int)(rect.height())),
		    		mFanPaint);
		}
	    bitmap =mFanBitmap;
	    if(null != bitmap)
	    {
	    	canvas.drawBitmap(bitmap, null, new RectF(rect.left, rect.top, rect.right, rect.bottom), mFanPaint);
	    }
	}
	
	
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) 
	{
		float x = event.getX();
		float y = event.getY();
		
		boolean update = false;

		if(event.getAction() == MotionEvent.ACTION_MOVE) 
		{
			// Trackball motion nudges mSat and mVal by a fiftieth of the move, clamped to 0..1;
			// mSat 0.9 plus x 10 gives 1.1, stored as 1.
			float sat = mSat + x/50f;
			float val = mVal + y/50f;
			
			if(sat < 0) 
			{
				sat = 0f;
			} 
			else if(sat > 1) 
			{
				sat = 1f;
			}
			
			if(val < 0) 
			{
				val = 0f;
			} 
			else if(val > 1) 
			{
				val = 1f;
			}
			
			mSat = sat;
			mVal = val;
			update = true;
		}
		
		if(update)
		{
			invalidate();
			return true;
		} 
		else 
		{
			return super.onTrackballEvent(event);
		}
	}

	/*
	 *	In this method the only interesting events are: ACTION-UP, ACTION_DOWN, ACTION_MOVE.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean update = false;
		
		switch (event.getAction()) 
		{		
			// Moves are not consumed here; they fall through to the superclass handler.
			case MotionEvent.ACTION_MOVE:
	            break;
			
			case MotionEvent.ACTION_DOWN:
				// Toggling on ACTION_DOWN flips the state once per press whatever the release;
				// returning true keeps the rest of the gesture coming here.
				mStartTouchPoint = new Point((int)event.getX(), (int)event.getY());

				// Each press toggles the on/off state.
				if (isFanOn)
				{
					isFanOn = false;
				}
				else
					isFanOn = true;
				// The registered listener learns the new state, with this view's id.
				if (mListener != null)
				{
					mListener.onStateChanged(getId(), isFanOn);
				}
				
				update = true;
				break;
				
			case MotionEvent.ACTION_UP:
				mStartTouchPoint = null;
				update = true;
				break;	
		}
		
		if (update) 
		{
			invalidate();
			return true;
		}
		
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int chosenWidth = 0;
		int chosenHeight = 0;
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
		int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

		chosenWidth = chooseWidth(widthMode, widthAllowed);
		chosenHeight = chooseHeight(heightMode, heightAllowed);
		
		setMeasuredDimension(chosenWidth, chosenHeight);
	}

	private int chooseWidth(int mode, int size)
	{
		if(mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) 
		{
			return size;
		} 
		else //(mode == MeasureSpec.UNSPECIFIED)
		{ 
			// UNSPECIFIED gives a quarter of the size times density; size 800 at density 2 gives
			// 400.
			return (int) (size*mDensity/4f);
		}	
	}
	
	private int chooseHeight(int mode, int size) 
	{
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) 
		{
			return size;
		} 
		else // (mode == MeasureSpec.UNSPECIFIED)
		{ 
			return (int) (size * mDensity/4f);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		mDrawingRect = new RectF();
		
		// Calculate the needed drawable part and set it to mDrawingRect.
		mDrawingRect.left   = mDrawingOffset + getPaddingLeft();
		// Inset by the drawing offset plus padding; w 200, offset 15 and no padding give left 15,
		// right 185.
		mDrawingRect.right  = w - mDrawingOffset - getPaddingRight();
		mDrawingRect.top    = mDrawingOffset + getPaddingTop();
		mDrawingRect.bottom = h - mDrawingOffset - getPaddingBottom();
		
		setUpFanRect();
	}
	
	private void setUpFanRect() 
	{
		// Calculate the size for the fan image.
		RectF dRect = mDrawingRect;
			  
		// All four edges shift by the border width, so the panel moves one pixel right and down
		// rather than being inset.
		float left   = dRect.left + BORDER_WIDTH_PX;
		float top    = dRect.top + BORDER_WIDTH_PX;
		float bottom = dRect.bottom + BORDER_WIDTH_PX;
		float right  = dRect.right + BORDER_WIDTH_PX;

		mFanRect = new RectF(left, top, right, bottom);
	}

	/**
	 * Set an OnSocketChangedListener to hear of each on/off change.
	 */
	public void setOnSocketChangedListener(OnSocketChangedListener listener) 
	{
		mListener = listener;
	}
	
	public void setBorderColor(int color)
	{
		mBorderColor = color;
		invalidate();
	}
	
	public int getBorderColor() 
	{
		return mBorderColor;
	}
	

	public float getDrawingOffset() 
	{
		return mDrawingOffset;
	}

}
