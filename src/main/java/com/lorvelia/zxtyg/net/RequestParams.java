/*
 * Holds string request parameters and a map of files by key. The getters return the live maps, so
 * changes by callers, such as HttpRequester removing the requestype and url entries, show up in
 * this object.
 */
package com.lorvelia.zxtyg.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private List<String> keys = new ArrayList<>();
	private Map<String, String> params = new HashMap<>();
	private Map<String, LocalFile> files = new HashMap<>();

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	public String getParam(String key) {
		return params.get(key);
	}

	public void removeParam(String key) {
		params.remove(key);
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, LocalFile> getFiles() {
		return files;
	}
}
