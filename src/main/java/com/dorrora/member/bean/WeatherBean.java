/*
 * Weather text and an icon, both held as strings.
 */
package com.dorrora.member.bean;

public class WeatherBean {

	private String weathString;
	private String img2; // 天气图标

	public String getWeathString() {
		return weathString;
	}

	public String getImg2() {
		return img2;
	}

}
