/*
 * Wraps the list of OrderHour entries of one answer.
 */
package com.dorrora.member.bean;

import java.util.List;

public class OrderHourData {

	private List<OrderHour> list;

	public List<OrderHour> getList() {
		return list;
	}

}
