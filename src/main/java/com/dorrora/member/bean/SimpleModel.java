/*
 * An id-and-name pair; the two-argument constructor leaves title null, and the empty one also
 * leaves id 0.
 */
package com.dorrora.member.bean;

public class SimpleModel {

	private int id;
	private String name;
	private String title;

	public SimpleModel() {
	}

	public SimpleModel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

}
