/*
 * Serves search suggestions. query passes the typed text, the last path segment, to
 * DataAdapter.getItemMatches along with the suggestion columns, and the platform's search UI shows
 * the resulting rows. getContentUri builds the base URI from the provider_name string. Insert,
 * delete and update each throw, so the provider can only be read.
 */
package com.fenlara.lib.data;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;

/**
 * Search suggestions: the titles that start with what the user typed, each opening its item.
 */
public class MainProvider extends ContentProvider {

	/**
	 * The intent data and data id columns give each chosen suggestion the data that
	 * MainActivity.handleIntent reads, with the key as its last path segment.
	 */
	private static final String[] SUGGEST_COLUMNS = {
		"_id",
		SearchManager.SUGGEST_COLUMN_TEXT_1,
		SearchManager.SUGGEST_COLUMN_TEXT_2,
		SearchManager.SUGGEST_COLUMN_INTENT_DATA,
		SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
	};

	public static Uri getContentUri(Context context) {
		return Uri.parse("content://" + context.getString(R.string.provider_name) + "/");
	}

	@Override
	public boolean onCreate() {
		// Nothing to set up here, since DataAdapter is fetched on each query.
		return true;
	}

	/**
	 * Answers content://provider/search_suggest_query/TEXT; the cursor is null when nothing
	 * matches.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Projection, selection and sort order are ignored. For example,
		// .../search_suggest_query/cas passes "cas".
		return DataAdapter.getInstance(getContext()).getItemMatches(uri.getLastPathSegment(), SUGGEST_COLUMNS);
	}

	@Override
	public String getType(Uri uri) {
		// Returns the suggestion MIME type for any URI.
		return SearchManager.SUGGEST_MIME_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
