/*
 * Robolectric tests of the main screen, Enter, run against a LightingGateway started in the same
 * JVM and reached over TCP on 127.0.0.1. connect builds the gateway from a short spec and connects
 * the application's shared DataCenter. set pushes device bytes through that same DataCenter, and
 * enter starts the activity and waits until every outline entry has a type. Other screens' tests
 * call the public static helpers too. The DataCenter and the outline lists live in the application
 * and outlive each test, so tearDown closes the connection before stopping the gateway. The waits
 * use pumpUntil, which advances the main looper while replies arrive from the network.
 */
package com.android.obnetwork.main;

import static com.android.obnetwork.AppTestSupport.pumpUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerImpl;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.obnetwork.AppTestSupport;
import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.ledcontrol.LedControlActivity02;
import com.android.obnetwork.ledcontrol.LedControlActivity03;
import com.android.obnetwork.tcp.DataCenter;
import com.torrelio.socket.SocketControlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import gateway.LightingGateway;

/** Main screen; its static helpers take the other screens' tests to Enter as the app does. */
@RunWith(RobolectricTestRunner.class)
public class EnterTest
{
	/**
	 * Held only so tearDown can stop it; it stays null if a test fails before connect returns.
	 */
	private LightingGateway gateway;

	@After
	public void tearDown()
	{
		// The DataCenter belongs to the application and survives the test, so its connection is
		// closed first, before the gateway it talks to is stopped.
		app().getDataCenter().stopConn();
		if (gateway != null)
		{
			gateway.stop();
		}
	}

	/**
	 * Every helper reads the shared DataCenter and outline lists through this cast, so tests see
	 * the same objects the activities use.
	 */
	public static ApplicationUtil app()
	{
		return (ApplicationUtil) RuntimeEnvironment.getApplication();
	}

	/** Starts the stand-in ("L1=41 G1=L1,L2 watts=2000") and connects the app's DataCenter as login does. */
	public static LightingGateway connect(String spec) throws Exception
	{
		// The password is fixed, and connect sets the same code on the DataCenter below, so the
		// two always agree.
		List<String> args = new ArrayList<>(List.of("--name", "HOMEGW", "--pass", "8888"));
		// Each space-separated token is KEY=VALUE. An empty spec still yields one empty token;
		// indexOf gives -1, v becomes "", and it falls to the group branch.
		for (String t : spec.split(" "))
		{
			String v = t.substring(t.indexOf('=') + 1);
			if (t.startsWith("watts="))
			{
				args.addAll(List.of("--watts", v));
			}
			else
			{
				// Only a value of exactly 41, 61 or 04 makes a device; any other token is passed
				// whole as a group. For example, "L1=41 G1=L1,L2 watts=2000" yields --device L1=41
				// --group G1=L1,L2 --watts 2000.
				args.addAll(List.of(v.matches("41|61|04") ? "--device" : "--group", t));
			}
		}
		LightingGateway gw = AppTestSupport.gateway(args.toArray(new String[0]));
		DataCenter dc = app().getDataCenter();
		dc.dataCenterSetCode("8888");
		// Fails at once when the TCP connect is refused, rather than letting later waits time out.
		assertTrue(dc.startConn("127.0.0.1", LightingGateway.TCP_PORT));
		return gw;
	}

	/** Gives a device the describe bytes through the app's own setOneLEDState. */
	public static void set(LightingGateway gw, String id, int kind, int... d) throws Exception
	{
		// Exactly six values are copied, so d must hold at least six and any extra ones are
		// ignored; each int is narrowed to a byte.
		byte[] b = new byte[6];
		for (int i = 0; i < 6; i++)
		{
			b[i] = (byte) d[i];
		}
		app().getDataCenter().setOneLEDState(id.getBytes(), kind, b, 0);
		// Waits until the gateway reports the first and last bytes back. Byte 0 is compared
		// unsigned with d[0] and byte 5 with the narrowed b[5], so values above 127 still match.
		assertTrue(pumpUntil(5000, () -> (gw.describe(id)[0] & 0xff) == d[0] && gw.describe(id)[5] == b[5]));
	}

	/** Enter started as login starts it, refreshed by its fresh icon. */
	public static ActivityController<Enter> enter() throws Exception
	{
		// setup runs create, start and resume; the refresh click then starts a walk whose replies
		// arrive asynchronously.
		ActivityController<Enter> c = Robolectric.buildActivity(Enter.class, new Intent(app(), Enter.class)).setup();
		c.get().findViewById(R.id.fresh).performClick();
		assertTrue(pumpUntil(15000, EnterTest::walked));
		return c;
	}

	/** Every entry has its state (type set). */
	static boolean walked()
	{
		List<NodeElement> list = app().getLedsOutlines();
		// An empty list counts as not walked, so the wait cannot end before the first entry
		// arrives.
		return !list.isEmpty() && list.stream().allMatch(n -> n.getType() != 0);
	}

	public static NodeElement node(String id)
	{
		// Ids carry NUL padding, so they are compared after trim; get throws
		// NoSuchElementException when no entry matches.
		return app().getLedsOutlines().stream().filter(n -> trim(n.getId()).equals(id)).findFirst().get();
	}

	public static String trim(String id)
	{
		return id.replace("\0", "");
	}

	/** Leaves a screen as Android does when it opens the next one: pause, start the next, stop. */
	public static <T extends Activity> ActivityController<T> open(ActivityController<?> from) throws Exception
	{
		// The current screen is paused before the next one is taken and stopped after it, keeping
		// Android's lifecycle order.
		from.pause();
		ActivityController<T> next = AppTestSupport.next(from.get());
		assertNotNull(next);
		from.stop();
		return next;
	}

	/** Texts of the ToastWindows on screen (they stay while the clock does not move). */
	public static List<String> toasts()
	{
		List<String> texts = new ArrayList<>();
		// Robolectric's ShadowWindowManagerImpl keeps every added window view; only views holding
		// toast_window_textview count.
		WindowManagerImpl wm = (WindowManagerImpl) app().getSystemService(Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
		{
			TextView t = v.findViewById(R.id.toast_window_textview);
			if (t != null)
			{
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}

	public static int level(Activity a, int imageId)
	{
		// Throws if the view is not an ImageView or has no drawable.
		return ((ImageView) a.findViewById(imageId)).getDrawable().getLevel();
	}

	private static String started(Activity a)
	{
		// getNextStartedActivity consumes the intent, so each call reports only what was started
		// since the previous call; null means nothing was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private static long getNodeFrames(LightingGateway gw)
	{
		// Counts frames whose bytes 5, 6 and 8 equal 4, 2 and 1. The refresh test expects one such
		// frame per walk, so two after the update broadcast.
		return gw.received().stream().filter(f -> f[5] == 4 && f[6] == 2 && f[8] == 1).count();
	}

	/** The walk fills devices, groups with their members and states; "update" walks again. */
	@Test
	public void refreshShowsWhatTheGatewayHolds() throws Exception
	{
		// Gives six entries: L1, L2, L3, C1, S1 and group G1. L2 and L3 are its members, which the
		// checks below expect at level 1 with type 2.
		gateway = connect("L1=41 L2=41 L3=41 C1=61 S1=04 G1=L2,L3");
		set(gateway, "L1", 0x41, 0, 0, 0, 0, 0, 0);
		Enter e = enter().get();

		assertEquals(1, level(e, R.id.ledimg));
		assertEquals("have", ((TextView) e.findViewById(R.id.TextView_led_count)).getText().toString());
		assertEquals(6, level(e, R.id.elc_cookerimg));
		assertTrue(node("G1").isMhasChild());
		for (String m : new String[] { "L2", "L3" })
		{
			assertEquals("G1", trim(node(m).getParent()));
			assertEquals(1, node(m).getLevel());
			assertEquals(2, node(m).getType());
			assertTrue(node(m).isState());
		}
		assertEquals(6, app().getLedsOutlines().size());
		assertEquals(4, app().getLedsOutlinesCount().size());
		assertFalse(node("L1").isState());
		// L1 was set to all zeros, so its state is off and the walk raises the led_close_text
		// toast.
		assertTrue(toasts().contains(e.getString(R.string.led_close_text)));

		e.sendBroadcast(new Intent("update"));
		// The second walk must send a second matching frame and refill the list to the same six
		// entries, not append to it.
		assertTrue(pumpUntil(15000, () -> getNodeFrames(gateway) == 2 && walked()));
		assertEquals(6, app().getLedsOutlines().size());
	}

	/** When the connection is down, the refresh connects to the saved gateway first, then walks. */
	@Test
	public void refreshConnectsFirstWhenNotConnected() throws Exception
	{
		gateway = connect("L1=41");
		int[] lost = new int[1];
		// Counts handler messages with what 0, so the test knows the close message has been
		// delivered before Enter reconnects.
		app().regist(m -> lost[0] += m.what == 0 ? 1 : 0);
		app().getDataCenter().stopConn();
		assertTrue(pumpUntil(5000, () -> lost[0] == 1)); // the closed reader's message has passed
		// The port is saved as a string, like the ip.
		app().getSharedPreferences("setingInfo", Context.MODE_PRIVATE).edit().putString("ip", "127.0.0.1")
				.putString("port", String.valueOf(LightingGateway.TCP_PORT)).commit();
		Enter e = enter().get();
		assertTrue(app().getDataCenter().isConn());
		assertEquals("have", ((TextView) e.findViewById(R.id.TextView_led_count)).getText().toString());
		assertFalse(toasts().contains(e.getString(R.string.socket_failure)));
	}

	/** Enter's state decoding: kind byte to type, the describe bytes each kind counts, a socket under SMARTSOCKET. */
	@Test
	public void stateRepliesAreDecodedByKind() throws Exception
	{
		// Each pair shares a kind and differs only in its describe bytes. W1 with byte 2 at 5 is
		// on, while W2 with bytes 3 to 5 at 9 is off. K1 with byte 5 at 7 is on and K2 with all
		// zeros is off.
		gateway = connect("W1=41 W2=41 K1=61 K2=61 S1=04");
		set(gateway, "W1", 0x41, 0, 0, 5, 0, 0, 0);
		set(gateway, "W2", 0x41, 0, 0, 0, 9, 9, 9);
		set(gateway, "K1", 0x61, 0, 0, 0, 0, 0, 7);
		set(gateway, "K2", 0x61, 0, 0, 0, 0, 0, 0);
		enter();

		assertEquals(2, node("W1").getType());
		assertTrue(node("W1").isState());
		assertFalse(node("W2").isState());
		assertEquals(3, node("K1").getType());
		assertTrue(node("K1").isState());
		assertFalse(node("K2").isState());
		assertEquals(7, node("K1").getDescribe()[5]);
		assertEquals(4, node("S1").getType());
		assertEquals("SMARTSOCKET", node("S1").getParent());
		assertTrue(node("S1").isState());
	}

	/** The LED and socket buttons follow what the refresh found; settings opens Set_Config. */
	@Test
	public void buttonsOpenTheScreenForWhatWasFound() throws Exception
	{
		// One device of each kind, so each removal below changes which screen the LED button
		// opens.
		gateway = connect("L1=41 C1=61 S1=04");
		Enter e = enter().get();
		e.findViewById(R.id.set).performClick();
		assertEquals(Set_Config.class.getName(), started(e));
		// Round 0 has C1 present, round 1 follows C1's removal, and round 2 follows L1's removal,
		// when no LED screen opens.
		String[] led = { LedControlActivity03.class.getName(), LedControlActivity02.class.getName(), null };
		String[] gone = { "C1", "L1", "S1" };
		for (int k = 0; k < 3; k++)
		{
			e.findViewById(R.id.led).performClick();
			assertEquals(led[k], started(e));
			assertEquals(k < 2 ? "have" : "none", ((TextView) e.findViewById(R.id.TextView_led_count)).getText().toString());
			assertEquals(k < 2 ? 1 : 0, level(e, R.id.ledimg));
			e.findViewById(R.id.int_socket).performClick();
			assertEquals(SocketControlActivity.class.getName(), started(e));
			assertEquals(6, level(e, R.id.elc_cookerimg));

			String id = gone[k];
			boolean last = k == 2;
			// Removes this round's device through the app, then waits until the gateway no longer
			// holds it.
			app().getDataCenter().removeLight(id.getBytes());
			assertTrue(pumpUntil(5000, () -> !gateway.hasDevice(id)));
			e.findViewById(R.id.fresh).performClick();
			// After the last removal the list is empty and walked can never become true, so the
			// wait watches the socket icon change from 6 to 7 instead.
			assertTrue(pumpUntil(15000, () -> last ? level(e, R.id.elc_cookerimg) == 7 : walked()));
		}
		e.findViewById(R.id.int_socket).performClick();
		// With S1 gone, the socket button starts nothing.
		assertNull(started(e));
	}

	/**
	 * The back icon and the back key close the connection. Each then calls System.exit only
	 * when stopConn reports true, which a test must never let run: this DataCenter closes the
	 * connection for real and reports false.
	 */
	@Test
	public void backClosesTheConnection() throws Exception
	{
		ApplicationUtil app = app();
		app.getDataCenter();
		int[] stops = new int[1];
		// The real close still runs, so isConn turns false after each call.
		DataCenter dc = new DataCenter(app.getHandler())
		{
			@Override
			public boolean stopConn()
			{
				stops[0]++;
				super.stopConn();
				return false;
			}
		};
		// Reflection replaces the private dataCenter field so Enter and connect both use the
		// counting instance; connect must come after the swap, or it would connect the old one.
		Field f = ApplicationUtil.class.getDeclaredField("dataCenter");
		f.setAccessible(true);
		f.set(app, dc);
		gateway = connect("L1=41");
		// Built without the refresh click, so no walk runs before the back actions.
		Enter e = Robolectric.buildActivity(Enter.class, new Intent(app, Enter.class)).setup().get();

		e.findViewById(R.id.icon_back_s1).performClick();
		assertEquals(1, stops[0]);
		assertFalse(dc.isConn());

		// Reconnects so the back key has an open connection to close, giving the second count.
		assertTrue(dc.startConn("127.0.0.1", LightingGateway.TCP_PORT));
		e.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, stops[0]);
		assertFalse(dc.isConn());
	}
}
