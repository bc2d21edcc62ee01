/*
 * Screen that only inflates the activity_fan_control layout and adds no behavior of its own.
 */
package com.android.obnetwork.fancontrol;

import android.app.Activity;
import android.os.Bundle;

import com.android.obnetwork.R;

public class FanControlActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fan_control);
	}
}
