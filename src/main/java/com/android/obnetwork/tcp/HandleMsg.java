/*
 * Delivers the app's socket messages on the main thread and keeps one pending reply timeout, which
 * each send restarts and each reply clears.
 */
package com.android.obnetwork.tcp;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the app's socket messages, bound to the main thread so every message arrives there.
 * It also watches for replies: stateCheck(1) is called after each frame written and
 * stateCheck(0) after each full frame read. When no frame comes back within TIMEOUT ms of the
 * last send, it sends the empty message TIMEOUT_MSG (0xffff).
 */
public class HandleMsg extends Handler
{
	/**
	 * what of the message sent when no reply came in time.
	 */
	public static final int TIMEOUT_MSG = 0xffff;
	
	private static final long TIMEOUT = 3000;
	
	private final Runnable timeoutTask = new Runnable()
	{
		@Override
		public void run()
		{
			sendEmptyMessage(TIMEOUT_MSG);
		}
	};
	
	public HandleMsg()
	{
		super(Looper.getMainLooper());
	}
	
	/**
	 * 1: a frame was sent, so (re)start the wait for its reply. 0: a frame arrived, so stop
	 * waiting. Safe to call from any thread.
	 */
	public void stateCheck(int state)
	{
		// Removing first keeps at most one timeout queued: sends at 0 ms and 2000 ms with no reply
		// give one TIMEOUT_MSG at 5000 ms, not two.
		removeCallbacks(timeoutTask);
		if (state == 1)
		{
			postDelayed(timeoutTask, TIMEOUT);
		}
	}
}
