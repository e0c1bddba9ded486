/*
 * Contract for building one model of type T from a single JSON object, throwing JSONException when
 * the object cannot be read.
 */
package com.daltatra.m.net.analysis.adapter;

import com.daltatra.m.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各个model的适配器
 *
 */
public interface ModelAdapter<T extends BaseModel> {

	T analysis(JSONObject json) throws JSONException ;
	
}
