/*
 * A serializable music track: name, mp3Url and a duration, read through getters only.
 */
package com.dorrora.member.bean;

import java.io.Serializable;

public class BabyMusic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String mp3Url;
	private int duration; // 毫秒

	public String getName() {
		return name;
	}

	public String getMp3Url() {
		return mp3Url;
	}

	public int getDuration() {
		return duration;
	}

}
