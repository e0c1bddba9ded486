/*
 * Two levels with getters only: a list of ability types, each holding a name and its Question
 * list; either list is null when the reply left it unset.
 */
package com.dorrora.member.ui.pingce;

import java.util.List;

/**
 * 测评题目, 按能力类型分组
 */
public class AbilityTypes {

	private List<AbilityType> abilityTypes;

	public List<AbilityType> getAbilityTypes() {
		return abilityTypes;
	}

	public static class AbilityType {

		private String name;
		private List<Question> questions;

		public String getName() {
			return name;
		}

		public List<Question> getQuestions() {
			return questions;
		}

	}

}
