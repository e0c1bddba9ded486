/*
 * Read-only album record: id, title, count, small and big image, and month age, with no setters
 * here. It is serializable under a fixed version id.
 */
package com.dorrora.member.bean;

import java.io.Serializable;

public class AlbumBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private int count;
	private String small; // 小图
	private String big; // 大图
	private String monthAge;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public String getSmall() {
		return small;
	}

	public String getBig() {
		return big;
	}

	public String getMonthAge() {
		return monthAge;
	}

}
