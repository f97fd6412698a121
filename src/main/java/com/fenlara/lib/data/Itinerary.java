package com.fenlara.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A path of a category, read from the category's KML: its line style and its points.
 */
public class Itinerary implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String parent;
	/**
	 * Opaque red, given as ARGB; alpha is kept as a separate value.
	 */
	public int color = 0xffff0000;
	public int alpha = 255;
	public int thickness = 4;
	public ArrayList<Coord> points = new ArrayList<Coord>();

	public Itinerary() {
	}

	/**
	 * Points are not read here; setPointList supplies them.
	 */
	public Itinerary(Cursor c) {
		id = c.getLong(c.getColumnIndexOrThrow("_id"));
		parent = BaseItem.getString(c, "parentkey");
		color = c.getInt(c.getColumnIndexOrThrow("color"));
		alpha = c.getInt(c.getColumnIndexOrThrow("alpha"));
		thickness = c.getInt(c.getColumnIndexOrThrow("thickness"));
	}

	public void setPointList(ArrayList<Coord> points) {
		this.points = points;
	}

	/**
	 * Two itineraries are the same when they are the same row.
	 */
	@Override
	public boolean equals(Object o) {
		// Equality and hashCode use only the row id, not the style or the points.
		return o instanceof Itinerary && ((Itinerary) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) id;
	}

	/**
	 * Adds the itinerary row, then its points under the new row id, in order.
	 */
	public void insert(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("parentkey", parent);
		values.put("color", color);
		values.put("alpha", alpha);
		values.put("thickness", thickness);
		// The new row id, which every point row then stores as its key.
		id = db.insert(DbAdapter.TABLE_ITINERARY, null, values);
		for (Coord point : points) {
			ContentValues row = new ContentValues();
			row.put("key", id);
			row.put("latitude", point.latE6);
			row.put("longitude", point.lngE6);
			db.insert(DbAdapter.TABLE_ITINERARY_POINTS, null, row);
		}
	}
}
