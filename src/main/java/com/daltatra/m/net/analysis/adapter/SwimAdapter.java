/*
 * Parses one swim record JSON object into a SatisfItemBean, copying string values by trimmed,
 * lowercased key and ignoring keys it does not know.
 */
package com.daltatra.m.net.analysis.adapter;

import android.util.Log;

import com.dorrora.member.bean.SatisfItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游泳记录解析
 */
public class SwimAdapter implements ModelAdapter<SatisfItemBean> {

    @Override
	public SatisfItemBean analysis(JSONObject json) throws JSONException {
		Log.d("YLBaby", "Swim analysis json = " + json);
		SatisfItemBean bean = new SatisfItemBean();
		String value;

		// An object with no keys gives null from names(), so at least one key is needed.
		JSONArray jsonNames = json.names();
		int cols = jsonNames.length();
		for (int i = 0; i < cols; ++i) {
			String key = jsonNames.get(i).toString();
			// Every value is fetched as a string, so numeric fields such as weight and height
			// arrive as text.
			value = json.getString(key);
			// Several keys are renamed on the way: swimtime to time, swimduration to duration,
			// teachername to teacher, img to image and sms to message.
			if ("swimtime".equals(key.trim().toLowerCase())) {
                bean.setTime(value);
			} else if ("flag".equals(key.trim().toLowerCase())) {
                bean.setFlag(value);
			} else if ("swimduration".equals(key.trim().toLowerCase())) {
                bean.setDuration(value);
			} else if ("weight".equals(key.trim().toLowerCase())) {
                bean.setWeight(value);
			} else if ("height".equals(key.trim().toLowerCase())) {
                bean.setHeight(value);
			}else if ("satisfaction".equals(key.trim().toLowerCase())) {
                bean.setSatisfaction(value);
			}else if ("type".equals(key.trim().toLowerCase())) {
                bean.setType(value);
			}else if ("teachername".equals(key.trim().toLowerCase())) {
                bean.setTeacher(value);
			}else if ("img".equals(key.trim().toLowerCase())) {
                bean.setImage(value);
			}else if ("sms".equals(key.trim().toLowerCase())) {
                bean.setMessage(value);
			}else if ("id".equals(key.trim().toLowerCase())) {
                bean.setId(value);
			}
		}
		return bean;
	}
}
