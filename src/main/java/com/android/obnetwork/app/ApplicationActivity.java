/*
 * Activity that, as a HandlerListener, shows the socket_failure message in a ToastWindow over its
 * own window when handed code 0, ignoring other codes.
 */
package com.android.obnetwork.app;

import android.app.Activity;
import android.os.Message;

import com.android.obnetwork.R;
import com.android.obnetwork.main.ToastWindow;

public class ApplicationActivity extends Activity implements HandlerListener
{
	private ToastWindow toastWindow;
	
	public void onChange(Message msg)
	{
		switch (msg.what)
		{
		// The window is shown, then set to dismiss itself after a delay of 1000.
		case 0:
			toastWindow=new ToastWindow(this, R.string.socket_failure);
			toastWindow.show(getWindow(), 0);
			toastWindow.dismissDelayed(1000);
			break;
		default:
			break;
		}
	}
	
}
