/*
 * Getters only: the month age as an int, plus one TestResult per ability.
 */
package com.dorrora.member.ui.pingce;

import java.util.List;

/**
 * 测评报告
 */
public class TestReportModel {

	private int monthAge;
	private List<TestResult> testResult;

	public int getMonthAge() {
		return monthAge;
	}

	public List<TestResult> getTestResult() {
		return testResult;
	}

}
