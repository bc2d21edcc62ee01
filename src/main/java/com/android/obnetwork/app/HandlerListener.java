/*
 * Callback that receives each message the shared application handler dispatches.
 */
package com.android.obnetwork.app;

import android.os.Message;

public interface HandlerListener
{
	void onChange(Message msg);
}
