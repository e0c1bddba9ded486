/*
 * Holds one bookable time slot that Gson reads from JSON, keeping every value as a string. Setting
 * both hour and minute caches them once as an integer, and isFlag and isHas read the flag strings
 * as booleans.
 */
package com.dorrora.member.bean;

import com.daltatra.m.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 预约的时间类，每一个预约时间格子抽象成一个类。
 * 
 */
public class OrderHour implements BaseModel {
	@SerializedName("reserveId")
	private String mReserveId; // 预约 ID
	@SerializedName("flag")
	private String mFlag;
	@SerializedName("hour")
	private String mHour = null;
	@SerializedName("has")
	private String mHas; // 是否已预约
	@SerializedName("minute")
	private String mMinute;
	@SerializedName("teacher")
	private String mTeacher; // 教师
	/**
	 * -1 means not yet computed.
	 */
	private int mResource = -1;
	@SerializedName("info")
	private String mInfo; // 简要信息

	public String getReserveId() {
		return mReserveId;
	}
	public void setReserveId(String mReserveId) {
		this.mReserveId = mReserveId;
	}
	/**
	 * Returns -1 until setHour and setMinute have both been called with non-null values. Gson
	 * fills fields directly, so a deserialized object keeps -1.
	 */
	public int getResource() {
		return mResource;
	}

	// 小时和分钟都已设置时，把两者拼接成整数，只计算一次
	private void setResource() {
		// The value is computed only while it is still -1, so later changes to hour or minute
		// leave it unchanged. For example, hour "9" and minute "30" give 930. Text that is not
		// numeric makes Integer.valueOf throw NumberFormatException.
		if (mResource < 0 && mHour != null && mMinute != null) {
			String tmp = mHour + mMinute;
			mResource = Integer.valueOf(tmp);
		}
	}

	public String getMinute() {
		return mMinute;
	}

	public void setMinute(String mMinute) {
		this.mMinute = mMinute;
		setResource();
	}

	public String getFlag() {
		return mFlag;
	}

	public boolean isFlag() {
		// Boolean.valueOf gives true only for "true" in any letter case. Null or any other text
		// gives false.
		return Boolean.valueOf(mFlag);
	}

	public void setFlag(String mFlag) {
		this.mFlag = mFlag;

	}

	public String getHour() {
		return mHour;
	}

	public void setHour(String mHour) {
		this.mHour = mHour;
		setResource();
	}

	public String getHas() {
		return mHas;
	}

	public boolean isHas() {
		// Parsed the same way as isFlag, so a null mHas returns false.
		return Boolean.valueOf(mHas);
	}

	public void setHas(String mHas) {
		this.mHas = mHas;

	}

	public String getTeacher() {
		return mTeacher;
	}

	public void setTeacher(String mTeacher) {
		this.mTeacher = mTeacher;
	}

	public String getInfo() {
		return mInfo;
	}

	public void setInfo(String mInfo) {
		this.mInfo = mInfo;
	}
}
