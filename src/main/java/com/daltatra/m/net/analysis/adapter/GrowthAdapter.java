/*
 * Parses a growth-curve JSON object into a Growth model. analysis scans the object's keys and
 * hands each of the min, max and user arrays to analysisPoint. analysisPoint adds every x/y pair
 * as a point of that type, then records the curve's end points as min or max points on the same
 * Growth instance. Each array is read on its own, so their order in the object does not matter.
 */
package com.daltatra.m.net.analysis.adapter;

import android.util.Log;

import com.daltatra.m.model.Growth;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生长曲线点解析
 */
public class GrowthAdapter implements ModelAdapter<Growth> {

    @Override
    public Growth analysis(JSONObject json) throws JSONException {
        Log.d("YLBaby", "ReserveHour analysis json = " + json);
        Growth bean = new Growth();

        // names() gives null for an object with no keys, so json must hold at least one key.
        JSONArray jsonNames = json.names();
        int cols = jsonNames.length();
        for (int i = 0; i < cols; ++i) {
            String key = jsonNames.get(i).toString();
            // Only min, max and user are read, as arrays; a non-array value there throws
            // JSONException. Other keys are skipped before their value is read.
            String name = key.trim().toLowerCase();
            if (!"min".equals(name) && !"max".equals(name) && !"user".equals(name)) {
                continue;
            }
            JSONArray jsonArray = json.getJSONArray(key);
            if ("min".equals(key.trim().toLowerCase())) {
                analysisPoint(bean, Growth.Type.MIN, jsonArray);
            } else if ("max".equals(key.trim().toLowerCase())) {
                analysisPoint(bean, Growth.Type.MAX, jsonArray);
            } else if ("user".equals(key.trim().toLowerCase())) {
                analysisPoint(bean, Growth.Type.USER, jsonArray);
            }
        }
        return bean;
    }

    /**
     * Each element must be an object with x and y; the strings are parsed by Float.valueOf, so a
     * non-numeric value throws NumberFormatException rather than JSONException.
     */
    private void analysisPoint(Growth growth, Growth.Type type, JSONArray jsonArray) throws JSONException {
        int len = jsonArray.length();

        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String x = jsonObject.getString("x");
            String y = jsonObject.getString("y");
            growth.addPoint(type, Float.valueOf(x), Float.valueOf(y));
        }

        // An empty array makes getJSONObject(0 or len - 1) throw JSONException. For user,
        // [{x:0,y:3.2},{x:12,y:9.8}] adds two user points, then the max point (12, 9.8) from the
        // last element and the min point (0, 3.2) from the first.
        if (type == Growth.Type.MIN) {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String x = jsonObject.getString("x");
            String y = jsonObject.getString("y");
            growth.addMinPoint(Float.valueOf(x), Float.valueOf(y));
        } else if (type == Growth.Type.MAX) {
            JSONObject jsonObject = jsonArray.getJSONObject(len - 1);
            String x = jsonObject.getString("x");
            String y = jsonObject.getString("y");
            growth.addMaxPoint(Float.valueOf(x), Float.valueOf(y));
        } else if (type == Growth.Type.USER) {
            JSONObject jsonObject = jsonArray.getJSONObject(len - 1);
            String x = jsonObject.getString("x");
            String y = jsonObject.getString("y");
            growth.addMaxPoint(Float.valueOf(x), Float.valueOf(y));
            jsonObject = jsonArray.getJSONObject(0);
            x = jsonObject.getString("x");
            y = jsonObject.getString("y");
            growth.addMinPoint(Float.valueOf(x), Float.valueOf(y));
        }
    }
}
