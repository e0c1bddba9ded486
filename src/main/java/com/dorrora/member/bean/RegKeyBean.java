/*
 * Holds one message string with a getter only.
 */
package com.dorrora.member.bean;

public class RegKeyBean {

	private String message;

	public String getMessage() {
		return message;
	}

}
