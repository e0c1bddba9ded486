/*
 * One question in a list: id, a name, a title and an int read count.
 */
package com.dorrora.member.bean;

public class QuestionTitleModel {

	private String id;
	private String name;
	private String title;
	private int readCount;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public int getReadCount() {
		return readCount;
	}

}
