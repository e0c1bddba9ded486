/*
 * Getters only. The nested AbilityType and QuestionChoice are separate from
 * AbilityTypes.AbilityType and carry just ids and a name. The user's choice is a QuestionChoice
 * id, which is matched against the ids in questionChoices to find the option picked.
 */
package com.dorrora.member.ui.pingce;

import java.util.List;

/**
 * 题目分析: 各选项的选择人数和用户的选择
 */
public class AnalyQuestion {

	private String title;
	private String direction; // 说明
	private AbilityType abilityType;
	private QuestionChoice questionChoice; // 用户的选择
	private List<Choice> questionChoices;

	public String getTitle() {
		return title;
	}

	public String getDirection() {
		return direction;
	}

	public AbilityType getAbilityType() {
		return abilityType;
	}

	public QuestionChoice getQuestionChoice() {
		return questionChoice;
	}

	public List<Choice> getQuestionChoices() {
		return questionChoices;
	}

	public static class AbilityType {

		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

	}

	public static class QuestionChoice {

		private int id;

		public int getId() {
			return id;
		}

	}

}
