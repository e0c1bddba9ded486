/*
 * Message requests through ZhouClient.request: listing, marking one message read, and sending
 * feedback text.
 */
package com.dorrora.member.engine;

import android.content.Context;

import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class MessageEngine {

	/**
	 * The caller supplies both the parameter name and its value; e.g. idKey last and id 12 send
	 * last=12, and the request goes out as a GET.
	 */
	public static void getMessageList(Context context, IHttpListener listen,
			String idKey, String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(idKey, id);
		ZhouClient.request(context, HttpRequest.HttpMethod.GET, "messageList", params,
				listen);
	}

	public static void setMessageRead(Context context, IHttpListener listen,
			String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		ZhouClient
				.request(context, HttpRequest.HttpMethod.POST, "messageRead", params, listen);
	}

	public static void feedBack(Context context, IHttpListener listen,
			String content) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("content", content);
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "feedback", params,
				listen);
	}
}
