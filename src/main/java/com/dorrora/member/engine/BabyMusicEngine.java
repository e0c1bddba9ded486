/*
 * Builds requests for the music, story and film endpoints through ZhouClient.request, each posting
 * its arguments as body parameters. Optional values are dropped rather than sent empty:
 * categoryList skips a blank id, and getLectureListById skips a zero id or type. The two film list
 * methods share the babyFilmList endpoint and differ only in how a zero type is handled.
 */
package com.dorrora.member.engine;

import android.content.Context;
import android.text.TextUtils;

import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class BabyMusicEngine {

	public static void loadInfo(Context context, String monthage,
			IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("monthAge", monthage);
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "music", params,
				listener);
	}

	public static void loadStory(Context context, String lastIndex,
			IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("last", lastIndex);
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "babystory", params,
				listener);
	}

	// videos
	public static void categoryList(Context context, String id,
			IHttpListener listener) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(id))
			params.addBodyParameter("id", id);
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "babyFilmTypeList", params,
				listener);

	}

	public static void getLectureListById(Context context, String typeId,
			int type, int id, IHttpListener listener) {
		RequestParams params = new RequestParams();
		// Concatenating with an empty string turns a null typeId into the text null.
		params.addBodyParameter("typeId", typeId + "");
		// Example: id 42 and type 0 send typeId and id=42 only.
		if (id != 0)
			params.addBodyParameter("id", id + "");
		if (type != 0)
			params.addBodyParameter("type", type + "");
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "babyFilmList", params,
				listener);
	}

	public static void getMoreListById(Context context, String typeId,
			int type, int id, IHttpListener listener) {
		RequestParams params = new RequestParams();
		// Same conversion as in getLectureListById: a null typeId is sent as the text null.
		params.addBodyParameter("typeId", typeId + "");
		// A zero type is sent as 1, the page below id; any other type is sent once, as given.
		if (type == 0)
			params.addBodyParameter("type", 1 + "");
		if (id != 0)
			params.addBodyParameter("id", id + "");
		if (type != 0)
			params.addBodyParameter("type", type + "");
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "babyFilmList", params,
				listener);
	}

	public static void addPlayTimes(Context context, int id,
			IHttpListener listener) {
		RequestParams params = new RequestParams();
		// The id is always sent, zero included, as decimal text.
		params.addBodyParameter("id", id + "");
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "addBabyFilmPlayTimes", params,
				listener);
	}
}
