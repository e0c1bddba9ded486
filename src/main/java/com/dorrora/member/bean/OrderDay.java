/*
 * Day entry pairing a date text with a weekday text.
 */
package com.dorrora.member.bean;

public class OrderDay {

	private String date;
	private String week;

	public String getWeekday() {
		return week;
	}

	public void setWeekday(String week) {
		this.week = week;
	}

	public String getDay() {
		return date;
	}

	public void setDay(String day) {
		this.date = day;
	}

	/**
	 * Returns characters 8 and 9, the day of month in a yyyy-MM-dd value; a shorter date throws.
	 */
	public String getShowDay() {
		return date.substring(8, 10);
	}

	public String getShowWeek() {
		return week.substring(2, 3);
	}

}
