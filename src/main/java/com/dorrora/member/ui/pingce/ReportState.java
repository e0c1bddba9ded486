/*
 * Holds one TestReportModel through a plain getter and setter.
 */
package com.dorrora.member.ui.pingce;

public class ReportState{

	private TestReportModel report;
	
	public TestReportModel getReport() {
		return report;
	}


	public void setReport(TestReportModel report) {
		this.report = report;
	}


	
}
