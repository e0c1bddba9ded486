/*
 * A result and a message, both strings, with getters only.
 */
package com.dorrora.member.bean;

public class RegBean {

	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

}
