/*
 * Starts FanControlActivity, touches its fan view twice and, after each touch, checks both the
 * picture drawn and the listener's record. State is read from pixels, which needs the native
 * graphics mode so that draw() really paints the images.
 */
package com.android.obnetwork.fancontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.obnetwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** FanControlActivity, started by intent, switches its fan on and off on each touch and tells its listener. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FanControlActivityTest
{
	@Test
	public void eachTouchSwitchesTheFanBetweenOnAndOff()
	{
		Intent start = new Intent(RuntimeEnvironment.getApplication(), FanControlActivity.class);
		Activity screen = Robolectric.buildActivity(FanControlActivity.class, start).setup().get();
		View fan = screen.findViewById(R.id.fan_view);

		// The listener's first argument is ignored; only the on flags are kept, in order.
		List<Boolean> told = new ArrayList<>();
		((SanButtonView) fan).setOnSocketChangedListener((socket, on) -> told.add(on));

		assertEquals("off", shown(fan));
		touch(fan);
		assertEquals("on", shown(fan));
		touch(fan);
		assertEquals("off", shown(fan));
		assertEquals(Arrays.asList(true, false), told);
	}

	/** A finger down and up in the middle of the view. */
	private static void touch(View view)
	{
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// Down and up share the down time, are 50 ms apart and are at the same point, so the view
		// sees a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Draws the view and reads its fan image above the word: blue is fan_on, grey fan_off. */
	private static String shown(View view)
	{
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		// This samples a single pixel: for a view 500 px tall that is y = 100, in the middle
		// column.
		int pixel = drawn.getPixel(view.getWidth() / 2, view.getHeight() / 5);
		// A pixel with red 0x40 and blue 0xC0 reads on, because blue leads by more than 60. One
		// with red and blue both 0x9E reads off. Anything else is returned with its hex value, so
		// a failure shows the pixel.
		return Color.blue(pixel) > Color.red(pixel) + 60 ? "on" : Color.red(pixel) == Color.blue(pixel) ? "off" : "other " + Integer.toHexString(pixel);
	}
}
