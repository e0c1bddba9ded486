/*
 * Plain data holder for one reward entry: time, points and remark, all kept as strings exactly as
 * set, with no parsing or checks.
 */
package com.daltatra.m.model;

// 奖励对象的类
public class Reward implements BaseModel {
	private String mTime; // 时间
	private String mPoint; // 奖励点数
	private String mRemark; // 奖励提示

	public String getTime() {
		return mTime;
	}

	public void setTime(String mTime) {
		this.mTime = mTime;
	}

	public String getPoint() {
		return mPoint;
	}

	public void setPoint(String point) {
		this.mPoint = point;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String mRemark) {
		this.mRemark = mRemark;
	}

}
