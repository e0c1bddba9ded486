/*
 * answerId is the only writable field and has no getter here; it stays 0 until setAnswerId records
 * the id of the Choice picked.
 */
package com.dorrora.member.ui.pingce;

import java.util.List;

/**
 * 测评题目
 */
public class Question {

	private int id;
	private String title;
	private List<Choice> choices;
	private int answerId; // 用户选择的选项id

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<Choice> getChoices() {
		return choices;
	}

	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}

}
