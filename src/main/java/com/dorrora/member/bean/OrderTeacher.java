/*
 * A teacher entry: id, name, image, an int service count and a status string to compare as text.
 */
package com.dorrora.member.bean;

public class OrderTeacher {

	private String id;
	private String name;
	private String img;
	private int num; // 服务次数
	private String status; // "1" 常用老师

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public int getNum() {
		return num;
	}

	public String getStatus() {
		return status;
	}

}
