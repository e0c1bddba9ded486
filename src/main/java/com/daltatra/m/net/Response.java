/*
 * Status codes for a server exchange: -1 no exchange, 0 success, 1 must log in again, 2 other
 * logic error.
 */
package com.daltatra.m.net;

public interface Response {

	/**
	 * 与服务器无交互成功，则返回服务器错误状态码为-1
	 */
	public final static int ServerError = -1;
	/**
	 * 与服务器交互成功
	 */
	public static final int OK = 0;
	/**
	 * 需要重新登录
	 */
	public static final int NotLogin = 1;
	/**
	 * 其他逻辑错误
	 */
	public static final int LogicalErrors = 2;

}
