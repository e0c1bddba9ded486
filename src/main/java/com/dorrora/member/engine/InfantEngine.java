/*
 * Posts an empty parameter set to the guide endpoint through ZhouClient.request, handing the
 * listener along.
 */
package com.dorrora.member.engine;

import android.content.Context;

import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class InfantEngine {

	public static void guideList(Context context, IHttpListener listener) {
		RequestParams params = new RequestParams();
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "guide", params,
				listener);

	}

}
