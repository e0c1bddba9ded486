package com.daltatra.m.model;

import java.io.Serializable;

// 一次训泳的记录
public class Swim implements BaseModel, Serializable {
	/**
	 * Keep this value when changing the fields, or records serialized earlier will fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3596117087913799920L;

	private String mId; // 本次训泳的标识
	private String mImage; // 照片
	private String mTime; // 训泳时间
	private String mDuration;// 训泳时长
	/**
	 * This is false until setFlag is called.
	 */
	private boolean mFlag; // 标志
	private String mWeight; // 体重
	private String mHeight; // 身高
	private String mSatisfaction;// 满意度
	private String mType; // 类型
	private String mTeacher; // 老师
	private String mMessage; // 留言

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String mImage) {
		this.mImage = mImage;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String mTime) {
		this.mTime = mTime;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String mDuration) {
		this.mDuration = mDuration;
	}

	public boolean getFlag() {
		return mFlag;
	}

	/**
	 * The input is stored as a boolean. Only "true", ignoring case, gives true; null or any other
	 * text gives false. The original text is not kept.
	 */
	public void setFlag(String flag) {
		this.mFlag = Boolean.valueOf(flag);
	}

	public String getWeight() {
		return mWeight;
	}

	public void setWeight(String mWeight) {
		this.mWeight = mWeight;
	}

	public String getHeight() {
		return mHeight;
	}

	public void setHeight(String mHeight) {
		this.mHeight = mHeight;
	}

	public String getSatisfaction() {
		return mSatisfaction;
	}

	public void setSatisfaction(String mSatisfaction) {
		this.mSatisfaction = mSatisfaction;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public String getTeacher() {
		return mTeacher;
	}

	public void setTeacher(String mTeacher) {
		this.mTeacher = mTeacher;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}
}
