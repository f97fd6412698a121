/*
 * Holds one entry's shared fields and moves them between lookuptable and memory. The Cursor
 * constructor reads a row by column name, and insert writes the same columns back, with dates
 * stored as epoch milliseconds and isfave as 0 or 1. Subclasses that store more fields call these
 * first, then handle their own table under the same key. Being Serializable, an instance can
 * travel as an intent extra.
 */
package com.fenlara.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The fields every entry shares: one row of lookuptable. Types 0 to 5 are lists (1 an RSS list),
 * 6 a web entry and 7 to 9 items.
 */
public class BaseItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Other tables join their rows to this entry by this key.
	 */
	public String key;
	/**
	 * The key of the entry this one sits under.
	 */
	public String parent;
	public String title;
	public String summary;
	public String iconSquare;
	public String iconMap;
	public String iconFull;
	public int type;
	public int depth;
	public int position;
	public int rating;
	public int nimages;
	public int naudios;
	public int nvideos;
	/**
	 * Latitude and longitude both 0 mean no coordinates; see getLocation.
	 */
	public double latitude;
	public double longitude;
	public Date startDate;
	public Date endDate;
	public boolean isfave;

	public BaseItem() {
	}

	/**
	 * Reads the columns of DbAdapter's QUERY_LOOKUPTABLE at the cursor's current row.
	 */
	public BaseItem(Cursor c) {
		// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the
		// cursor must select every column read here.
		key = getString(c, "key");
		parent = getString(c, "parentkey");
		title = getString(c, "title");
		summary = getString(c, "summary");
		iconSquare = getString(c, "iconSquare");
		iconMap = getString(c, "iconMap");
		iconFull = getString(c, "iconFull");
		type = c.getInt(c.getColumnIndexOrThrow("type"));
		position = c.getInt(c.getColumnIndexOrThrow("position"));
		rating = c.getInt(c.getColumnIndexOrThrow("rating"));
		nimages = c.getInt(c.getColumnIndexOrThrow("nimages"));
		naudios = c.getInt(c.getColumnIndexOrThrow("naudios"));
		nvideos = c.getInt(c.getColumnIndexOrThrow("nvideos"));
		latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
		longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
		startDate = getDate(c, "startdate");
		endDate = getDate(c, "enddate");
		// Only a stored 1 counts as a favourite; any other value reads as false.
		isfave = c.getInt(c.getColumnIndexOrThrow("isfave")) == 1;
	}

	protected static String getString(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static Date getDate(Cursor c, String column) {
		int index = c.getColumnIndexOrThrow(column);
		// The isNull check keeps a NULL column from reading as 0, which would become the epoch
		// instead of null.
		return c.isNull(index) ? null : new Date(c.getLong(index));
	}

	/**
	 * Dates come as yyyy-MM-dd; anything else gives null.
	 */
	public static Date parseDate(String text) {
		try {
			// The text is trimmed first. The parse reads from the start, so text after a full
			// match is ignored, and a ParseException gives null.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static boolean isList(int type) {
		// For example, type 1 (an RSS list) gives true, and type 6 (a web entry) gives false.
		return type >= 0 && type <= 5;
	}

	/**
	 * Null when the entry has no coordinates.
	 */
	public Location getLocation() {
		// Exactly 0,0 counts as missing, so an entry at that point has no location and sorts last
		// by distance.
		if (latitude == 0 && longitude == 0) {
			return null;
		}
		Location location = new Location("content");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	public void insert(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("parentkey", parent);
		values.put("title", title);
		values.put("type", type);
		values.put("summary", summary);
		values.put("iconSquare", iconSquare);
		values.put("iconMap", iconMap);
		values.put("iconFull", iconFull);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("rating", rating);
		values.put("nimages", nimages);
		values.put("naudios", naudios);
		values.put("nvideos", nvideos);
		// A null date is stored as SQL NULL, which getDate reads back as null.
		values.put("startdate", startDate == null ? null : startDate.getTime());
		values.put("enddate", endDate == null ? null : endDate.getTime());
		values.put("position", position);
		values.put("isfave", isfave ? 1 : 0);
		db.insert(DbAdapter.TABLE_LOOKUP, null, values);
	}
}
