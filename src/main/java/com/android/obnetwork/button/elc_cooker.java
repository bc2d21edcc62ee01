/*
 * Clickable, focusable compound view that inflates the elc_cooker_button layout and keeps its
 * ImageView and TextView. Text setters pass straight through to the label. setImg sets the level
 * of the image's current drawable, so an image must be present first.
 */
package com.android.obnetwork.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.obnetwork.R;

public class elc_cooker extends RelativeLayout
{

	private ImageView imgView;
	private TextView textView;
	
	public elc_cooker(Context context)
	{
		this(context, null);
	}
	
	public elc_cooker(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.elc_cooker_button, this, true);
		
		imgView=(ImageView) findViewById(R.id.elc_cookerimg);
		textView=(TextView) findViewById(R.id.textview_elc_cooker);
		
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
	 * TextView.setTextSize(float) treats the value as scaled pixels, so 14 means 14sp and follows
	 * the user's font scale.
	 */
	public void setTextSize(float size)
	{
		textView.setTextSize(size);
	}
	/**
	 * A drawable must already be set, because getDrawable returns null otherwise.
	 */
	public void setImg(int id)
	{
		imgView.getDrawable().setLevel(id);
	}
}
