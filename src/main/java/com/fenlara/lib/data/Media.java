/*
 * Holds one row of the media table. The Cursor constructor reads each column by name, and insert
 * writes the same nine columns back. equals and hashCode treat key, type and url as the identity,
 * so two objects for the same file compare equal even when their caption, thumb or duration
 * differ.
 */
package com.fenlara.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

/**
 * One image, audio or video file of an entry (the media table); duration is in seconds.
 */
public class Media implements Serializable {
	private static final long serialVersionUID = 1L;

	public String key;
	public String type;
	public String caption;
	public String contentType;
	public String extension;
	public String url;
	public String thumb;
	public String source;
	public int duration;

	public Media() {
	}

	/**
	 * The cursor must already sit on a row. getColumnIndexOrThrow throws IllegalArgumentException
	 * when the result has no duration column.
	 */
	public Media(Cursor c) {
		key = BaseItem.getString(c, "key");
		type = BaseItem.getString(c, "type");
		caption = BaseItem.getString(c, "caption");
		contentType = BaseItem.getString(c, "contentType");
		extension = BaseItem.getString(c, "extension");
		url = BaseItem.getString(c, "url");
		thumb = BaseItem.getString(c, "thumb");
		source = BaseItem.getString(c, "source");
		duration = c.getInt(c.getColumnIndexOrThrow("duration"));
	}

	/**
	 * The same file of the same entry and type is the same media.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Media)) {
			return false;
		}
		Media other = (Media) o;
		// String.valueOf turns a null field into the text "null", so two null keys, types or urls
		// compare equal instead of throwing NullPointerException.
		return String.valueOf(key).equals(String.valueOf(other.key))
				&& String.valueOf(type).equals(String.valueOf(other.type))
				&& String.valueOf(url).equals(String.valueOf(other.url));
	}

	@Override
	public int hashCode() {
		// Concatenation also writes null as "null", so objects that equals accepts get the same
		// hash, as HashSet and HashMap require.
		return (key + "|" + type + "|" + url).hashCode();
	}

	/**
	 * The duration as m:ss, e.g. 125 gives 2:05.
	 */
	public String getReadableDuration() {
		// Minutes are not capped at 59 and no hours field is added; 3725 seconds gives 62:05.
		return String.format("%d:%02d", duration / 60, duration % 60);
	}

	public void insert(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("type", type);
		values.put("caption", caption);
		values.put("contentType", contentType);
		values.put("extension", extension);
		values.put("url", url);
		values.put("thumb", thumb);
		values.put("source", source);
		values.put("duration", duration);
		db.insert(DbAdapter.TABLE_MEDIA, null, values);
	}
}
