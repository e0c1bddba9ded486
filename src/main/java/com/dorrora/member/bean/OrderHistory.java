/*
 * One order record: id, date, hour and minute as separate strings, and the teacher's name.
 */
package com.dorrora.member.bean;

public class OrderHistory {

	private String id;
	private String date;
	private String hour;
	private String minute;
	private String teacherName;

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getHour() {
		return hour;
	}

	public String getMinute() {
		return minute;
	}

	public String getTeacherName() {
		return teacherName;
	}

}
