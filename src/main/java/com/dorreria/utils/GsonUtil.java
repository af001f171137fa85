/*
 * Converts between JSON text and the app's bean types with Gson: getObj reads a single object, two
 * list parsers read JSON arrays into typed lists, and obj2Json writes an object, optionally
 * wrapped under one key. Each call creates its own Gson, so no state is shared.
 */
package com.dorreria.utils;

import com.dorreria.domain.MainDataArticle;
import com.dorreria.domain.SubcribuBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonUtil {


	/**
	 * 通过Json创建对象
	 */
	public static <T> T getObj(String json , Class<T> cl) {
		Gson gson = new Gson();
		T t = null;
		// Null or empty text skips parsing and yields null instead of an exception.
		if (json != null && !"".equals(json)) {
			System.out.println(json);
			t = gson.fromJson(json, cl);
		}
		return t;
	}

	/**
	 * 解析订阅标签列表
	 */
	public static List<SubcribuBean> getSubcribuBeanList(String jsonData) {

		List<SubcribuBean> beanList = new ArrayList<SubcribuBean>();

		try {
			final Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// SubcribuBean objects rather than generic maps.
			final Type type = new TypeToken<List<SubcribuBean>>() {
			}.getType();
			beanList = gson.fromJson(jsonData, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beanList;
	}


	/**
	 * 解析文章列表
	 */
	public static List<MainDataArticle> getMainDataArticleList(String jsonData) {

		List<MainDataArticle> beanList = new ArrayList<MainDataArticle>();

		try {
			final Gson gson = new Gson();
			final Type type = new TypeToken<List<MainDataArticle>>() {
			}.getType();
			beanList = gson.fromJson(jsonData, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beanList;
	}


	public static String obj2Json(String type,Object o){
		Gson gson = new Gson();
		String result ="";
		Map<String,Object> map = new HashMap<String,Object>();
		map.put(type, o);
		GsonBuilder gb = new GsonBuilder(); 
		// serializeNulls writes null fields as explicit null entries instead of leaving them out.
		gb = gb.serializeNulls();
		// An empty type serializes o itself; any other type wraps it, so type "user" gives
		// {"user": ...}.
		if ("".equals(type)) {
			result = gb.create().toJson(o);;
		}else{
			result = gb.create().toJson(map);
		}
		System.out.println(result+"");
		return result;
	}
	
}
