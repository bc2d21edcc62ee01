/*
 * Callback that reports a boolean switch state through OnChanged.
 */
package com.android.obnetwork.app;

public interface OnChangedListener
{
	void OnChanged(boolean mSwitchOn);
}
