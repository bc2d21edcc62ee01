/*
 * Clickable, focusable compound view that inflates the led_button layout and keeps its ImageView
 * and TextView. The text setters forward to the label. setImg sets the current image drawable's
 * level, so the image must be set first.
 */
package com.android.obnetwork.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.obnetwork.R;

public class led_button extends RelativeLayout
{

	private ImageView imgView;
	private TextView textView;
	
	public led_button(Context context)
	{
		this(context, null);
	}
	
	public led_button(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.led_button, this, true);
		
		imgView=(ImageView) findViewById(R.id.ledimg);
		textView=(TextView) findViewById(R.id.textview_led);
		
		setClickable(true);
		setFocusable(true);
	}
	
	public void setImgResource(int resid)
	{
		imgView.setImageResource(resid);
	}
	
	public void setText(String text)
	{
		textView.setText(text);
	}
	
	public void setTextColor(int color)
	{
		textView.setTextColor(color);
	}
	
	/**
	 * TextView.setTextSize(float) reads the value as scaled pixels, so 12 means 12sp.
	 */
	public void setTextSize(float size)
	{
		textView.setTextSize(size);
	}
	/**
	 * Fails with a null drawable if no image has been set yet.
	 */
	public void setImg(int id)
	{
		imgView.getDrawable().setLevel(id);
	}
}
