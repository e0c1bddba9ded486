/*
 * Returns a random colour from a fixed five-colour palette. One shared Random serves every call,
 * so picks are independent and may repeat.
 */
package com.dorrora.member.utils;

import android.graphics.Color;

import java.util.Random;

/**
 * A small fixed palette of background colours.
 */
public class ColorTemplate {

	private static final int[] COLORS = { Color.rgb(0x99, 0xCC, 0x00), Color.rgb(0xFF, 0xBB, 0x33),
			Color.rgb(0xAA, 0x66, 0xCC), Color.rgb(0x33, 0xB5, 0xE5), Color.rgb(0xFF, 0x44, 0x44) };

	private static final Random RANDOM = new Random();

	/**
	 * @return one palette colour, picked at random on every call
	 */
	public static int getRaddomColor() {
		// nextInt(COLORS.length) yields 0 to 4, always a valid index.
		return COLORS[RANDOM.nextInt(COLORS.length)];
	}
}
