/*
 * Drives the Wi-Fi setup path under Robolectric. Login's refresh icon (reset_s1) opens
 * DialogActivity01, and its OK hands the SSID, password and an auth-mode byte to DialogActivity02
 * as intent extras. DialogActivity02's OK calls IoTManagerNative and shows a progress dialog,
 * after which login searches for a gateway again. setUp empties the phone's scan list and clears
 * IoTManagerNative.lastSsid, and each test that needs networks sets its own entries through
 * scanResults before building a screen. Tests that build login go through startLogin so tearDown
 * knows to end login's search and connection, and a gateway a test started is stopped there too.
 */
package com.android.obnetwork.main;

import static com.android.obnetwork.AppTestSupport.gateway;
import static com.android.obnetwork.AppTestSupport.next;
import static com.android.obnetwork.AppTestSupport.pumpUntil;
import static com.android.obnetwork.AppTestSupport.wifiOnThisMachine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.viewflow.ViewFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import gateway.LightingGateway;
import mediatek.android.IoTManager.IoTManagerNative;

/** Wi-Fi setup: login's refresh icon, DialogActivity01 and DialogActivity02. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest
{
	/**
	 * Set only by tests that start a gateway; it stays null otherwise, which tearDown checks
	 * before stopping it.
	 */
	private LightingGateway gateway;
	/**
	 * True once a test built login, so tearDown knows a search timer and the app's connection may
	 * still be live.
	 */
	private boolean loginStarted;

	@Before
	public void setUp() throws Exception
	{
		wifiOnThisMachine();
		// With no arguments the loop adds nothing, so every test starts from an empty scan list.
		scanResults();
		// Cleared so a later assertNull reflects only whether the current test reached the smart
		// connection.
		IoTManagerNative.lastSsid = null;
	}

	@After
	public void tearDown() throws Exception
	{
		if (loginStarted)
		{
			// login's 2-s search timer posts to the main looper, which is cleared after the test:
			// let it fire unpumped so no search round runs on into later tests
			Thread.sleep(2100);
			((ApplicationUtil) RuntimeEnvironment.getApplication()).getDataCenter().stopConn();
		}
		if (gateway != null)
		{
			gateway.stop();
		}
	}

	private ActivityController<login> startLogin()
	{
		// Flagged before the build, so tearDown still cleans up if setup throws part-way.
		loginStarted = true;
		// setup runs create, start and resume, so login's first search is already under way when
		// this returns.
		return Robolectric.buildActivity(login.class).setup();
	}

	/** The refresh icon opens DialogActivity01 until a gateway answered, then does nothing. */
	@Test
	public void refreshIconOpensWifiSetupOnlyUntilAGatewayAnswered() throws Exception
	{
		login screen = startLogin().get();
		ViewFlow names = screen.findViewById(R.id.viewflow);
		screen.findViewById(R.id.reset_s1).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so the later check sees
		// only what the second click started.
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(DialogActivity01.class.getName(), opened.getComponent().getClassName());

		// A single device lets the test wait for exactly one entry in login's ViewFlow.
		gateway = gateway("--name", "HOMEGW", "--pass", "8888", "--device", "L1=41");
		assertTrue(pumpUntil(10000, () -> names.getAdapter().getCount() == 1));
		screen.findViewById(R.id.reset_s1).performClick();
		// Null means that once a gateway is listed, the icon starts no activity.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** DialogActivity01 shows the phone's SSID and hands SSID, password and auth mode on. */
	@Test
	public void wifiSetupHandsSsidPasswordAndAuthModeToSmartConnection() throws Exception
	{
		// The single scan entry, WPA2-PSK only, maps to auth mode 7 in the table of the next test.
		scanResults("HomeWifi", "[WPA2-PSK-CCMP][ESS]");
		login screen = startLogin().get();
		screen.findViewById(R.id.reset_s1).performClick();
		Activity setup = next(screen).get();
		assertEquals("HomeWifi", ((EditText) setup.findViewById(R.id.SSID_edittext)).getText().toString());
		((EditText) setup.findViewById(R.id.pass_edittext)).setText("secret99");
		setup.findViewById(R.id.OK).performClick();

		assertTrue(setup.isFinishing());
		Activity connect = next(setup).get();
		assertTrue(connect instanceof DialogActivity02);
		Intent handed = connect.getIntent();
		assertEquals("HomeWifi", handed.getStringExtra("SSID"));
		assertEquals("secret99", handed.getStringExtra("Password"));
		// A default of -1 makes a missing extra fail rather than pass for mode 0.
		assertEquals(7, handed.getByteExtra("mAuthMode", (byte) -1));
	}

	/** The auth mode read off the scan entry of the connected SSID. */
	@Test
	public void authModeFollowsTheConnectedNetworksCapabilities() throws Exception
	{
		// Each row holds the expected auth-mode byte, then SSID and capabilities pairs. WEP gives
		// 0 even beside WPA2-PSK, and WPA plus WPA2 PSK gives 9. In the last row the WPA2-PSK
		// entry's 7 stands even though a WPA-EAP-TKIP entry follows it, which alone would give 3.
		String[][] cases = {
				{"0", "HomeWifi", "[WEP][ESS]"},
				{"0", "HomeWifi", "[WEP][WPA2-PSK-CCMP]"},
				{"9", "HomeWifi", "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]"},
				{"7", "HomeWifi", "[WPA2-PSK-CCMP][WPA2-EAP-CCMP]"},
				{"4", "HomeWifi", "[WPA-PSK-TKIP][WPA2-EAP-CCMP]"},
				{"8", "HomeWifi", "[WPA-EAP-TKIP][WPA2-EAP-CCMP]"},
				{"6", "HomeWifi", "[WPA2-EAP-CCMP]"},
				{"3", "HomeWifi", "[WPA-EAP-TKIP]"},
				{"0", "HomeWifi", "[ESS]"},
				// another network's entry is ignored; an open entry lets a later secured one decide
				{"0", "Neighbour", "[WPA2-PSK-CCMP]", "HomeWifi", "[ESS]"},
				{"7", "HomeWifi", "[ESS]", "HomeWifi", "[WPA2-PSK-CCMP]", "HomeWifi", "[WPA-EAP-TKIP]"},
		};
		for (String[] c : cases)
		{
			// Drops the expected value at c[0]; for example {"0", "HomeWifi", "[ESS]"} leaves the
			// one pair HomeWifi, [ESS].
			String[] entries = new String[c.length - 1];
			System.arraycopy(c, 1, entries, 0, entries.length);
			scanResults(entries);
			// A new DialogActivity01 per row, built after that row's scan list is set and with no
			// login in front of it.
			Activity setup = Robolectric.buildActivity(DialogActivity01.class).setup().get();
			// OK with an empty password field still hands on an intent, which the next line reads.
			setup.findViewById(R.id.OK).performClick();
			Intent handed = shadowOf(setup).getNextStartedActivity();
			// The message, for example "HomeWifi [ESS]", names the failing row.
			assertEquals(String.join(" ", entries), Byte.parseByte(c[0]), handed.getByteExtra("mAuthMode", (byte) -1));
		}
	}

	/** OK starts the smart connection, shows 7 s of progress, closes, and login searches again. */
	@Test
	public void smartConnectionRunsSevenSecondsThenLoginSearchesAgain() throws Exception
	{
		scanResults("HomeWifi", "[WPA2-PSK-CCMP]");
		ActivityController<login> loginController = startLogin();
		login screen = loginController.get();
		// Taken right after login's setup, this is the dialog of login's own first search, whose
		// closing the test waits for below.
		Dialog firstSearch = ShadowDialog.getLatestDialog();
		ViewFlow names = screen.findViewById(R.id.viewflow);
		screen.findViewById(R.id.reset_s1).performClick();
		// Paused by hand because Robolectric does not drive login's lifecycle when another
		// activity starts over it; it is resumed near the end.
		loginController.pause();
		Activity setup = next(screen).get();
		((EditText) setup.findViewById(R.id.pass_edittext)).setText("pw");
		setup.findViewById(R.id.OK).performClick();
		ActivityController<DialogActivity02> connectController = next(setup);
		DialogActivity02 connect = connectController.get();

		// Wall-clock start for the check that the progress lasted about 7 s.
		long clicked = System.currentTimeMillis();
		connect.findViewById(R.id.OK).performClick();
		// The smart connection received what DialogActivity01 handed on: the scan entry's SSID,
		// the typed password and WPA2-PSK's mode 7.
		assertEquals("HomeWifi", IoTManagerNative.lastSsid);
		assertEquals("pw", IoTManagerNative.lastPassword);
		assertEquals(7, IoTManagerNative.lastAuthMode);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertTrue(pumpUntil(10000, () -> connect.isFinishing() && !progress.isShowing()));
		// 6900 rather than 7000 leaves 100 ms of slack for timer granularity.
		assertTrue(System.currentTimeMillis() - clicked >= 6900);

		// login's own search (six 2-s rounds) ends first, so only a new search can find the gateway
		assertTrue(pumpUntil(15000, () -> !firstSearch.isShowing()));
		gateway = gateway("--name", "HOMEGW", "--pass", "8888", "--device", "L1=41");
		loginController.resume();
		// DialogActivity02 finished itself, but Robolectric runs no lifecycle on finish, so its
		// pause, stop and destroy are driven here, after login is resumed.
		connectController.pause().stop().destroy();
		// One entry in login's list shows the new search reached the gateway.
		assertTrue(pumpUntil(5000, () -> names.getAdapter().getCount() == 1));
	}

	/** Cancel closes either dialog; DialogActivity02's Cancel starts nothing and sends no search. */
	@Test
	public void cancelClosesWithoutConnectingOrSearching() throws Exception
	{
		// Built on its own with no intent extras, since Cancel reads none.
		Activity setup = Robolectric.buildActivity(DialogActivity01.class).setup().get();
		setup.findViewById(R.id.cancel).performClick();
		assertTrue(setup.isFinishing());
		assertNull(shadowOf(setup).getNextStartedActivity());

		// The extras under the keys DialogActivity01 uses when it hands on.
		Intent handed = new Intent().putExtra("SSID", "HomeWifi").putExtra("Password", "pw").putExtra("mAuthMode", (byte) 7);
		ActivityController<DialogActivity02> controller = Robolectric.buildActivity(DialogActivity02.class, handed).setup();
		controller.get().findViewById(R.id.cancel).performClick();
		assertTrue(controller.get().isFinishing());
		// Run to destroy so anything sent while closing is in the broadcast list checked below.
		controller.pause().stop().destroy();
		// Still null from setUp, so the smart connection was never called.
		assertNull(IoTManagerNative.lastSsid);
		// ShadowApplication keeps every broadcast the app sent during the test.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
		{
			assertFalse("searchWifi".equals(sent.getAction()));
		}
	}

	/** Sets the phone's scan results from pairs of SSID and capabilities. */
	private static void scanResults(String... ssidAndCapabilities)
	{
		// Entries go in as pairs; an odd count throws ArrayIndexOutOfBoundsException on the
		// missing capabilities.
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (int i = 0; i < ssidAndCapabilities.length; i += 2)
		{
			ScanResult result = new ScanResult();
			result.SSID = ssidAndCapabilities[i];
			result.capabilities = ssidAndCapabilities[i + 1];
			results.add(result);
		}
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// The shadow's list is what WifiManager.getScanResults returns to the app from now on.
		shadowOf(wifi).setScanResults(results);
	}
}
