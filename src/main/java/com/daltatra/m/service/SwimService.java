/*
 * Wraps the swim endpoints. One call reads a list of SatisfItemBean records, and three calls send
 * a satisfaction rating, a weight, or both a height and a weight for a record id. Each method
 * builds its own parameter list, makes one blocking HttpHelper call, prints and swallows any
 * exception, and returns null in that case.
 */
package com.daltatra.m.service;

import android.content.Context;

import com.dorrora.member.bean.SatisfItemBean;
import com.daltatra.m.net.HttpHelper;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Url;
import com.daltatra.m.net.analysis.ListDataAnalysis;
import com.daltatra.m.net.analysis.TextDataAnalysis;
import com.daltatra.m.net.analysis.adapter.SwimAdapter;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SwimService {

	/**
	 * Sends exactly one parameter whose name and value are both chosen by the caller, for example
	 * param "id" with value "7" sends id=7. The reply is parsed as a list through SwimAdapter.
	 */
	public static ModelData<SatisfItemBean> swimList(Context context, String param,
			String paramValue) {
		String url = Url.host_url + "/swimList";
		ModelData<SatisfItemBean> data = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(param, paramValue));
		try {
			data = HttpHelper.getInfo(context, url, params,
					new ListDataAnalysis<SatisfItemBean>(new SwimAdapter()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Sends id and satisfaction through HttpHelper.setInfo, which takes no parser. The returned
	 * ModelData is therefore untyped and carries only what setInfo fills in.
	 */
	public static ModelData swimSatisfaction(Context context, String id,
			String Satisfaction) {
		String url = Url.host_url + "/swimSatisfaction";
		ModelData data = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("satisfaction", Satisfaction));
		try {
			data = HttpHelper.setInfo(context, url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Uses the same swimSatisfaction endpoint as swimSatisfaction, but also sends height and
	 * weight. It goes through getInfo with a TextDataAnalysis that has no adapter, so no model
	 * object is built from the reply.
	 */
	public static ModelData swimCaseHeightWeight(Context context, String id,
			String satisfaction, String height, String weight) {
		String url = Url.host_url + "/swimSatisfaction";
		ModelData data = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("satisfaction", satisfaction));
		params.add(new BasicNameValuePair("height", height));
		params.add(new BasicNameValuePair("weight", weight));
		try {
			data = HttpHelper.getInfo(context, url, params,
					new TextDataAnalysis());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Also posts to swimSatisfaction, but sends only id and weight and no satisfaction value.
	 */
	public static ModelData swimCaseWeight(Context context, String id,
			String weight) {
		String url = Url.host_url + "/swimSatisfaction";
		ModelData data = null;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		params.add(new BasicNameValuePair("weight", weight));
		try {
			data = HttpHelper.getInfo(context, url, params,
					new TextDataAnalysis());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
