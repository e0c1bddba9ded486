/*
 * A video entry with id, name, title, image and a boolean subs flag, read through getters only.
 */
package com.dorrora.member.bean;

public class VideoModel {

	private int id;
	private String name;
	private String title;
	private String img;
	private boolean subs;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public boolean isSubs() {
		return subs;
	}

}
