package com.fenlara.lib.map;

import com.fenlara.lib.data.BaseItem;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A marker at an entry's coordinates that keeps the entry for its balloon.
 */
public class MainOverlayItem extends OverlayItem {

	private final BaseItem baseItem;

	public MainOverlayItem(BaseItem item) {
		// GeoPoint takes microdegrees: 53.5022 becomes 53502200. The cast truncates toward zero.
		super(new GeoPoint((int) (item.latitude * 1E6), (int) (item.longitude * 1E6)), item.title, item.summary);
		baseItem = item;
	}

	public BaseItem getBaseItem() {
		return baseItem;
	}
}
