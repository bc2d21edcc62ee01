/*
 * Clickable, focusable compound view that inflates the led_on_off layout into itself around one
 * ImageView. setImgResource swaps the image; setImg sets the level of the current drawable, which
 * needs an image already present, or getDrawable yields null.
 */
package com.android.obnetwork.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.obnetwork.R;

public class led_on_off extends RelativeLayout
{

	private ImageView imgView;
	
	public led_on_off(Context context)
	{
		this(context, null);
	}
	
	public led_on_off(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.led_on_off, this, true);
		
		imgView=(ImageView) findViewById(R.id.led_on_off);
		
		setClickable(true);
		setFocusable(true);
	}
	
	public void setImgResource(int resid)
	{
		imgView.setImageResource(resid);
	}
	
	public void setImg(int id)
	{
		imgView.getDrawable().setLevel(id);
	}
	
}
