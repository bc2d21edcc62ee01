package com.torrelio.socket;

/**
 * id is the button's own number: 1 for slidebutton01 and 2 for slidebutton02.
 */
public interface OnToggleStateChangedListener
{
	public abstract void onToggleStateChanged(boolean state, int id);
}
