/*
 * A month age and the time it was recorded, both held as strings.
 */
package com.dorrora.member.bean;

public class MonthListItem {

	private String monthAge;
	private String createTime; // yyyy-MM-dd HH:mm:ss

	public String getMonthAge() {
		return monthAge;
	}

	public String getCreateTime() {
		return createTime;
	}

}
