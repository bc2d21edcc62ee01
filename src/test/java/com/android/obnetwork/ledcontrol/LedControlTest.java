/*
 * Drives LedControlActivity03, LedControlActivity02 and LedGradientActivity as a user would and
 * checks their effect on a LightingGateway on this machine. Every test waits through await. await
 * polls a light's describe bytes and also requires one reply message per set frame the gateway
 * logged, so a test never moves on with answers still in flight. Frames are read back through
 * sets, counted from a mark taken before the step under test.
 */
package com.android.obnetwork.ledcontrol;

import static com.android.obnetwork.AppTestSupport.pumpUntil;
import static com.android.obnetwork.main.EnterTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.obnetwork.R;
import com.android.obnetwork.app.widget.SlipButton;
import com.android.obnetwork.main.Enter;
import com.android.obnetwork.main.EnterTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.stream.Collectors;

import gateway.LightingGateway;

/** Light screens against the stand-in, reached from Enter as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class LedControlTest
{
	private LightingGateway gateway;
	/**
	 * Count of app messages whose what is 0xa100; await compares it with the number of set frames.
	 */
	private int replies;

	@Before
	public void setUp() throws Exception
	{
		app().regist(m -> replies += m.what == 0xa100 ? 1 : 0);
		gateway = connect("L1=41 L2=41 L3=41 L4=41 C1=61 S1=04 G1=L3,L4");
		set(gateway, "L2", 0x41, 0, 0, 0, 0, 0, 0);
	}

	@After
	public void tearDown()
	{
		// Stops the app's connection first, then the gateway, so the next test starts with
		// neither.
		app().getDataCenter().stopConn();
		gateway.stop();
	}

	/** Enter's LED button opens 03 (a colour light exists). */
	private ActivityController<LedControlActivity03> screen03() throws Exception
	{
		ActivityController<Enter> e = enter();
		e.get().findViewById(R.id.led).performClick();
		return open(e);
	}

	/** 03's colour-change button opens 02 (a warm/white light is on). */
	private ActivityController<LedControlActivity02> screen02() throws Exception
	{
		ActivityController<LedControlActivity03> c = screen03();
		c.get().findViewById(R.id.color_change).performClick();
		return open(c);
	}

	private List<byte[]> sets(int from)
	{
		List<byte[]> all = gateway.received();
		// Only frames with byte 4 equal to 0x81 and byte 5 equal to 0 count; from lets a test skip
		// frames logged before its mark.
		return all.subList(from, all.size()).stream().filter(f -> f[4] == (byte) 0x81 && f[5] == 0)
				.collect(Collectors.toList());
	}

	/** Waits until the light holds these describe bytes and the app has every reply. */
	private void await(String id, int... d) throws InterruptedException
	{
		assertTrue(id, pumpUntil(5000, () -> {
			byte[] now = gateway.describe(id);
			for (int i = 0; i < d.length; i++)
			{
				// Describe bytes are compared unsigned, so 254 matches the byte 0xFE.
				if ((now[i] & 0xff) != d[i])
				{
					return false;
				}
			}
			// This counts frames from the start, not from a mark, because replies also counts from
			// setUp.
			return replies == sets(0).size();
		}));
	}

	/** A finger down at the first x, moved through the others, lifted at the last. */
	private static void touch(View v, float y, float... xs)
	{
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++)
		{
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Events are 10 ms apart; with a single x the finger goes down and up at the same
			// point, which is a tap.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
	}

	/** A tap on the colour ring at this fraction of a turn clockwise from 3 o'clock. */
	private static void ring(Activity a, double unit)
	{
		View v = a.findViewById(R.id.color_picker_view);
		// 0.85 of the half-size is the middle of ColorPickView's ring, which spans 0.7 to 1.0 of
		// the outer radius.
		double r = Math.min(v.getWidth(), v.getHeight()) / 2.0 * 0.85;
		// The sine is added to y because screen y points down, matching unitOf: unit 0.25 touches
		// straight below the centre.
		touch(v, (float) (v.getHeight() / 2.0 + r * Math.sin(2 * Math.PI * unit)),
				(float) (v.getWidth() / 2.0 + r * Math.cos(2 * Math.PI * unit)));
	}

	/** Drags the slider's thumb from the far end to this fraction of its track and lets go. */
	private static SeekBar drag(Activity a, float fraction)
	{
		SeekBar bar = a.findViewById(R.id.seekbar);
		int w = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		// The finger starts at the end away from the target (left for fractions above one half,
		// right otherwise), so the thumb always moves.
		touch(bar, bar.getHeight() / 2f, bar.getPaddingLeft() + (fraction > 0.5f ? 0 : w),
				bar.getPaddingLeft() + fraction * w);
		return bar;
	}

	private static void pick(Activity a, int position)
	{
		ListView list = a.findViewById(R.id.led_set_choice);
		// The clicked view is a fresh one from the adapter, not the row on screen, and the
		// position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static int progress(Activity a)
	{
		return ((SeekBar) a.findViewById(R.id.seekbar)).getProgress();
	}

	/** be_big_small's dialog: clicks its button and returns the screen the app then asks for. */
	private static Intent bigSmall(Activity a, int button)
	{
		a.findViewById(R.id.be_big_small01).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
		// Runs posted work, so the dialog's dismissal and any start request have happened before
		// the checks.
		shadowOf(a.getMainLooper()).idle();
		assertFalse(d.isShowing());
		// null when the button started nothing, as the negative button does in
		// bigSmallDialogOpensGradientForTheChosenLight.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The warm/white screen. */
	@Test
	public void warmWhiteScreenSendsOnlyForLightsThatAreOn() throws Exception
	{
		LedControlActivity02 a = screen02().get();
		assertEquals(3, ((ListView) a.findViewById(R.id.led_set_choice)).getAdapter().getCount());
		pick(a, 0);
		assertEquals(100, progress(a));
		assertEquals(0, level(a, R.id.led_on_off));

		// The middle of the first of 02's eight segments.
		ring(a, 0.5 / 8);
		await("L1", 254, 100, 154);
		int p = drag(a, 0.5f).getProgress();
		// 02's slider maps progress p to p * 140 / 100 + 114, so p = 50 gives 184.
		await("L1", (int) (p * 140F / 100F) + 114, 100, 154);
		// The first tap switches the light off, with brightness 0 and the slider at 0; the second
		// switches it back on at 255 with the slider at 100.
		a.findViewById(R.id.icon_light_s1).performClick();
		await("L1", 0, 100, 154);
		assertEquals(1, level(a, R.id.led_on_off));
		assertEquals(0, progress(a));
		a.findViewById(R.id.icon_light_s1).performClick();
		await("L1", 255, 100, 154);
		assertEquals(0, level(a, R.id.led_on_off));
		assertEquals(100, progress(a));

		a.findViewById(R.id.jianbian01).performClick();
		ring(a, 1.5 / 8);
		await("L1", 254, 254, 0);
		int mark = gateway.received().size();
		// After jianbian01 the last set frame carries 1 in byte 23.
		assertEquals(1, sets(0).get(sets(0).size() - 1)[23]);

		pick(a, 1);
		assertEquals(0, progress(a));
		assertEquals(1, level(a, R.id.led_on_off));
		// L2 is off, so this touch sends nothing. The single frame after mark is the one for row
		// 2, which changes L3 and L4 together.
		ring(a, 0.5 / 8);
		pick(a, 2);
		ring(a, 7.5 / 8);
		await("L3", 254, 0, 254);
		await("L4", 254, 0, 254);
		assertEquals(1, sets(mark).size());
		assertEquals((byte) 0x80, sets(mark).get(0)[7]);

		a.findViewById(R.id.color_change).performClick();
		assertEquals(LedControlActivity03.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The colour screen. */
	@Test
	public void colourScreenSendsWheelColourBrightnessAndOnOff() throws Exception
	{
		LedControlActivity03 a = screen03().get();
		assertEquals(1, ((ListView) a.findViewById(R.id.led_set_choice)).getAdapter().getCount());
		pick(a, 0);
		assertEquals(254, progress(a));
		assertEquals(0, level(a, R.id.led_on_off));

		// A third of a turn lands on HUES[2], one of the wheel's stops, so the colour is not a
		// mix.
		ring(a, 2 / 6.0);
		await("C1", 254, 0, 0, 0, 0, 255);
		int p = drag(a, 0.5f).getProgress();
		// 03 sends the slider's progress unchanged as the brightness.
		await("C1", p, 0, 0, 0, 0, 255);
		a.findViewById(R.id.icon_light_s1).performClick();
		await("C1", 0, 0, 0, 0, 0, 255);
		assertEquals(1, level(a, R.id.led_on_off));
		assertEquals(0, progress(a));

		a.findViewById(R.id.color_change).performClick();
		assertEquals(LedControlActivity02.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A touch that leaves the slider where it was sends nothing, here on lights that are off. */
	@Test
	public void unmovedSliderSendsNothing() throws Exception
	{
		set(gateway, "L1", 0x41, 0, 127, 127, 0, 0, 0);
		set(gateway, "C1", 0x61, 0, 0, 0, 255, 255, 255);
		int mark = gateway.received().size();
		ActivityController<LedControlActivity03> c3 = screen03();
		SeekBar bar = c3.get().findViewById(R.id.seekbar);
		// A tap at the slider's left end on each screen; the last line waits and expects no set
		// frame after mark.
		touch(bar, bar.getHeight() / 2f, bar.getPaddingLeft());
		c3.get().findViewById(R.id.color_change).performClick();
		bar = open(c3).get().findViewById(R.id.seekbar);
		touch(bar, bar.getHeight() / 2f, bar.getPaddingLeft());
		// pumpUntil returns false only after the full 500 ms, so this test always spends that
		// long.
		assertFalse(pumpUntil(500, () -> !sets(mark).isEmpty()));
	}

	/** be_big_small's dialog on either screen opens LedGradientActivity for the chosen light. */
	@Test
	public void bigSmallDialogOpensGradientForTheChosenLight() throws Exception
	{
		ActivityController<LedControlActivity03> c = screen03();
		LedControlActivity03 a3 = c.get();
		assertNull(bigSmall(a3, DialogInterface.BUTTON_NEGATIVE));
		a3.findViewById(R.id.be_big_small01).performClick();
		Intent i = bigSmall(a3, DialogInterface.BUTTON_POSITIVE);
		assertEquals(LedGradientActivity.class.getName(), i.getComponent().getClassName());
		// LEDID carries the chosen light's outline title, here C1's.
		assertEquals(node("C1").getOutlineTitle(), i.getStringExtra("LEDID"));

		a3.findViewById(R.id.color_change).performClick();
		ActivityController<LedControlActivity02> c2 = open(c);
		assertFalse(a3.isFinishing()); // a screen left for the next one stays to come back to
		LedControlActivity02 a2 = c2.get();
		pick(a2, 1);
		i = bigSmall(a2, DialogInterface.BUTTON_POSITIVE);
		assertEquals(LedGradientActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(node("L2").getOutlineTitle(), i.getStringExtra("LEDID"));
		// 02 is stopped, not finished, and 03 restarts; 03's list must again hold its own single
		// row, not 02's three.
		c2.pause().stop();
		assertFalse(a2.isFinishing());
		c.restart().resume(); // back on the colour screen, which lists its own lights again
		assertEquals(1, ((ListView) a3.findViewById(R.id.led_set_choice)).getAdapter().getCount());
	}

	/** The gradient screen for the light at this place of 02's list, opened through be_big_small's dialog. */
	private LedGradientActivity gradient(int position) throws Exception
	{
		ActivityController<LedControlActivity02> c2 = screen02();
		pick(c2.get(), position);
		c2.get().findViewById(R.id.be_big_small01).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(c2.get().getMainLooper()).idle();
		// open is given the 02 controller because 02 is the screen that asked for the gradient
		// screen.
		return EnterTest.<LedGradientActivity>open(c2).get();
	}

	/** The slip switch, at once or delayed; 200 or more refused; success or failure shown. */
	@Test
	public void gradientSwitchesTheLightAtOnceOrDelayed() throws Exception
	{
		LedGradientActivity g = gradient(1);
		SlipButton slip = g.findViewById(R.id.gradient_slipbutton);
		EditText delay = g.findViewById(R.id.gradient_edittext);
		assertFalse(slip.isChecked());

		int mark = gateway.received().size();
		slip.performClick();
		await("L2", 114, 120, 120); // the brightness 02's slider gave the light it showed at 0
		// No delay was entered, so byte 7 of the first frame is 0.
		assertEquals(0, sets(mark).get(0)[7]);
		assertTrue(toasts().contains(g.getString(R.string.setingsuccess)));
		assertTrue(node("L2").isState());

		g.findViewById(R.id.gradient_delay_button01).performClick();
		delay.setText("5");
		slip.performClick();
		await("L2", 0, 120, 120);
		// The delay typed, 5, appears in byte 7 of the second frame.
		assertEquals(5, sets(mark).get(1)[7]);
		assertFalse(node("L2").isState());

		delay.setText("200");
		// Two clicks with 200: each is refused with the delay_text toast and sends nothing, which
		// the frame count of 3 below confirms.
		slip.performClick();
		slip.performClick();
		assertEquals(2, toasts().stream().filter(g.getString(R.string.delay_text)::equals).count());

		// With L2 removed, the click still sends a frame, the third since mark, but the failure
		// toast shows and the node stays off.
		app().getDataCenter().removeLight("L2".getBytes());
		assertTrue(pumpUntil(5000, () -> !gateway.hasDevice("L2")));
		delay.setText("");
		slip.performClick();
		assertTrue(pumpUntil(5000, () -> toasts().contains(g.getString(R.string.setingfail))));
		assertEquals(3, sets(mark).size());
		assertFalse(node("L2").isState());
	}

	/** Switching on keeps the light's own brightness; a delay too long to read is refused. */
	@Test
	public void gradientKeepsTheBrightnessAndRefusesUnreadableDelays() throws Exception
	{
		set(gateway, "L2", 0x41, 184, 0, 0, 0, 0, 0);
		LedGradientActivity g = gradient(1);
		SlipButton slip = g.findViewById(R.id.gradient_slipbutton);
		int mark = gateway.received().size();
		// L2 starts at 184, so the first click switches it off and the second switches it back on
		// at 184, not at the 114 seen in gradientSwitchesTheLightAtOnceOrDelayed.
		slip.performClick();
		await("L2", 0, 120, 120);
		slip.performClick();
		await("L2", 184, 120, 120);

		g.findViewById(R.id.gradient_delay_button01).performClick();
		((EditText) g.findViewById(R.id.gradient_edittext)).setText("99999999999");
		// 99999999999 is larger than an int can hold; this click is refused as 200 was, leaving
		// only the two earlier frames.
		slip.performClick();
		assertTrue(toasts().contains(g.getString(R.string.delay_text)));
		assertEquals(2, sets(mark).size());
	}

	/** 02's palette: each of the eight colours gives its warm/cool pair. */
	@Test
	public void paletteColoursMapToWarmAndCool() throws Exception
	{
		LedControlActivity02 a = screen02().get();
		// Row s holds the warm and cool values expected for palette segment s; the brightness
		// stays 254 throughout.
		int[][] warmCool = { { 100, 154 }, { 254, 0 }, { 110, 144 }, { 150, 104 }, { 190, 64 },
				{ 126, 128 }, { 60, 194 }, { 0, 254 } };
		for (int s = 0; s < 8; s++)
		{
			ring(a, (s + 0.5) / 8);
			await("L1", 254, warmCool[s][0], warmCool[s][1]);
		}
	}

	/** Brightness: 02's slider 0..100 is 114..254 (opening, picking, sending, replies); 03's is 0..255. */
	@Test
	public void slidersMapBrightness() throws Exception
	{
		set(gateway, "L1", 0x41, 184, 127, 127, 0, 0, 0);
		ActivityController<LedControlActivity02> c2 = screen02();
		LedControlActivity02 a = c2.get();
		// 184 maps back to (184 - 114) * 100 / 140 = 50.
		assertEquals(50, progress(a));
		ring(a, 1.5 / 8);
		// Picking a colour keeps the brightness at 184.
		await("L1", 184, 254, 0);
		drag(a, 0);
		await("L1", 114, 254, 0);
		drag(a, 1);
		await("L1", 254, 254, 0);
		set(gateway, "L1", 0x41, 184, 254, 0, 0, 0, 0);
		await("L1", 184);
		// A brightness changed at the gateway moves the slider too: 184 brings it back to 50.
		assertEquals(50, progress(a));
		set(gateway, "L1", 0x41, 100, 254, 0, 0, 0, 0);
		await("L1", 100);
		// 100 is below 114, the bottom of the mapping, so the slider shows 0 while led_on_off
		// stays at level 0.
		assertEquals(0, progress(a));
		assertEquals(0, level(a, R.id.led_on_off));

		a.findViewById(R.id.color_change).performClick();
		ActivityController<LedControlActivity03> c3 = open(c2);
		drag(c3.get(), 1);
		await("C1", 255);
		set(gateway, "C1", 0x61, 200, 0, 0, 9, 9, 9);
		await("C1", 200);
		// On 03 the gateway's 200 shows as progress 200, with no mapping.
		assertEquals(200, progress(c3.get()));
	}
}
