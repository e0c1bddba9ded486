/*
 * Getters only. The lowercase keyAbility names both the nested class and the field that lists it;
 * each entry carries a month age as a string, a name, and Abilitie items pairing ability text with
 * a tip.
 */
package com.dorrora.member.ui.pingce;

import java.util.List;

/**
 * 关键能力: 每个能力类型的要点和建议
 */
public class KeyAbilitys {

	private List<keyAbility> keyAbility;

	public List<keyAbility> getKeyAbility() {
		return keyAbility;
	}

	public static class keyAbility {

		private String monthAge;
		private String name;
		private List<Abilitie> abilities;

		public String getMonthAge() {
			return monthAge;
		}

		public String getName() {
			return name;
		}

		public List<Abilitie> getAbilities() {
			return abilities;
		}

	}

	public static class Abilitie {

		private String ability;
		private String tip;

		public String getAbility() {
			return ability;
		}

		public String getTip() {
			return tip;
		}

	}

}
