/*
 * Builds an OrderList entry from one reservation JSON object, copying id, date, week, hour,
 * minute, baby type and teacher name as strings; any other key is ignored.
 */
package com.daltatra.m.net.analysis.adapter;

import android.util.Log;

import com.daltatra.m.model.OrderList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约列表
 */
public class ReserveListAdapter implements ModelAdapter<OrderList> {

    @Override
	public OrderList analysis(JSONObject json) throws JSONException {
		Log.d("YLBaby", "ReserveList analysis json = " + json);
		OrderList bean = new OrderList();
		String value;

		// An empty object gives a null names() array, so at least one key is required.
		JSONArray jsonNames = json.names();
		int cols = jsonNames.length();
		for (int i = 0; i < cols; ++i) {
			String key = jsonNames.get(i).toString();
			value = json.getString(key);
			if ("id".equals(key.trim().toLowerCase())) {
                bean.setId(value);
			} else if ("date".equals(key.trim().toLowerCase())) {
                bean.setDate(value);
			} else if ("week".equals(key.trim().toLowerCase())) {
                bean.setWeek(value);
			} else if ("hour".equals(key.trim().toLowerCase())) {
                bean.setHour(value);
			} else if ("minute".equals(key.trim().toLowerCase())) {
                bean.setMinute(value);
			}else if ("babytypezn".equals(key.trim().toLowerCase())) {
                // The server key babyTypeZn matches here in any letter case because keys are
                // trimmed and lowercased first.
                bean.setBabyTypeZn(value);
			}else if ("teachername".equals(key.trim().toLowerCase())) {
                bean.setTeacherName(value);
			}
		}
		return bean;
	}
}
