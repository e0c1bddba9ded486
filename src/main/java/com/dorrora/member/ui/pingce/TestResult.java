/*
 * Getters only; abilityMonthAge is an int on the same scale as TestReportModel's monthAge, so the
 * two can be compared.
 */
package com.dorrora.member.ui.pingce;

/**
 * 一项能力的测评结果
 */
public class TestResult {

	private String name;
	private int abilityMonthAge; // 该能力相当的月龄
	private String direction;

	public String getName() {
		return name;
	}

	public int getAbilityMonthAge() {
		return abilityMonthAge;
	}

	public String getDirection() {
		return direction;
	}

}
