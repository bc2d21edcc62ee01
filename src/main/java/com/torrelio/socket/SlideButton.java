/*
 * Adds an outlet number to SlipButton's on/off events. The constructor installs a SlipButton
 * listener that forwards each change, together with mId, to the OnToggleStateChangedListener.
 */
package com.torrelio.socket;

import android.content.Context;
import android.util.AttributeSet;

import com.android.obnetwork.app.OnChangedListener;
import com.android.obnetwork.app.widget.SlipButton;

/**
 * Outlet switch, drawn as a SlipButton. A tap flips it and tells the listener the new state and
 * the outlet's number; setToggleButton does not.
 */
public class SlideButton extends SlipButton {
	/**
	 * 0 until setToggleButton sets it.
	 */
	private int mId;
	private OnToggleStateChangedListener mListener;

	public SlideButton(Context context) {
		this(context, null);
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This forwarding listener takes SlipButton's only listener slot, so calling
		// SetOnChangedListener on this object would cut off mListener.
		SetOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(boolean on) {
				if (mListener != null) {
					mListener.onToggleStateChanged(on, mId);
				}
			}
		});
	}

	/**
	 * Sets the state and the outlet number without calling the listener.
	 */
	public void setToggleButton(boolean on, int id) {
		mId = id;
		setChecked(on);
	}

	public void setOnToggleStateChangedListener(
			OnToggleStateChangedListener listener) {
		mListener = listener;
	}
}
