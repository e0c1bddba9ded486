/*
 * A getter-only option; Question's answerId holds one of these ids.
 */
package com.dorrora.member.ui.pingce;

/**
 * 题目的一个选项
 */
public class Choice {

	private int id;
	private String name;
	private int selectUserCount; // 选择该项的人数

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSelectUserCount() {
		return selectUserCount;
	}

}
