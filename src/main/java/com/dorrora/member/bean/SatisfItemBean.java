/*
 * One swim record mapped from JSON by Gson. Its @SerializedName annotations bind the JSON keys,
 * such as swimTime and sms, to the m-prefixed fields. Several fields have two getters that return
 * the same value, e.g. getTime and getSwimTime, or getMessage and getSms, so a change to the field
 * shows through both. Unlike most other records here, every field has a setter.
 */
package com.dorrora.member.bean;

import com.daltatra.m.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// 一次训泳的记录
public class SatisfItemBean implements BaseModel, Serializable {
	/**
	 * Keep this value when changing the fields, or records serialized earlier will fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3596117087913799920L;

	@SerializedName("id")
	private String mId; // 本次训泳的标识
	@SerializedName("img")
	private String mImage; // 照片
	/**
	 * Gson reads "swimTime" into mTime; renaming the field keeps working, but changing the
	 * annotation changes which JSON key is read.
	 */
	@SerializedName("swimTime")
	private String mTime; // 训泳时间
	@SerializedName("swimDuration")
	private String mDuration;// 训泳时长
	/**
	 * This is false until setFlag is called.
	 */
	@SerializedName("flag")
	private boolean mFlag; // 标志
	@SerializedName("weight")
	private String mWeight; // 体重
	@SerializedName("height")
	private String mHeight; // 身高
	@SerializedName("satisfaction")
	private String mSatisfaction;// 满意度
	@SerializedName("type")
	private String mType; // 类型
	@SerializedName("teacherName")
	private String mTeacher; // 老师
	@SerializedName("sms")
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

	/**
	 * Same value as getImage, under the JSON key's name.
	 */
	public String getImg() {
		return mImage;
	}

	public void setImage(String mImage) {
		this.mImage = mImage;
	}

	public String getTime() {
		return mTime;
	}

	public String getSwimTime() {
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
	 * Same value as getFlag. Gson fills mFlag directly from a JSON boolean, without going through
	 * setFlag.
	 */
	public boolean isFlag() {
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

	public String getTeacherName() {
		return mTeacher;
	}

	public void setTeacher(String mTeacher) {
		this.mTeacher = mTeacher;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getSms() {
		return mMessage;
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}
}
