/*
 * Builds the account requests: login, verification code, registration and logout, each a POST
 * through ZhouClient.request. The first three send their fields as body parameters; logout passes
 * null params.
 */
package com.dorrora.member.engine;

import android.content.Context;

import com.dorrora.member.app.PhoneInfo;
import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class LoginOutEngine {

	/**
	 * Unlike LoginDao.doLogin, name and password are sent untrimmed; deviceType is fixed at 1 and
	 * deviceNumber comes from PhoneInfo.getImei.
	 */
	public static void login(Context context, String name, String pwd,
			IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", name);
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("deviceType", "1");
		params.addBodyParameter("deviceNumber", PhoneInfo.getImei());
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "login", params,
				listener);
	}

	public static void getKey(Context context, String phone,
			IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobilePhone", phone);
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "identifyingCode", params, listener);
	}

	/**
	 * key is sent as smsCode alongside the phone and password.
	 */
	public static void doReg(Context context, String phone, String key,
			String pw, IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobilePhone", phone);
		params.addBodyParameter("smsCode", key);
		params.addBodyParameter("password", pw);
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "register", params, listener);
	}

	public static void logout(Context context, IHttpListener listener) {
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "logout", null, listener);
	}
}
