/*
 * Sends the swim season requests through ZhouClient.request: fetching the season list, and
 * submitting a satisfaction rating for one season. Both go as POST.
 */
package com.dorrora.member.engine;

import android.content.Context;

import com.dorrora.member.net.BabyUrl.Swim;
import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class StatisfationEngine {
	/** 获取赛季列表 */
	public static void statisfationList(Context context, String id, IHttpListener listener) {
		RequestParams params = new RequestParams();
		// The id argument is sent under the field name next, not under id as in swimSatisfaction.
		params.addBodyParameter("next", id);
		ZhouClient.request(context, HttpMethod.POST, Swim.list, params, listener);
	}

	/** 本赛季上完后，对水中表现，作出评价 */
	public static void swimSatisfaction(Context context, String id, String satisfaction, IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("satisfaction", satisfaction);
		ZhouClient.request(context, HttpMethod.POST, Swim.satisfaction, params, listener);
	}
}
