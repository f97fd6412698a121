package com.fenlara.lib.data;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.util.Log;

import java.io.IOException;
import java.util.Locale;

/**
 * Opens the content database and fills it from the xmldata asset the first time.
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String TAG = "DbHelper";
	private static final String DB_NAME = "content.db";
	private static final int DB_VERSION = 1;

	private final Context context;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// lookuptable is a full-text table, so titles can be searched with MATCH
		db.execSQL("CREATE VIRTUAL TABLE " + DbAdapter.TABLE_LOOKUP + " USING fts3(key, parentkey, title, type, summary, "
				+ "iconSquare, iconMap, iconFull, latitude, longitude, rating, nimages, naudios, nvideos, startdate, enddate, position, isfave)");
		db.execSQL("CREATE TABLE " + DbAdapter.TABLE_ITEM + " (key TEXT PRIMARY KEY, description TEXT, banner TEXT, email TEXT, "
				+ "telephone TEXT, price TEXT, hours TEXT, url TEXT, street TEXT, city TEXT, country TEXT, zipcode TEXT, more TEXT)");
		db.execSQL("CREATE TABLE " + DbAdapter.TABLE_CATEGORY + " (key TEXT PRIMARY KEY, description TEXT, url TEXT, banner TEXT, itinerary TEXT)");
		db.execSQL("CREATE TABLE " + DbAdapter.TABLE_MEDIA + " (key TEXT, type TEXT, caption TEXT, contentType TEXT, extension TEXT, "
				+ "url TEXT, thumb TEXT, source TEXT, duration INTEGER)");
		// Each points row names its itinerary through the key column, which holds this _id.
		db.execSQL("CREATE TABLE " + DbAdapter.TABLE_ITINERARY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, parentkey TEXT, "
				+ "color INTEGER, alpha INTEGER, thickness INTEGER)");
		db.execSQL("CREATE TABLE " + DbAdapter.TABLE_ITINERARY_POINTS + " (key INTEGER, latitude INTEGER, longitude INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Creates the schema and, while lookuptable is empty, generates the content in the device
	 * language, or in default_lang when the data has no such language.
	 */
	public void setup() throws IOException {
		SQLiteDatabase db = getWritableDatabase();
		// Any row in lookuptable counts as generated content, so generation runs only on an empty
		// table.
		if (DatabaseUtils.queryNumEntries(db, DbAdapter.TABLE_LOOKUP) > 0) {
			return;
		}
		try {
			DbGenerator.generate(context, Locale.getDefault().getLanguage(), db);
		} catch (DbGenerator.UnsupportedLanguageException e) {
			Log.w(TAG, e.getMessage());
			try {
				// Falls back to default_lang when the device language is unsupported.
				DbGenerator.generate(context, context.getString(R.string.default_lang), db);
			} catch (DbGenerator.UnsupportedLanguageException e1) {
				// When neither language is in the data, the caller gets an IOException.
				throw new IOException(e1);
			}
		}
	}

	/**
	 * Runs a query with no arguments; the cursor is on its first row.
	 */
	public Cursor select(String sql) {
		Cursor c = getReadableDatabase().rawQuery(sql, null);
		// moveToFirst leaves an empty cursor with isAfterLast() true, so the loops that read it
		// add nothing.
		c.moveToFirst();
		return c;
	}
}
