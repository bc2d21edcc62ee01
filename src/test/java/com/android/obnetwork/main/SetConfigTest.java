/*
 * Robolectric tests of Set_Config, the settings activity, reached the way the app does it. open
 * starts a LightingGateway with five devices, one group and three nodes that only a search
 * reports, connects the shared DataCenter, refreshes Enter until six typed entries exist, and taps
 * the settings icon. The helpers then drive the fragment in details_layout: they expand rows of
 * the device tree along a path of names, open its two popups and answer the latest AlertDialog.
 * Each helper idles the main looper, so fragment transactions and click handlers have run before
 * any assert. Static flags on Set_Config and InternetFragment outlive activities, so they are
 * reset before each test.
 */
package com.android.obnetwork.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.obnetwork.AppTestSupport;
import com.android.obnetwork.R;
import com.android.obnetwork.app.ApplicationUtil;
import com.android.obnetwork.set.AboutFragment;
import com.android.obnetwork.set.DeviceFragment;
import com.android.obnetwork.set.InternetFragment;
import com.android.obnetwork.set.SearchFragment;
import com.android.obnetwork.set.SearchNodeFragment;
import com.android.obnetwork.tcp.DataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import gateway.LightingGateway;

/** The settings screen as the main screen's settings icon opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetConfigTest
{
	private LightingGateway gw;
	private ApplicationUtil app;
	/**
	 * Both controllers are kept so a test can drive both lifecycles by hand when leaving settings.
	 */
	private ActivityController<Enter> enter;
	private ActivityController<Set_Config> set;

	@Before
	public void setUp() throws Exception
	{
		// Static fields survive between tests in the same JVM, so they are cleared before each
		// one.
		Set_Config.is_intent_update = false;
		InternetFragment.is_ap_modle = false;
		AppTestSupport.wifiOnThisMachine();
	}

	@After
	public void tearDown()
	{
		if (app != null)
			app.getDataCenter().stopConn();
		if (gw != null)
			gw.stop();
	}

	/** As login and the main screen do: connect, refresh until every entry has its state, tap settings. */
	private Set_Config open(String group) throws Exception
	{
		// Yields six entries, five devices plus the group; the --find nodes only appear through a
		// device search.
		gw = AppTestSupport.gateway("--name", "HOMEGW", "--pass", "8888", "--device", "L1=41", "--device", "L2=41",
				"--device", "L3=41", "--device", "C1=61", "--device", "S1=04", "--group", group, "--find", "N1=41",
				"--find", "N2=61", "--find", "N3=04");
		app = (ApplicationUtil) RuntimeEnvironment.getApplication();
		// Mode 0 is Context.MODE_PRIVATE, the mode the other tests use by name.
		app.getSharedPreferences("setingInfo", 0).edit().putString("ip", "127.0.0.1").putString("name", "HOMEGW")
				.putString("port", "5000").putString("password", "8888").commit();
		DataCenter dc = app.getDataCenter();
		dc.dataCenterSetCode("8888");
		assertTrue(dc.startConn("127.0.0.1", 5000));
		enter = Robolectric.buildActivity(Enter.class, new Intent(app, Enter.class)).setup();
		enter.get().findViewById(R.id.fresh).performClick();
		ArrayList<NodeElement> list = app.getLedsOutlines();
		// list is the application's live list, so the lambda sees entries as the replies fill it;
		// 6 is five devices plus the group.
		assertTrue(AppTestSupport.pumpUntil(10000,
				() -> list.size() == 6 && list.stream().allMatch(n -> n.getType() != 0)));
		enter.get().findViewById(R.id.set).performClick();
		set = AppTestSupport.next(enter.get());
		// Enter is paused and stopped after settings is taken, as EnterTest.open does, so it can
		// be restarted later.
		enter.pause().stop();
		return set.get();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Fragment detail(Set_Config s)
	{
		idle();
		// Replacements committed by click handlers stay pending until executed, so without this
		// findFragmentById could return the old page.
		s.getFragmentManager().executePendingTransactions();
		return s.getFragmentManager().findFragmentById(R.id.details_layout);
	}

	private static ListView devices(Set_Config s)
	{
		return (ListView) detail(s).getView().findViewById(R.id.device_frament_listview);
	}

	private static void clickRow(ListView lv, int pos)
	{
		// The row view comes straight from the adapter, and pos serves as both position and id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		idle();
	}

	/** Row texts, IDs without their trailing '\0'. */
	private static List<String> titles(ListView lv, int textId)
	{
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			t.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(textId)).getText().toString()
					.replace("\0", ""));
		return t;
	}

	private static List<String> titles(ListView lv)
	{
		return titles(lv, R.id.text);
	}

	/** Expands each row of the path whose next entry is not shown yet; returns the last one's row view. */
	private static View row(Set_Config s, String... path)
	{
		ListView lv = devices(s);
		// A row is clicked only if its child is still hidden, since a second click would collapse
		// it. For the path SMARTLIGHTING, G1, L1 it clicks SMARTLIGHTING if G1 is hidden, then G1
		// if L1 is hidden.
		for (int i = 0; i < path.length - 1; i++)
			if (!titles(lv).contains(path[i + 1]))
				clickRow(lv, titles(lv).indexOf(path[i]));
		int pos = titles(lv).indexOf(path[path.length - 1]);
		// The failure message lists the visible titles, showing where the path stopped.
		assertTrue(path[path.length - 1] + " in " + titles(lv), pos >= 0);
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** Taps the row itself (a device row opens PopupWindow02). */
	private static void tapRow(Set_Config s, String... path)
	{
		row(s, path);
		// The adapter is read again after row, since expanding has shifted the positions.
		clickRow(devices(s), titles(devices(s)).indexOf(path[path.length - 1]));
	}

	private static PopupWindow popup()
	{
		// Robolectric returns only the latest popup on the application, so earlier popups are no
		// longer reachable here.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView popupList()
	{
		return (ListView) popup().getContentView().findViewById(R.id.listview);
	}

	/** Taps the row's icon and picks an entry of PopupWindow01 (0 rename, 1 delete). */
	private static void iconMenu(Set_Config s, int entry, String... path)
	{
		row(s, path).findViewById(R.id.icon02).performClick();
		clickRow(popupList(), entry);
	}

	/** Types the text (if any) into the dialog that opened last and taps OK. */
	private static void confirm(String text)
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A null text leaves the dialog as it is, for confirmations with no field; otherwise the
		// dialog's view must be an EditText or the cast fails.
		if (text != null)
			((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private NodeElement node(String id)
	{
		for (NodeElement n : app.getLedsOutlines())
			if (n.getId().replace("\0", "").equals(id))
				return n;
		return null;
	}

	private static boolean backKeyCloses(Set_Config s)
	{
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// isFinishing tells whether the key closed the activity; nothing is destroyed here.
		return s.isFinishing();
	}

	private static int command(byte[] frame)
	{
		// The same 16-bit command as in LoginTest.frames: byte 4 is the high half, byte 5 the low.
		return (frame[4] & 0xff) << 8 | frame[5] & 0xff;
	}

	/** Each menu entry shows its page; while a search runs, the menu, home icon and back key do nothing. */
	@Test
	public void menuShowsEachPageAndIsLockedWhileSearching() throws Exception
	{
		Set_Config s = open("G1=L2");
		// The settings screen opens on the search page.
		assertTrue(detail(s) instanceof SearchFragment);
		ListView menu = (ListView) s.findViewById(R.id.menu_list);
		Class<?>[] pages = { InternetFragment.class, SearchFragment.class, DeviceFragment.class, AboutFragment.class };
		for (int i = 0; i < pages.length; i++)
		{
			clickRow(menu, i);
			assertEquals(pages[i], detail(s).getClass());
		}
		// Opening a node search from the device page locks navigation: menu row 0 leaves it in
		// place, and neither home nor back finishes.
		clickRow(menu, 2);
		detail(s).getView().findViewById(R.id.device_frament_button01).performClick();
		assertTrue(detail(s) instanceof SearchNodeFragment);
		clickRow(menu, 0);
		assertTrue(detail(s) instanceof SearchNodeFragment);
		s.findViewById(R.id.set_config_home).performClick();
		assertFalse(s.isFinishing());
		assertFalse(backKeyCloses(s));
		// The search page's own back button returns to the device page, after which home finishes.
		detail(s).getView().findViewById(R.id.set_back_s1).performClick();
		assertTrue(detail(s) instanceof DeviceFragment);
		s.findViewById(R.id.set_config_home).performClick();
		assertTrue(s.isFinishing());
	}

	private static int level(View page, int id)
	{
		// Each mode button holds an ap_client image whose level is 1 when its mode is selected and
		// 0 otherwise.
		return ((ImageView) page.findViewById(id).findViewById(R.id.ap_client)).getDrawable().getLevel();
	}

	/** The Internet page shows the mode, the client SSID and the gateway's name; AP switches to AP mode. */
	@Test
	public void internetPageShowsModeSsidAndNameAndSwitchesToAp() throws Exception
	{
		Set_Config s = open("G1=L2");
		clickRow((ListView) s.findViewById(R.id.menu_list), 0);
		View page = detail(s).getView();
		assertEquals("HOMEGW", ((TextView) page.findViewById(R.id.get_conname)).getText().toString());
		assertEquals("client SSID: HomeWifi", ((TextView) page.findViewById(R.id.client_SSID)).getText().toString());
		assertEquals(0, level(page, R.id.ap_client_ap));
		assertEquals(1, level(page, R.id.ap_client_client));
		// Exactly one frame must follow the AP tap, and its command is 0x8001.
		int before = gw.received().size();
		page.findViewById(R.id.ap_client_ap).performClick();
		assertTrue(AppTestSupport.pumpUntil(5000, () -> level(page, R.id.ap_client_ap) == 1));
		assertEquals(0, level(page, R.id.ap_client_client));
		assertEquals(before + 1, gw.received().size());
		assertEquals(0x8001, command(gw.received().get(before)));
	}

	/**
	 * The device list expands and collapses; Search lists each device found once and its back button
	 * stops the search; Release all clears the gateway and the list; leaving refreshes the main screen.
	 */
	@Test
	public void deviceListExpandsSearchesReleasesAndRefreshesMainScreen() throws Exception
	{
		Set_Config s = open("G1=L2,L3");
		clickRow((ListView) s.findViewById(R.id.menu_list), 2);
		ListView lv = devices(s);
		// Collapsed, the tree shows only the two category rows.
		assertEquals(Arrays.asList("SMARTLIGHTING", "SMARTSOCKET"), titles(lv));
		clickRow(lv, 0);
		List<String> rows = titles(lv);
		// The three children of SMARTLIGHTING may come in any order, so they are compared as a
		// set; G1's members stay hidden until it is expanded.
		assertEquals(new HashSet<String>(Arrays.asList("L1", "C1", "G1")), new HashSet<String>(rows.subList(1, 4)));
		assertEquals("SMARTSOCKET", rows.get(4));
		int g = rows.indexOf("G1");
		clickRow(lv, g);
		// Members are listed in group order, right under the group's row.
		assertEquals(Arrays.asList("L2", "L3"), titles(lv).subList(g + 1, g + 3));
		clickRow(lv, 0);
		assertEquals(Arrays.asList("SMARTLIGHTING", "SMARTSOCKET"), titles(lv));
		clickRow(lv, 1);
		assertEquals(Arrays.asList("SMARTLIGHTING", "SMARTSOCKET", "S1"), titles(lv));

		detail(s).getView().findViewById(R.id.device_frament_button01).performClick();
		// Blocks the main thread on purpose; pumpUntil afterwards delivers the replies that queued
		// meanwhile.
		Thread.sleep(1000);   // the replies wait while the main thread is busy
		ListView found = (ListView) detail(s).getView().findViewById(R.id.search_node_listview);
		List<String> n = Arrays.asList("N1", "N2", "N3");
		assertTrue(AppTestSupport.pumpUntil(5000, () -> titles(found).containsAll(n)));
		for (String id : n)
			assertEquals(id, 1, Collections.frequency(titles(found), id));
		int before = gw.received().size();
		detail(s).getView().findViewById(R.id.set_back_s1).performClick();
		assertTrue(AppTestSupport.pumpUntil(5000, () -> gw.received().size() > before));
		byte[] stop = gw.received().get(before);
		assertEquals(0x0003, command(stop));
		// The first frame after back must have command 0x0003 with byte 7 at zero.
		assertEquals(0, stop[7]);
		// After the search, N1 must be listed under SMARTLIGHTING in the device tree.
		row(s, "SMARTLIGHTING", "N1");

		detail(s).getView().findViewById(R.id.device_frament_button02).performClick();
		// Release all asks for confirmation without a field, so null just taps OK.
		confirm(null);
		assertTrue(AppTestSupport.pumpUntil(5000, () -> !gw.hasDevice("L1") && !gw.hasGroup("G1")));
		assertEquals(0, devices(s).getAdapter().getCount());
		assertTrue(app.getLedsOutlines().isEmpty());

		int sent = gw.received().size();
		// Once the back key finishes settings, the lifecycle is driven by hand in Android's order:
		// settings pauses, Enter restarts and resumes, then settings stops and is destroyed.
		assertTrue(backKeyCloses(s));
		set.pause();
		enter.restart().resume();
		set.stop().destroy();
		assertTrue(AppTestSupport.pumpUntil(5000, () -> gw.received().size() > sent));
		// Returning to Enter sends a 0x0004 frame, the first after the back key.
		assertEquals(0x0004, command(gw.received().get(sent)));
	}

	/** Rename and delete a device, a group member and a group. */
	@Test
	public void renameAndDeleteDevicesMembersAndGroups() throws Exception
	{
		Set_Config s = open("G1=L1,L2");
		clickRow((ListView) s.findViewById(R.id.menu_list), 2);
		// L1 is reached through G1 because it is a member here; entry 0 is rename.
		iconMenu(s, 0, "SMARTLIGHTING", "G1", "L1");
		confirm("Lamp0007");
		assertTrue(AppTestSupport.pumpUntil(5000, () -> node("Lamp0007") != null));
		assertTrue(gw.hasDevice("Lamp0007") && !gw.hasDevice("L1"));
		// The renamed device keeps its place inside G1.
		row(s, "SMARTLIGHTING", "G1", "Lamp0007");

		iconMenu(s, 0, "SMARTLIGHTING", "G1");
		confirm("Grp2");
		assertTrue(AppTestSupport.pumpUntil(5000, () -> node("Grp2") != null));
		// Renaming the group keeps its member order, and L2's parent reads Grp2 once the padding
		// is removed.
		assertEquals(Arrays.asList("Lamp0007", "L2"), gw.members("Grp2"));
		assertEquals("Grp2", node("L2").getParent().replace("\0", ""));

		iconMenu(s, 1, "SMARTLIGHTING", "Grp2", "L2");
		confirm(null);
		// Deleting a member only takes it out of the group: it moves back under SMARTLIGHTING and
		// stays a device.
		assertTrue(AppTestSupport.pumpUntil(5000, () -> !node("L2").isMhasParent()));
		assertEquals(Arrays.asList("Lamp0007"), gw.members("Grp2"));
		assertEquals("SMARTLIGHTING", node("L2").getParent());

		iconMenu(s, 1, "SMARTLIGHTING", "Grp2");
		confirm(null);
		assertTrue(AppTestSupport.pumpUntil(5000, () -> node("Grp2") == null));
		assertFalse(gw.hasGroup("Grp2"));
		// Deleting the group moves its last member back under SMARTLIGHTING.
		assertEquals("SMARTLIGHTING", node("Lamp0007").getParent());

		iconMenu(s, 1, "SMARTLIGHTING", "C1");
		confirm(null);
		assertTrue(AppTestSupport.pumpUntil(5000, () -> node("C1") == null));
		assertFalse(gw.hasDevice("C1"));
		// Passes only if L2 is now a direct child of SMARTLIGHTING.
		row(s, "SMARTLIGHTING", "L2");
		assertFalse(titles(devices(s)).contains("C1"));
	}

	/** A name is 1..8 letters or digits and not taken; each refusal has its toast and sends nothing. */
	@Test
	public void badNamesAreRefusedWithTheirToast() throws Exception
	{
		Set_Config s = open("G1=L2");
		clickRow((ListView) s.findViewById(R.id.menu_list), 2);
		// Each case pairs a name with the toast it must raise: empty, nine letters, an underscore,
		// an existing device and an existing group.
		String[][] cases = { { "", "输入不为空！！" }, { "abcdefghi", "输入超过8个字符！！" }, { "ab_c", "只能输入字母和数字！！" },
				{ "C1", "名字存在。请重新输入！！" }, { "G1", "名字存在。请重新输入！！" } };
		int sent = gw.received().size();
		for (String[] c : cases)
		{
			iconMenu(s, 0, "SMARTLIGHTING", "L1");
			confirm(c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			tapRow(s, "SMARTLIGHTING", "L1");
			// Picks the entry just before the last one, which also opens a name dialog, so both
			// name dialogs must apply the same rules.
			clickRow(popupList(), popupList().getAdapter().getCount() - 2);
			confirm(c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			// Dismissed so that next round's popup is the latest one.
			popup().dismiss();
		}
		// Half a second with no new frame shows that no refusal sent anything.
		assertFalse(AppTestSupport.pumpUntil(500, () -> gw.received().size() != sent));
		assertTrue(gw.hasDevice("L1") && gw.members("G1").equals(Arrays.asList("L2")));
	}

	/** The group popup puts the device in a listed group or a new one. */
	@Test
	public void groupPopupPutsTheDeviceInAGroupOrANewOne() throws Exception
	{
		Set_Config s = open("G1=L2,L3");
		clickRow((ListView) s.findViewById(R.id.menu_list), 2);
		tapRow(s, "SMARTLIGHTING", "L1");
		PopupWindow p = popup();
		// For a device outside any group, the popup lists the existing groups and then two fixed
		// entries.
		assertEquals(Arrays.asList("G1", "创建组", "取消"), titles(popupList(), R.id.text02));
		int before = gw.received().size();
		clickRow(popupList(), 0);
		assertTrue(AppTestSupport.pumpUntil(5000, () -> !p.isShowing()));
		// A single tap must send at most one 0x8006 frame, checked over half a second.
		assertFalse(AppTestSupport.pumpUntil(500, () -> gw.received().subList(before, gw.received().size()).stream()
				.filter(f -> command(f) == 0x8006).count() > 1));
		// The new member is appended after the existing ones.
		assertEquals(Arrays.asList("L2", "L3", "L1"), gw.members("G1"));
		assertEquals("G1", node("L1").getParent().replace("\0", ""));

		tapRow(s, "SMARTLIGHTING", "C1");
		PopupWindow q = popup();
		int sent = gw.received().size();
		clickRow(popupList(), 0);   // a colour light does not join a group of warm/white lights
		// No frame goes out within half a second, and the popup stays open.
		assertFalse(AppTestSupport.pumpUntil(500, () -> gw.received().size() != sent));
		assertTrue(q.isShowing());
		// Entry 1, after the only listed group, asks for the new group's name.
		clickRow(popupList(), 1);
		confirm("Grp9");
		assertTrue(AppTestSupport.pumpUntil(5000, () -> !q.isShowing()));
		assertEquals(Arrays.asList("C1"), gw.members("Grp9"));
		// Compared without stripping padding, unlike L1's parent above.
		assertEquals("Grp9", node("C1").getParent());
		assertTrue(node("Grp9").isMhasChild());
		row(s, "SMARTLIGHTING", "Grp9", "C1");

		tapRow(s, "SMARTSOCKET", "S1");
		PopupWindow r = popup();
		// Under SMARTSOCKET no existing group is offered, and entry 1 just closes the popup.
		assertEquals(Arrays.asList("创建组", "取消"), titles(popupList(), R.id.text02));
		clickRow(popupList(), 1);
		assertFalse(r.isShowing());
	}
}
