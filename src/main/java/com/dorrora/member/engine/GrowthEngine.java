/*
 * Requests growth data for a measurement type and turns the returned JSON object into a Growth.
 * analysis walks every key of the object and passes the min, max and user arrays to analysisPoint,
 * which adds each point to its curve and feeds the bounds. Because the bounds merge per
 * coordinate, the order of keys does not change the result.
 */
package com.dorrora.member.engine;

import android.content.Context;
import android.util.Log;

import com.dorrora.member.bean.Growth;
import com.dorrora.member.net.IHttpListener;
import com.dorrora.member.net.ZhouClient;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthEngine {

	/**
	 * Values for the type body parameter of growthList.
	 */
	public static final String TYPE_WEIGHT = "0";// 体重
	public static final String TYPE_HIGHT = "1";// 身高

	/**
	 * An instance method, unlike the other engines, so callers need a GrowthEngine object.
	 */
	public void growthList(Context context, String type, IHttpListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		ZhouClient.request(context, HttpRequest.HttpMethod.POST, "growth", params,
				listener);
	}

	public Growth analysis(JSONObject json) throws JSONException {
		Log.d("YLBaby", "ReserveHour analysis json = " + json);
		Growth bean = new Growth();
		JSONArray titles = json.names();
		int cols = titles.length();
		String title;
		JSONArray pointsJson;
		for (int i = 0; i < cols; i++) {
			title = titles.get(i).toString();
			// The array is read before the key is checked, so every key, even an ignored one, must
			// hold an array.
			pointsJson = json.getJSONArray(title);
			// Keys match after trim and lower-casing, so " Min " counts as min; other keys are
			// skipped.
			if ("min".equals(title.trim().toLowerCase())) {
				analysisPoint(bean, Growth.Type.MIN, pointsJson);
			} else if ("max".equals(title.trim().toLowerCase())) {
				analysisPoint(bean, Growth.Type.MAX, pointsJson);
			} else if ("user".equals(title.trim().toLowerCase())) {
				analysisPoint(bean, Growth.Type.USER, pointsJson);
			}
		}

		return bean;
	}

	/**
	 * x and y arrive as strings. A non-numeric value throws NumberFormatException. An empty min or
	 * max array throws JSONException when reading element 0 or size - 1; an empty user array, as
	 * for a member not yet measured, leaves the bounds to the other curves.
	 */
	private void analysisPoint(Growth bean, Growth.Type mType,
			JSONArray pointsJson) throws JSONException {
		int size = pointsJson.length();
		JSONObject data;
		String x;
		String y;
		for (int i = 0; i < size; i++) {
			data = pointsJson.getJSONObject(i);
			x = data.getString("x");
			y = data.getString("y");

			bean.addPoint(mType, Float.valueOf(x), Float.valueOf(y));
		}
		// MIN feeds only its first point to the lower bound, MAX only its last to the upper bound,
		// USER both; e.g. min first (0,2.5), max last (36,15), user (1,3) to (6,8) give minPoint
		// (0,2.5), maxPoint (36,15).
		if (mType == Growth.Type.MIN) {
			data = pointsJson.getJSONObject(0);
			x = data.getString("x");
			y = data.getString("y");
			bean.addMinPoint(Float.valueOf(x), Float.valueOf(y));
		} else if (mType == Growth.Type.MAX) {
			data = pointsJson.getJSONObject(size - 1);
			x = data.getString("x");
			y = data.getString("y");
			bean.addMaxPoint(Float.valueOf(x), Float.valueOf(y));
		} else if (mType == Growth.Type.USER && size > 0) {
			data = pointsJson.getJSONObject(size - 1);
			x = data.getString("x");
			y = data.getString("y");
			bean.addMaxPoint(Float.valueOf(x), Float.valueOf(y));

			data = pointsJson.getJSONObject(0);
			x = data.getString("x");
			y = data.getString("y");
			bean.addMinPoint(Float.valueOf(x), Float.valueOf(y));
		}
	}
}
