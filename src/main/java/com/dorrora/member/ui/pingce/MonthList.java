/*
 * Holds the list of month entries for the test list; the getter hands back the very list last set,
 * or null before any set.
 */
package com.dorrora.member.ui.pingce;

import com.dorrora.member.bean.MonthListItem;
import java.util.List;

/**
 * 评测列表，这里只是一个容器，存储测评的月份信息
 *
 */
public class MonthList {
	
	/**
	 * 测评列表，每一项代表一项测评。
	 */
	private List<MonthListItem> monthList;

	public List<MonthListItem> getMonthList() {
		return monthList;
	}

	public void setMonthList(List<MonthListItem> monthList) {
		this.monthList = monthList;
	}
	

}
