/*
 * A list of question titles, delivered together with an int minId.
 */
package com.dorrora.member.bean;

import java.util.List;

public class ExamListModel {

	private List<QuestionTitleModel> list;
	private int minId;

	public List<QuestionTitleModel> getList() {
		return list;
	}

	public int getMinId() {
		return minId;
	}

}
