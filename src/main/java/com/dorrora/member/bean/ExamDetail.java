/*
 * One question in detail: title, question text and the expert's reply, all read-only.
 */
package com.dorrora.member.bean;

public class ExamDetail {

	private String title;
	private String question; // 问题
	private String reply; // 专家回答

	public String getTitle() {
		return title;
	}

	public String getQuestion() {
		return question;
	}

	public String getReply() {
		return reply;
	}

}
