/*
 * Read-only record of the logged-in member; App keeps it, and exitApp clears it.
 */
package com.dorrora.member.bean;

/**
 * 登录会员信息 (data of "login"); every value is a string.
 */
public class LoginBean {

	private String id;
	private String name;
	private String sex;
	/**
	 * birthday, age, year and monthAge are all strings too, not numbers or dates.
	 */
	private String birthday;
	private String age;
	private String year;
	private String monthAge;
	/**
	 * Compare as text, e.g. "0".equals(getBabyType()), since the value is a string and may be
	 * null.
	 */
	private String babyType; // "0" 婴儿, 其它 儿童
	private String haveStore; // "0" 未绑定门店
	private String city;
	private String community;
	private String albumUrl; // 头像
	private String point;
	private String remainTimes;
	/**
	 * Holds a count as text; parse it before any arithmetic, and expect a null value to fail
	 * parsing.
	 */
	private String message; // 未读消息数
	private String swimTip;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAge() {
		return age;
	}

	public String getYear() {
		return year;
	}

	public String getMonthAge() {
		return monthAge;
	}

	public String getBabyType() {
		return babyType;
	}

	public String getHaveStore() {
		return haveStore;
	}

	public String getCity() {
		return city;
	}

	public String getCommunity() {
		return community;
	}

	public String getAlbumUrl() {
		return albumUrl;
	}

	public String getPoint() {
		return point;
	}

	public String getRemainTimes() {
		return remainTimes;
	}

	public String getMessage() {
		return message;
	}

	public String getSwimTip() {
		return swimTip;
	}

}
