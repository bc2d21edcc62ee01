/*
 * Each helper works through Robolectric shadows. wifiOnThisMachine configures the shadow
 * WifiManager, and pumpUntil drains the shadow main looper. next reads the shadow Activity's
 * record of started intents and builds that Activity with setup().
 */
package com.android.obnetwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import gateway.LightingGateway;

/**
 * What the tests share: the phone's Wi-Fi pointed at this machine, the gateway stand-in, the main
 * looper pumped while the app's threads work, and the next screen started from the intent the
 * app sent.
 */
public final class AppTestSupport
{
	private AppTestSupport()
	{
	}

	/** The phone is on a Wi-Fi whose address is 127.0.0.1, so login probes 127.0.0.255. */
	public static void wifiOnThisMachine() throws Exception
	{
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(info).setSSID("HomeWifi");
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.serverAddress = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	/** Starts the gateway stand-in on this machine; stop it in an @After. */
	public static LightingGateway gateway(String... args) throws Exception
	{
		return new LightingGateway(args).start();
	}

	/** Runs the main looper between short sleeps until the condition holds or the time is up. */
	public static boolean pumpUntil(long millis, BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (true)
		{
			// idle() runs every task already posted to the main looper, such as messages the app's
			// threads sent through a main-thread Handler.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return true;
			}
			// The condition is tested before the deadline, so even a timeout of 0 tests it once.
			if (System.currentTimeMillis() > end)
			{
				return false;
			}
			// Sleeping gives the app's own threads time between pumps.
			Thread.sleep(50);
		}
	}

	/** Starts the Activity that the given screen last asked for, with that very intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> next(Activity from) throws ClassNotFoundException
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
		{
			// null when the screen has started nothing since the last read; getNextStartedActivity
			// also consumes the intent it returns.
			return null;
		}
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() drives the new Activity through create, start, resume and visible.
		return Robolectric.buildActivity(type, intent).setup();
	}
}
