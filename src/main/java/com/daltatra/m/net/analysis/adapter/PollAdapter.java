/*
 * Copies the known fields of a poll JSON object into a Poll as raw strings, matching keys
 * case-insensitively after trimming.
 */
package com.daltatra.m.net.analysis.adapter;

import android.util.Log;

import com.daltatra.m.model.Poll;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票
 */
public class PollAdapter implements ModelAdapter<Poll> {
    @Override
	public Poll analysis(JSONObject json) throws JSONException {
		Log.d("YLBaby", "ReserveHour analysis json = " + json);
		Poll bean = new Poll();
		String value;

		// An object with no keys yields null from names(), so at least one key is expected.
		JSONArray jsonNames = json.names();
		int cols = jsonNames.length();
		for (int i = 0; i < cols; ++i) {
			String key = jsonNames.get(i).toString();
			// Each value is fetched as a string before the key is matched, so numbers reach the
			// setters as text and unknown keys are read and then ignored; keys such as " Count "
			// or "COUNT" still set count.
			value = json.getString(key);
			if ("count".equals(key.trim().toLowerCase())) {
                bean.setCount(value);
			} else if ("year".equals(key.trim().toLowerCase())) {
                bean.setYear(value);
			} else if ("month".equals(key.trim().toLowerCase())) {
                bean.setMonth(value);
			} else if ("day".equals(key.trim().toLowerCase())) {
                bean.setDay(value);
			} else if ("album".equals(key.trim().toLowerCase())) {
                bean.setAlbum(value);
			} else if ("weight".equals(key.trim().toLowerCase())) {
                bean.setWeight(value);
			}else if ("height".equals(key.trim().toLowerCase())) {
                bean.setHeight(value);
			}else if ("name".equals(key.trim().toLowerCase())) {
                bean.setName(value);
			}
		}
		return bean;
	}
}
