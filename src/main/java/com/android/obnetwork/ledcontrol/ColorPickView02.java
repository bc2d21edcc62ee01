/*
 * Gives the wheel eight solid segments. The static block builds paired colour stops with matching
 * positions for the sweep gradient. getColorAt picks by segment index instead of mixing, so the
 * colour reported is always an entry of PALETTE.
 */
package com.android.obnetwork.ledcontrol;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Warm/white palette: the ring is eight equal segments, clockwise from 3 o'clock, of exactly the
 * colours LedControlActivity02 maps, and a touch reports its segment's colour unchanged.
 */
public class ColorPickView02 extends ColorPickView {

	private static final int[] PALETTE = new int[] { 0xFFFFFF00, 0xFFFFFFFF,
			0xFFFFFF33, 0xFFFFFF99, 0xFFFFFFCC, 0xFFFFFF66, 0xFFFFD942,
			0xFFFFCC00 };

	// Each colour twice, at its segment's start and end, so the gradient has hard edges.
	private static final int[] RING_COLORS = new int[PALETTE.length * 2];
	private static final float[] RING_POSITIONS = new float[PALETTE.length * 2];
	static {
		for (int i = 0; i < PALETTE.length; i++) {
			RING_COLORS[2 * i] = PALETTE[i];
			RING_COLORS[2 * i + 1] = PALETTE[i];
			// Segment i runs from i/8 to (i+1)/8, for example 0.125 to 0.25 for i = 1. The next
			// segment starts at the same position, so no blend is drawn between the two.
			RING_POSITIONS[2 * i] = (float) i / PALETTE.length;
			RING_POSITIONS[2 * i + 1] = (float) (i + 1) / PALETTE.length;
		}
	}

	public ColorPickView02(Context context) {
		this(context, null);
	}

	public ColorPickView02(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int[] getRingColors() {
		return RING_COLORS;
	}

	@Override
	protected float[] getRingPositions() {
		return RING_POSITIONS;
	}

	@Override
	protected int getColorAt(float unit) {
		// unit 0.3 gives 2.4, which is segment 2. The clamp keeps unit 1, or any negative value,
		// inside the palette.
		int segment = (int) (unit * PALETTE.length);
		return PALETTE[Math.max(0, Math.min(segment, PALETTE.length - 1))];
	}
}
