/*
 * Static request builders: each fills a RequestParams and hands ZhouClient.request the HTTP
 * method, an endpoint name and the caller's listener for the response.
 */
package com.dorrora.member.engine;

import android.content.Context;

import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class AppConfigEngine {

	/**
	 * Posts with no parameters of its own.
	 */
	public static void checkVersion(Context context, IHttpListener listener) {
		RequestParams params = new RequestParams();
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "version", params,
				listener);
	}

	public static void appConfig(Context context, IHttpListener listener) {
		RequestParams params = new RequestParams();
		ZhouClient.request(context, HttpRequest.HttpMethod.GET, "appConfig", params,
				listener);
	}

	/**
	 * The city goes into the query string as cityName; the other methods here add no parameters.
	 */
	public static void weather(Context context, IHttpListener listener,
			String city) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("cityName", city);
		ZhouClient.request(context, HttpRequest.HttpMethod.GET, "weatherInfo", params,
				listener);
	}

	/**
	 * Requests the collegeLectureTypeIndex endpoint with no parameters.
	 */
	public static void video(Context context, IHttpListener listener) {
		RequestParams params = new RequestParams();
		ZhouClient.request(context, HttpRequest.HttpMethod.GET, "collegeLectureTypeIndex", params,
				listener);
	}

	public static void pollMessage(Context context, IHttpListener listener) {
		RequestParams params = new RequestParams();
		ZhouClient.request(context, HttpRequest.HttpMethod.GET, "messageRemind", params,
				listener);
	}
}
