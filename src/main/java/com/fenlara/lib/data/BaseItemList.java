package com.fenlara.lib.data;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.util.LocationHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entries of one list, in one of four orders.
 */
public class BaseItemList extends ArrayList<BaseItem> implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int SORT_POSITION = 0;
	public static final int SORT_NAME = 1;
	public static final int SORT_DISTANCE = 2;
	public static final int SORT_STARS = 3;

	public BaseItemList() {
	}

	/**
	 * Every row from the cursor's current one (DbAdapter's cursors start on their first row).
	 */
	public BaseItemList(Cursor c) {
		this(c, false);
	}

	/**
	 * A search result holds only what opens as an item, not the lists that match.
	 */
	public BaseItemList(Cursor c, boolean search) {
		// Reads until after the last row; an empty cursor gives an empty list.
		while (!c.isAfterLast()) {
			BaseItem item = new BaseItem(c);
			if (!search || !BaseItem.isList(item.type)) {
				add(item);
			}
			c.moveToNext();
		}
	}

	public void sort(final Context context, int order) {
		Comparator<BaseItem> comparator;
		switch (order) {
		case SORT_NAME:
			comparator = new Comparator<BaseItem>() {
				public int compare(BaseItem a, BaseItem b) {
					// A null title compares as the text "null".
					return String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
				}
			};
			break;
		case SORT_DISTANCE:
			// Entries without a distance go last.
			comparator = new Comparator<BaseItem>() {
				public int compare(BaseItem a, BaseItem b) {
					// An entry without a distance gets Float.MAX_VALUE, so it sorts after every
					// real distance.
					return Float.compare(distance(context, a), distance(context, b));
				}
			};
			break;
		case SORT_STARS:
			comparator = new Comparator<BaseItem>() {
				public int compare(BaseItem a, BaseItem b) {
					// Highest rating first.
					return b.rating - a.rating;
				}
			};
			break;
		// Any unknown order falls back to position order, lowest first.
		default:
			comparator = new Comparator<BaseItem>() {
				public int compare(BaseItem a, BaseItem b) {
					return a.position - b.position;
				}
			};
		}
		// Collections.sort is stable, so equal entries keep their previous order.
		Collections.sort(this, comparator);
	}

	private static float distance(Context context, BaseItem item) {
		Location location = item.getLocation();
		// A null distance from LocationHelper also counts as no distance.
		Float distance = location == null ? null : LocationHelper.getDistance(context, location);
		return distance == null ? Float.MAX_VALUE : distance;
	}

	/**
	 * The orders a list of this type offers, by label: an RSS list (type 1) has neither places nor
	 * ratings, so only its own order and the name.
	 */
	public static Map<String, Integer> getAvailableSortStyles(Context context, int listType) {
		// LinkedHashMap keeps the labels in the order they are put.
		Map<String, Integer> styles = new LinkedHashMap<String, Integer>();
		styles.put(context.getString(R.string.sort_position), SORT_POSITION);
		styles.put(context.getString(R.string.sort_name), SORT_NAME);
		if (listType != 1) {
			styles.put(context.getString(R.string.sort_distance), SORT_DISTANCE);
			styles.put(context.getString(R.string.sort_stars), SORT_STARS);
		}
		return styles;
	}
}
