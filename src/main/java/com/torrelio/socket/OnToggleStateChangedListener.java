package com.torrelio.socket;

/**
 * id is the button's own number: 1 for SlideButton01 and 2 for SlideButton02.
 */
public interface OnToggleStateChangedListener
{
	public abstract void onToggleStateChanged(boolean paramBoolean, int id);
}
