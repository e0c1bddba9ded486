/*
 * Static helpers that map JSON into objects with Gson and never throw: parse failures become an
 * empty list or null. The overloads chain into each other. Text is parsed into a JSONObject, a
 * named field is picked out, and arrays are mapped element by element through
 * parseArrayJson(Class, JSONArray). Objects are turned back into text and go through
 * parseObjectJson(Class, String).
 */
package com.dorrora.member.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求数据解析类
 */
public class DataParse<T> {
	private JSONObject result;

	public DataParse(JSONObject json) {
		this.result = json;
	}

	/**
	 * 将Json转换为T的集合
	 * 
	 * @param json
	 *            json数据
	 * @param type
	 *            集合类型
	 * @return
	 */
	public static <K> List<K> parseJsonList(String json, Type type) {
		List<K> fromJson;
		try {
			// type must describe the whole list, for example a Gson TypeToken type; on failure an
			// immutable empty list is returned.
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
			fromJson = gson.fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			fromJson = Collections.emptyList();
		}
		return fromJson;
	}

	public static <K> List<K> parseArrayJson(Class<K> clazz, JSONObject rootObj ,String arrayName){
		if(rootObj == null){
			return Collections.emptyList();
		}
		// A missing or non-array field gives null here, which the next overload turns into an
		// empty list.
		JSONArray array =  rootObj.optJSONArray(arrayName);
		 
		return parseArrayJson(clazz,array);
	}
	/**
	 * 将Json数组解析成相应的映射对象列表
	 *
	 */
	public static <K> List<K> parseArrayJson(Class<K> clazz, JSONArray json) {
		List<K> result;
		try {
			if (json == null) {
				return Collections.emptyList();
			}
			int len = json.length();
			if (len == 0) {
				return Collections.emptyList();
			}
			result = new ArrayList<K>(len);
			String str;
			Gson gson = new Gson();
			for (int i = 0; i < len; i++) {
				// Each element is taken as text, so object elements are serialized again and then
				// parsed by Gson into clazz.
				str = json.optString(i);
				if (str != null) {
					result.add(gson.fromJson(str, clazz));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// One bad element discards the whole array. The result is then an immutable empty
			// list, so callers cannot add to it.
			result = Collections.emptyList();
		}
		return result;
	}


	public static <K> List<K> parseArrayJson(Class<K> clazz, String json){

		List<K> result;
		try {
			JSONArray arr = new JSONArray(json);
			result = parseArrayJson(clazz, arr);
		} catch (JSONException e) {
			e.printStackTrace();
			result = Collections.emptyList();
		}
		return result;
	}
	
	public static <K> K parseObjectJson(Class<K> clazz, JSONObject json ,String objectName){
		if(json == null){
			return null;
		}
		// A missing field yields null, which makes the overload below return null.
		JSONObject obj =  json.optJSONObject(objectName);
		return parseObjectJson(clazz,obj);
	}
	
	public static <K> K parseObjectJson(Class<K> clazz, String json ,String objectName){
		K object = null;
		try {
			JSONObject obj = new JSONObject(json);
			object = parseObjectJson(clazz,obj,objectName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
		
		
	}
	
	public static <K> List<K> parseArrayJson(Class<K> clazz, String json ,String arrayName){
		List<K> arr  = null;
		if(TextUtils.isEmpty(json)){
			return Collections.emptyList();
		}
		try {
			JSONObject obj = new JSONObject(json);
			arr = parseArrayJson(clazz,obj,arrayName);
		} catch (JSONException e) {
			e.printStackTrace();
			return Collections.emptyList();
		}
		
		return arr;
		
	}
	
	/**
	 * @param json
	 * @return json解析后的实体对象
	 */
	public static <K> K parseObjectJson(Class<K> clazz, JSONObject json) {
		if (json == null) {
			return null;
		}
		// Round-trips through the JSON text so the Gson path below is reused.
		return parseObjectJson(clazz, json.toString());
	}

	/**
	 * Json转相应类型的实体对象
	 * @param jsonStr
	 * @param clazz
	 * @return clazz对应的实体对象
	 */
	public static <K> K parseObjectJson(Class<K> clazz, String jsonStr) {
		K result = null;
		try {
			Gson gson = new Gson();
			result = gson.fromJson(jsonStr, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
