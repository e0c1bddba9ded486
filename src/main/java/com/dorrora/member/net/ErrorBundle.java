/*
 * Mutable holder for one failure message, which stays null until setErrorMessage is called.
 */
package com.dorrora.member.net;

/**
 * 请求失败时的错误信息
 */
public class ErrorBundle {

	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
