/*
 * Sends the lecture requests, all as POST through ZhouClient.request: category listing, lecture
 * listing by category, and play-count increments.
 */
package com.dorrora.member.engine;

import android.content.Context;
import android.text.TextUtils;

import com.dorrora.member.net.BabyUrl.Professor;
import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class ProfessorEngine {

	/** 播放数增加 */
	public static void addPlayTimes(Context context, int lectureId, IHttpListener listener) {
		RequestParams params = new RequestParams();
		// The int id is turned into text by concatenation, so 42 is sent as id=42.
		params.addBodyParameter("id", "" + lectureId);
		ZhouClient.request(context, HttpMethod.POST, Professor.addPlayTimes, params, listener);
	}

	/** 首页分类列表列表 */
	public static void categoryList(Context context, String cat_id, IHttpListener listener) {
		RequestParams params = new RequestParams();
		if (!TextUtils.isEmpty(cat_id)) {
			params.addBodyParameter("id", cat_id);
		}
		ZhouClient.request(context, HttpMethod.POST, Professor.categoryList, params, listener);
	}

	/** 子类别讲座列表 */
	public static void getLectureListById(Context context, String cat_id, int type_id,
			int lectureId, IHttpListener listener) {
		RequestParams params = new RequestParams();
		// typeId is always sent, and a null cat_id becomes the text null. id and type are added
		// only when nonzero, so cat_id "3", type_id 0 and lectureId 17 send typeId=3 and id=17.
		params.addBodyParameter("typeId", cat_id + "");
		if (lectureId != 0) {
			params.addBodyParameter("id", lectureId + "");
		}
		if (type_id != 0) {
			params.addBodyParameter("type", type_id + "");
		}
		ZhouClient.request(context, HttpMethod.POST, Professor.lectureList, params, listener);
	}
}
