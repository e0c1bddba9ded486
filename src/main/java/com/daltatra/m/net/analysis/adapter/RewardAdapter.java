/*
 * Reads one points-exchange record from JSON into a Reward, mapping exchangeTime, exchangePoint
 * and exchangeRemark (in any case) to time, point and remark.
 */
package com.daltatra.m.net.analysis.adapter;

import android.util.Log;

import com.daltatra.m.model.Reward;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换记录解析
 */
public class RewardAdapter implements ModelAdapter<Reward> {
    @Override
	public Reward analysis(JSONObject json) throws JSONException {
		Log.d("YLBaby", "Reward analysis json = " + json);
		Reward bean = new Reward();
		String value;

		// Requires at least one key; names() is null for an empty object.
		JSONArray jsonNames = json.names();
		int cols = jsonNames.length();
		for (int i = 0; i < cols; ++i) {
			String key = jsonNames.get(i).toString();
			// Values stay strings; the point amount is not parsed as a number here.
			value = json.getString(key);
			if ("exchangetime".equals(key.trim().toLowerCase())) {
                bean.setTime(value);
			} else if ("exchangepoint".equals(key.trim().toLowerCase())) {
                bean.setPoint(value);
			} else if ("exchangeremark".equals(key.trim().toLowerCase())) {
                bean.setRemark(value);
			}
		}
		return bean;
	}
}
