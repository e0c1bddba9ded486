/*
 * A story: its name and its URL, both strings.
 */
package com.dorrora.member.bean;

public class StoryBean {

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

}
