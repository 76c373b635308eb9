/*
 * Process-wide key/value store: getInstance lazily creates one shared DataHolder, and
 * save/retrieve put and get objects by string key.
 */
package com.gi.cloud2do.model;

import java.util.HashMap;
import java.util.Map;

public class DataHolder {
	private static DataHolder holder;

	Map<String, Object> data = new HashMap<String, Object>();

	public static DataHolder getInstance() {
		if (holder == null) {
			holder = new DataHolder();
		}
		return holder;
	}

	public void save(String key, Object object) {
		data.put(key, object);
	}

	public Object retrieve(String key) {
		return data.get(key);
	}
}
