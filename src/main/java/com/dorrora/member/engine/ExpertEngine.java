/*
 * Builds question-and-exam requests for ZhouClient.request. Most send form body parameters;
 * getExamTypeList passes null params, and the list and detail methods always send some flags while
 * leaving others optional.
 */
package com.dorrora.member.engine;

import android.content.Context;

import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class ExpertEngine {

	/**
	 * With a null id only all is sent; e.g. id 7, isOld true and isAll false send type=0, id=7 and
	 * all=0.
	 */
	public static void getUserQAList(Context context, IHttpListener listen,
			String id, boolean isOld, boolean isAll) {
		RequestParams params = new RequestParams();
		// paging direction is only sent together with an id
		if (id != null) {
			if (isOld)
				params.addBodyParameter("type", "0");
			else
				params.addBodyParameter("type", "1");
			params.addBodyParameter("id", id);
		}
		if (isAll)
			params.addBodyParameter("all", "1");
		else
			params.addBodyParameter("all", "0");
		ZhouClient.request(context, HttpRequest.HttpMethod.POST,
				"collegeUserExamList", params, listen);

	}

	public static void getExamTypeList(Context context, IHttpListener listen) {
		ZhouClient.request(context, HttpRequest.HttpMethod.GET, "collegeExamTypeList",
				null, listen);
	}

	public static void searchExamList(Context context, IHttpListener listen,
			String keyword) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", keyword);
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "collegeExamSearch",
				params, listen);
	}

	/**
	 * type and id are always sent, zero included; month only when positive, so 0 or a negative
	 * month sends none.
	 */
	public static void getExamList(Context context, IHttpListener listen,
			String typeId, int type, int id, int month) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeId", typeId);
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("id", id + "");
		if (month > 0)
			params.addBodyParameter("month", month + "");
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "collegeExamList",
				params, listen);
	}

	/**
	 * all is fixed at 1 here, unlike getUserQAList where the caller chooses it.
	 */
	public static void getExamDetail(Context context, IHttpListener listen,
			String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("all", 1 + "");
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "collegeExamDetail",
				params, listen);
	}
}
