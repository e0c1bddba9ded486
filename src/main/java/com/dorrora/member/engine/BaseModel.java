/*
 * Plain holder with no checks: result starts at 0, message and data at null until set, and data
 * stays a raw string for the caller to parse further.
 */
package com.dorrora.member.engine;

/**
 * 服务端返回的基本结构: result, message, data.
 */
public class BaseModel {

	private int result;
	private String message;
	private String data;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
