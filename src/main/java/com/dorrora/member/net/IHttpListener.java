/*
 * Callback contract a request receives: hooks around the call, success with the raw response text,
 * failure by code with either text or an exception, and a stop flag.
 */
package com.dorrora.member.net;

/**
 * Http请求回调
 */
public interface IHttpListener {
	/**
	 * Fired when a request begin to execute.
	 */
	public void beforeRequest();

	public void requestCallBack();

	/** Success when server return correct. */
	public void onHttpSuccess(String result);

	/** Failure when server return wrong. */
	public void onHttpFailure(int errCode, String errMsg);

	public void onHttpFailure(int errCode, Throwable err);

	boolean isStopRequest();

	void stopRequest(boolean isStop);

}
