package com.galdanex.lib.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * type must describe the whole list, such as a Gson TypeToken for List<T>, and Gson's result
	 * replaces the empty list. A missing (null) array gives the empty list.
	 */
	public static <T> List<T> getList(JSONArray array, Type type) {
		List<T> list = new ArrayList<T>();
		
		if (array != null) {
			Gson gson = new Gson();
			list = gson.fromJson(array.toString(), type);
		}
		
		return list;
	}
	
	public static <T> List<T> getList(String name, JSONObject json,Type type) {
		return getList(json.optJSONArray(name),type);
	}

}
