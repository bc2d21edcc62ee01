/*
 * Clickable, focusable compound view that inflates the be_big_small layout into itself and holds
 * its ImageView. setImgResource swaps the picture; setImg sets the current drawable's level, so a
 * drawable must already exist, from the layout or setImgResource, or getDrawable yields null.
 */
package com.android.obnetwork.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.obnetwork.R;

public class be_big_small extends RelativeLayout
{

	private ImageView imgView;
	
	public be_big_small(Context context)
	{
		this(context, null);
	}
	
	public be_big_small(Context context,AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.be_big_small, this, true);
		
		imgView=(ImageView) findViewById(R.id.be_big_small);
		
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
