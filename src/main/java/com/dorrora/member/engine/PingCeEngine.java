/*
 * Sends the infant assessment requests through ZhouClient.request. Statistics and the month list
 * go as GET with empty parameters, while the question list, answer submission and per-month
 * analysis go as POST. The month-specific calls send the month age as monthAge.
 * submitQuestionAnswer sends the whole answer text as a single answer field, so combining several
 * answers into one string is left to the caller.
 */
package com.dorrora.member.engine;

import android.content.Context;
import android.text.TextUtils;

import com.dorrora.member.net.BabyUrl.PingCe;
import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 婴幼儿评测相关
 */
public class PingCeEngine {

	/** 获取当月测试题统计信息 */
	public static void getTestStat(Context context, IHttpListener listener) {
		RequestParams params = new RequestParams();
		ZhouClient.request(context, HttpRequest.HttpMethod.GET, PingCe.testStat, params, listener);
	}

	/** 测试题月度列表 */
	public static void getMonthList(Context context, IHttpListener listener) {
		RequestParams params = new RequestParams();
		ZhouClient.request(context, HttpRequest.HttpMethod.GET, PingCe.monthList, params, listener);
	}

	/** 提交测试答案 */
	public static void submitQuestionAnswer(Context context, IHttpListener listener, String answer) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("answer", answer);
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, PingCe.submitAnswer, params,
				listener);
	}

	/** 获取测试题列表 */
	public static void getQuestionList(Context conentext, IHttpListener listener) {
		RequestParams params = new RequestParams();
		ZhouClient
				.request(conentext, HttpRequest.HttpMethod.POST, PingCe.questionList, params, listener);
	}

	/** 根据月龄获取关键能力统计图数据 */
	public static void getQuestionAnaly(Context context, IHttpListener listener, String monthId) {
		RequestParams params = new RequestParams();
		// The monthId argument goes out under the field name monthAge.
		params.addBodyParameter("monthAge", monthId);
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, PingCe.questionAnalysis, params,
				listener);
	}

	/** 重点能力进行描述 */
	public static void getKeyAbility(Context context, IHttpListener listener, String monthId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("monthAge", monthId); // 测试月龄
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, PingCe.keyAbility, params, listener);
	}

	/** 测试结果详情 */
	public static void getTestReport(Context context, IHttpListener listener, String monthAge) {
		RequestParams params = new RequestParams();
		// monthAge is optional here: a null or empty value omits it and the body is sent with no
		// parameters, unlike getKeyAbility and getQuestionAnaly, which always send it.
		if (!TextUtils.isEmpty(monthAge)) {
			params.addBodyParameter("monthAge", monthAge); // 测试月龄
		}
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, PingCe.testReport, params, listener);
	}
}
