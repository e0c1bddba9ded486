/*
 * Holds a list of PrecentModel entries with two counts, testCount and testPerson; abilityTypes
 * stays null until set, so callers iterating it must check first.
 */
package com.dorrora.member.bean;

import java.util.List;

public class StatsTestModel {

	private List<PrecentModel> abilityTypes;

	private int testCount;
	private int testPerson;

	public List<PrecentModel> getAbilityTypes() {
		return abilityTypes;
	}

	public void setAbilityTypes(List<PrecentModel> abilityTypes) {
		this.abilityTypes = abilityTypes;
	}

	public int getTestCount() {
		return testCount;
	}

	public void setTestCount(int testCount) {
		this.testCount = testCount;
	}

	public int getTestPerson() {
		return testPerson;
	}

	public void setTestPerson(int testPerson) {
		this.testPerson = testPerson;
	}

}
