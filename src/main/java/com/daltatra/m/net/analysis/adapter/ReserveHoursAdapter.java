/*
 * Turns one reservation time-slot JSON object into an OrderHour by copying the minute, flag, hour,
 * has, teacher, info and reserveId values as strings.
 */
package com.daltatra.m.net.analysis.adapter;

import android.util.Log;

import com.dorrora.member.bean.OrderHour;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约时间解析
 */
public class ReserveHoursAdapter implements ModelAdapter<OrderHour> {

    @Override
	public OrderHour analysis(JSONObject json) throws JSONException {
		Log.d("YLBaby", "ReserveHour analysis json = " + json);
		OrderHour bean = new OrderHour();
		String value;

		// names() is null for an empty object, so the object needs at least one key.
		JSONArray jsonNames = json.names();
		int cols = jsonNames.length();
		for (int i = 0; i < cols; ++i) {
			String key = jsonNames.get(i).toString();
			// Values are read as strings before matching, so unknown keys are fetched and then
			// skipped.
			value = json.getString(key);
			if ("minute".equals(key.trim().toLowerCase())) {
                bean.setMinute(value);
			} else if ("flag".equals(key.trim().toLowerCase())) {
                bean.setFlag(value);
			} else if ("hour".equals(key.trim().toLowerCase())) {
                bean.setHour(value);
			} else if ("has".equals(key.trim().toLowerCase())) {
                bean.setHas(value);
			} else if ("teacher".equals(key.trim().toLowerCase())) {
                bean.setTeacher(value);
			}else if ("info".equals(key.trim().toLowerCase())) {
                bean.setInfo(value);
			}else if ("reserveid".equals(key.trim().toLowerCase())) {
                // Matching happens on the lowercased key, so reserveId, ReserveID and reserveid
                // all reach setReserveId.
                bean.setReserveId(value);
			}
		}
		return bean;
	}
}
