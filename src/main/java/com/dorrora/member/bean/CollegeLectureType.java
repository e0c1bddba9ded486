/*
 * Adds an image, an optional newer image and a subscription flag to SimpleModel.
 */
package com.dorrora.member.bean;

import android.text.TextUtils;

public class CollegeLectureType extends SimpleModel {

	private String img; // 头像
	private String newImg; 
	private boolean subs;// 订阅状态
	public String getNewImg() {
		// Falls back to img when newImg is null or empty.
		return  TextUtils.isEmpty(newImg) ?img:newImg;
	}
	public void setNewImg(String newImg) {
		this.newImg = newImg;
	}
	public boolean isSubs() {
		return subs;
	}
	public void setSubs(boolean subs) {
		this.subs = subs;
	}
	

}
