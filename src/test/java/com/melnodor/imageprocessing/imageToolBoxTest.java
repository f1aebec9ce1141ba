/*
 * Checks imageToolBox's colour conversions against known values and then round-trips each result
 * back through HSV2RGB.
 */
package com.melnodor.imageprocessing;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class imageToolBoxTest {

	private final imageToolBox box = new imageToolBox();

	@Test
	public void hsvAndRgbAreEachOthersInverse() {
		float[][] colors = {{255, 0, 0}, {0, 0, 255}, {255, 0, 128}, {30, 200, 90}, {120, 120, 120}, {0, 0, 0}};
		// Hue is in degrees and saturation and value in 0..1. For (255,0,128), the hue is 360 -
		// 60*128/255 = 329.9.
		float[][] hsv = {{0, 1, 1}, {240, 1, 1}, {329.9f, 1, 1}, {141.2f, 0.85f, 0.784f}, {0, 0, 0.47f}, {0, 0, 0}};
		for (int i = 0; i < colors.length; i++) {
			float[] c = colors[i];
			float[] h = box.RGB2HSV(c[0], c[1], c[2]);
			assertArrayEquals(hsv[i], h, 0.1f);
			assertArrayEquals(c, box.HSV2RGB(h[0], h[1], h[2]), 0.01f);
		}
	}
}
