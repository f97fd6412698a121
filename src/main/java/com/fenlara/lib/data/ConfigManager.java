package com.fenlara.lib.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings shared across the app for the life of the process.
 */
public class ConfigManager {

	private static ConfigManager instance;

	public boolean updatesAvailable = false;

	/**
	 * Held in memory only, so chosen orders are lost when the process ends.
	 */
	private final Map<String, Integer> sorts = new HashMap<String, Integer>();

	public static synchronized ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	public synchronized void setSort(String key, int order) {
		sorts.put(key, order);
	}

	/**
	 * The order last chosen for the list of this key, else BaseItemList.SORT_POSITION.
	 */
	public synchronized int getSort(String key) {
		Integer order = sorts.get(key);
		return order == null ? BaseItemList.SORT_POSITION : order;
	}
}
