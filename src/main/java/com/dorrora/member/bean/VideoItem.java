/*
 * Read-only video data: int id, name, title, image, a URL and an int play count.
 */
package com.dorrora.member.bean;

/**
 * A playable video: an item of the baby video list and of the lecture / children's film lists.
 */
public class VideoItem {

	private int id;
	private String name;
	private String title;
	private String img;
	private String url;
	private int playTimes;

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

	public String getUrl() {
		return url;
	}

	public int getPlayTimes() {
		return playTimes;
	}

}
