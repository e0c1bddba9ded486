/*
 * Wraps the list of swim records of one answer.
 */
package com.dorrora.member.bean;

import java.util.List;

public class SatisfListBean {

	private List<SatisfItemBean> list;

	public List<SatisfItemBean> getList() {
		return list;
	}

}
