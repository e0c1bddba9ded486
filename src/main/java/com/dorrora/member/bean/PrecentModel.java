/*
 * Holds a single int, beatPercent, with a getter only.
 */
package com.dorrora.member.bean;

public class PrecentModel {

	private int beatPercent;

	public int getBeatPercent() {
		return beatPercent;
	}

}
