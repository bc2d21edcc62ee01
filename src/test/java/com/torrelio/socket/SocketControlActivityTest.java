/*
 * Tests SocketControlActivity against a LightingGateway holding socket S1 (kind 04). One test
 * reaches the screen through Enter and checks polling, the outlet switches and the stop on
 * leaving, by counting the frames and outlet bits the gateway holds. The other builds the screen
 * straight from a hand-made NodeElement and checks how it decodes describe bytes. tearDown stops
 * the app's connection and the gateway after each test.
 */
package com.torrelio.socket;

import static com.android.obnetwork.AppTestSupport.pumpUntil;
import static com.android.obnetwork.main.EnterTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.android.obnetwork.R;
import com.android.obnetwork.main.Enter;
import com.android.obnetwork.main.NodeElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gateway.LightingGateway;

/** The socket screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocketControlActivityTest
{
	private LightingGateway gateway;

	@After
	public void tearDown()
	{
		app().getDataCenter().stopConn();
		gateway.stop();
	}

	private static float value(Activity a, int id)
	{
		// Throws NumberFormatException if the view's text is not a number.
		return Float.parseFloat(((TextView) a.findViewById(id)).getText().toString());
	}

	private long polls()
	{
		// Counts command 0x0100 frames (bytes 4 and 5 are 1 and 0) whose ID, starting at byte 9,
		// begins with S: the state polls for S1.
		return gateway.received().stream().filter(f -> f[4] == 1 && f[5] == 0 && f[9] == 'S').count();
	}

	private boolean outlets(int bits)
	{
		// Byte 6 of the gateway's describe is S1's outlet bits: 1 outlet 1, 2 outlet 2, 3 both.
		return gateway.describe("S1")[6] == bits;
	}

	/** Polls every second, shows power and energy, switches send both outlets' bits, leaving stops it. */
	@Test
	public void socketScreenPollsSwitchesAndStopsWhenLeft() throws Exception
	{
		gateway = connect("S1=04 watts=2000");
		ActivityController<Enter> e = enter();
		e.get().findViewById(R.id.int_socket).performClick();
		ActivityController<SocketControlActivity> c = open(e);
		SocketControlActivity a = c.get();
		// Counted first, so three new polls are needed.
		long start = polls();
		assertTrue(pumpUntil(5000, () -> polls() >= start + 3));
		assertEquals(0, value(a, R.id.power_text), 0);

		a.findViewById(R.id.slidebutton01).performClick();
		assertTrue(pumpUntil(5000, () -> outlets(1)));
		assertTrue(pumpUntil(5000, () -> Math.abs(value(a, R.id.power_text) - 2000) < 1));
		assertTrue(pumpUntil(5000, () -> value(a, R.id.energy_text) > 0));
		a.findViewById(R.id.slidebutton02).performClick();
		// The second outlet on as well gives bits 3 and twice 2000 W.
		assertTrue(pumpUntil(5000, () -> outlets(3)));
		assertTrue(pumpUntil(5000, () -> Math.abs(value(a, R.id.power_text) - 4000) < 1));
		a.findViewById(R.id.slidebutton01).performClick();
		// Turning outlet 1 off leaves bits 2.
		assertTrue(pumpUntil(5000, () -> outlets(2)));

		a.findViewById(R.id.icon_back_s1).performClick();
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		// A condition that never holds just pumps the looper for the time given, letting any poll
		// already due go out before counting.
		pumpUntil(1200, () -> false);
		long left = polls();
		pumpUntil(2500, () -> false);
		assertEquals(left, polls());
	}

	/**
	 * Power and energy are 24-bit big-endian counts sent xor 0xFF; a lost connection (what 0 with no
	 * data, from the reader or a failed poll) leaves the open screen running.
	 */
	@Test
	public void readsInvertedCountsAndOutlivesALostConnection() throws Exception
	{
		gateway = connect("S1=04");
		NodeElement s = new NodeElement("S1\0\0\0\0\0\0\0", "S1\0\0\0\0\0\0\0", false, false, "SMARTSOCKET", 0,
				false, true);
		s.setType(4);
		// Bytes 0 to 2 xor 0xFF give 00 01 02, a power count of 0x000102 = 258, and bytes 3 to 5
		// give 01 23 45, an energy count of 0x012345 = 74565, so 258 * 0.26855 and 74565 / 2400
		// are expected.
		s.setDescribe(new int[] { 0xff, 0xfe, 0xfd, 0xfe, 0xdc, 0xba, 0, 0 });
		// Added to the app's list so the screen finds S1 without going through Enter.
		app().getLedsOutlines().add(s);
		ActivityController<SocketControlActivity> c = Robolectric
				.buildActivity(SocketControlActivity.class, new Intent(app(), SocketControlActivity.class)).create();
		SocketControlActivity a = c.get();
		assertEquals(0x000102 * 0.26855f, value(a, R.id.power_text), 0);
		assertEquals(0x012345 / 2400.0f, value(a, R.id.energy_text), 0);

		int[] lost = new int[1];
		app().regist(m -> lost[0] += m.what == 0 && m.getData().getByteArray("data") == null ? 1 : 0);
		c.start().resume();
		// After resume a poll replaces them with the gateway's S1, which has no outlet on and has
		// used no energy.
		assertTrue(pumpUntil(5000, () -> value(a, R.id.energy_text) == 0));
		app().getDataCenter().stopConn();
		assertTrue(pumpUntil(5000, () -> lost[0] >= 2));
		c.pause();
	}
}
