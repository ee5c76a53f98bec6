/*
 * Static helpers that read a named array or object from a JSONObject. They either append its
 * entries to parallel key and value lists, or map each array element to a class with Gson. Each
 * throws JSONException when the name is missing or a value has the wrong type.
 */
package com.teltavia.wuxiantl.conversation.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 接口数据解析
 */
public class JsonUtil {

	/**
	 * 数组name中的每个{key, value}追加到keys和values
	 */
	public static void getListObject(List<String> keys, List<String> values, JSONObject data, String name) throws JSONException {
		// Every element must be an object with key and value. Entries are appended after any
		// existing ones, so keys[i] stays paired with values[i].
		JSONArray array = data.getJSONArray(name);
		for (int i = 0; i < array.length(); i++) {
			JSONObject entry = array.getJSONObject(i);
			keys.add(entry.getString("key"));
			values.add(entry.getString("value"));
		}
	}

	/**
	 * 对象name的每个键值对追加到keys和values
	 */
	public static void getStrDictionaryListObject(List<String> keys, List<String> values, JSONObject data, String name) throws JSONException {
		JSONObject dictionary = data.getJSONObject(name);
		// Order follows JSONObject's key iterator, which may differ from the order in the JSON
		// text.
		Iterator<String> it = dictionary.keys();
		while (it.hasNext()) {
			String key = it.next();
			keys.add(key);
			values.add(dictionary.getString(key));
		}
	}

	/**
	 * 数组name解析为对象列表
	 */
	public static <T> List<T> getListObject(Class<T> clazz, JSONObject data, String name) throws JSONException {
		JSONArray array = data.getJSONArray(name);
		List<T> list = new ArrayList<T>();
		Gson gson = new Gson();
		for (int i = 0; i < array.length(); i++) {
			// Each element is written back to text and parsed by Gson; an element that is not an
			// object throws JSONException.
			list.add(gson.fromJson(array.getJSONObject(i).toString(), clazz));
		}
		return list;
	}
}
