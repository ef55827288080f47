/*
 * Renders each top-level JSONObject entry as key:value followed by an HTML line break, so {"a":1}
 * becomes a:1<br>. An empty object gives an empty string.
 */
package com.example.dadasubway.json;

import java.util.Iterator;

import org.json.JSONObject;

public class JsonFormatter {
	
	public static String formatAsHtml(JSONObject json){
		Iterator<String> keys = json.keys();
		String jsonStr = "";
		while(keys.hasNext()){
			String key = keys.next();
			String value = json.optString(key);
			jsonStr += key + ":" + value + "<br>";
		}
		return jsonStr;
	}
}
