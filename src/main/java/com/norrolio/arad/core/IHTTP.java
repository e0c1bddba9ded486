/*
 * Declares HTTP operations built on android-async-http types: POST with form parameters or a JSON
 * string, GET, binary download, and cancelling requests either per Context or all at once. Every
 * method returns void, so results reach callers only through the response handler passed in.
 */
package com.norrolio.arad.core;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public interface IHTTP {

	void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler);

	void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler);

	void post(Context context, String url, String jsonString, AsyncHttpResponseHandler responseHandler);

	void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler);

	void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler);

	void download(String url, BinaryHttpResponseHandler responseHandler);

	void download(Context context, String url, BinaryHttpResponseHandler responseHandler);

	void cancelRequests(Context context);

	void cancelAllRequests();

}
