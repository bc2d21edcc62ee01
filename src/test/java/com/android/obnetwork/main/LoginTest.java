/*
 * Robolectric tests of the login activity, which searches for gateways when it starts and shows
 * each one found as a ViewFlow page. A LightingGateway runs in the same JVM and records every
 * frame it receives, and frames counts those frames by command so tests can check what login sent.
 * start keeps the controller so that tearDown can destroy the activity before stopping the
 * gateway. Tests that need no search turn Wi-Fi off and start no gateway, so gw stays null for
 * them.
 */
package com.android.obnetwork.main;

import static com.android.obnetwork.AppTestSupport.gateway;
import static com.android.obnetwork.AppTestSupport.pumpUntil;
import static com.android.obnetwork.AppTestSupport.wifiOnThisMachine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.obnetwork.R;
import com.android.obnetwork.viewflow.ViewFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gateway.LightingGateway;

/** The login screen against the gateway stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
	private LightingGateway gw;
	private ActivityController<login> controller;

	@After
	public void tearDown()
	{
		if (controller != null)
		{
			controller.pause().stop().destroy(); // onDestroy closes the app's connection
		}
		if (gw != null)
		{
			gw.stop();
		}
	}

	private login start()
	{
		controller = Robolectric.buildActivity(login.class).setup();
		return controller.get();
	}

	/** The names on the ViewFlow's pages, trailing zeros dropped. */
	private static List<String> pages(login activity)
	{
		ViewFlow flow = (ViewFlow) activity.findViewById(R.id.viewflow);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < flow.getChildCount(); i++)
		{
			// String.trim drops every leading and trailing char up to U+0020, which covers NUL
			// padding.
			names.add(((TextView) flow.getChildAt(i).findViewById(R.id.TextView02)).getText().toString().trim());
		}
		return names;
	}

	/** Count of frames with this command and sub-command the gateway received. */
	private int frames(int cmd, int sub)
	{
		int n = 0;
		for (byte[] f : gw.received())
		{
			// The command is bytes 4 and 5 read as an unsigned big-endian 16-bit value, and the
			// sub-command is byte 6; bytes 0x00, 0x04 with byte 6 at 2 count toward frames(0x0004,
			// 2).
			if (((f[4] & 0xff) << 8 | (f[5] & 0xff)) == cmd && f[6] == sub)
			{
				n++;
			}
		}
		return n;
	}

	/** A full search lists the gateway once; logging in saves it and opens Enter. */
	@Test
	public void searchListsTheGatewayOnceAndLoginOpensEnter() throws Exception
	{
		gw = gateway("--name", "HOMEGW", "--pass", "8888", "--device", "L1=41");
		wifiOnThisMachine();
		login activity = start();
		final Dialog search = ShadowDialog.getLatestDialog();
		// The search dialog is already showing after setup; the reference lets the wait below see
		// it close.
		assertTrue(search instanceof ProgressDialog && search.isShowing());

		// The lambda needs search to be final, so it is declared final above.
		assertTrue(pumpUntil(16000, () -> !search.isShowing()));
		assertTrue(frames(0x0001, 1) > 1); // later rounds were answered and asked the name again
		assertEquals(Collections.singletonList("HOMEGW"), pages(activity));

		// Taps login with the one listed page; the checks that follow expect its details saved and
		// exactly one 0x0004/2 frame sent before Enter starts.
		activity.findViewById(R.id.login_s1).performClick();
		SharedPreferences prefs = activity.getSharedPreferences("setingInfo", Context.MODE_PRIVATE);
		assertEquals("127.0.0.1", prefs.getString("ip", null));
		// The stored name may carry padding, so it is trimmed before comparing.
		assertEquals("HOMEGW", prefs.getString("name", "").trim());
		assertEquals("5000", prefs.getString("port", null));
		assertEquals("8888", prefs.getString("pass", null));
		// peek does not consume the intent, so getNextStartedActivity below still finds it.
		assertTrue(pumpUntil(5000, () -> shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals(1, frames(0x0004, 2));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Enter.class.getName(), next.getComponent().getClassName());
	}

	/** A gateway with another password is not listed, and login does nothing. */
	@Test
	public void wrongPasswordListsNoneAndLoginDoesNothing() throws Exception
	{
		// The password differs from the 8888 the login field starts with, so the gateway is found
		// but gives no name.
		gw = gateway("--name", "HOMEGW", "--pass", "1234", "--device", "L1=41");
		wifiOnThisMachine();
		login activity = start();
		final Dialog search = ShadowDialog.getLatestDialog();
		// Tapped once while the search dialog shows and once after it closes; neither tap starts
		// anything or saves an ip.
		activity.findViewById(R.id.login_s1).performClick();
		assertTrue(pumpUntil(16000, () -> !search.isShowing()));
		assertTrue(frames(0x0001, 1) > 0); // it was found and asked, but gave no name
		assertEquals(0, pages(activity).size());
		activity.findViewById(R.id.login_s1).performClick();
		// Runs queued main-thread work, so any start the click triggered would have happened
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.getSharedPreferences("setingInfo", Context.MODE_PRIVATE).contains("ip"));
	}

	private login startWithoutWifi()
	{
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		return start();
	}

	/** The password icon empties the field. */
	@Test
	public void passwordIconClearsTheField()
	{
		login activity = startWithoutWifi();
		EditText pass = (EditText) activity.findViewById(R.id.pass_edittext);
		assertEquals("8888", pass.getText().toString());
		activity.findViewById(R.id.icon_pass_s1).performClick();
		assertEquals("", pass.getText().toString());
	}

	/** The back key asks whether to quit; Cancel keeps the screen. OK is never pressed. */
	@Test
	public void backKeyAsksWhetherToQuit()
	{
		login activity = startWithoutWifi();
		// Sends a full key press, down then up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(quit);
		assertTrue(quit.isShowing());
		// The message is compared as a literal string.
		assertEquals("确定退出app?", shadowOf(quit).getMessage().toString());
		assertEquals(activity.getString(R.string.ok_text), quit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(activity.getString(R.string.cancel_text), quit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Cancel must dismiss the dialog and leave the activity running.
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(quit.isShowing());
		assertFalse(activity.isFinishing());
	}
}
