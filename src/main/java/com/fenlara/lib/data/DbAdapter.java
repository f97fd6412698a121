/*
 * Reads the app's SQLite content through DbHelper: lookup rows joined with item or category
 * details, itineraries with their point lists, media rows, favourite flags, search suggestions and
 * a list of every image URL. Reads run either through the private select, which binds arguments
 * and moves to the first row, or through the helper's one-argument select for SQL without
 * arguments. Methods that build lists walk the cursor until isAfterLast and close it. Methods
 * returning a Cursor leave closing to the caller. The constructor builds the suggestion column map
 * before creating and setting up the helper; SQLite or IO exceptions there are only printed, and
 * the object is still constructed.
 */
package com.fenlara.lib.data;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fenlara.lib.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DbAdapter {

	private static final String TAG = "DbAdapter";

	public static final String TABLE_LOOKUP = "lookuptable";
	public static final String TABLE_CATEGORY = "category";
	public static final String TABLE_ITEM = "item";
	public static final String TABLE_ITINERARY = "itinerary";
	public static final String TABLE_ITINERARY_POINTS = "itinerary_points";
	public static final String TABLE_MEDIA = "media";
	
	/**
	 * Owns the database; besides the readable and writable handles it offers its own select used
	 * for SQL without bound arguments.
	 */
	private DbHelper mOpenHelper;
	/**
	 * Projection map for query(), built once in the constructor; each entry maps a column name to
	 * an "expression AS name" string.
	 */
	private HashMap<String, String> mColumnMap;
	
	protected DbAdapter(Context context) {
		try {
			mColumnMap = buildColumnMap(context);
			mOpenHelper = new DbHelper(context);
			mOpenHelper.setup();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static final String COL_KEY = TABLE_LOOKUP + ".key";
	
	private static final String COL_TITLE = TABLE_LOOKUP + ".title";
	
	private static final String COL_TYPE = TABLE_LOOKUP + ".type";
	
	private static final String COL_SUMMARY = TABLE_LOOKUP + ".summary";

	/**
	 * Every column is read through the alias l, so any query using this projection must name the
	 * lookup table "AS l"; re-aliasing each column gives cursors the same column names whatever
	 * table is joined.
	 */
	private static final String QUERY_LOOKUPTABLE = "l.key AS key, l.parentkey AS parentkey, l.title AS title, l.type AS type, l.summary AS summary, l.iconSquare AS iconSquare, l.iconMap AS iconMap, l.iconFull AS iconFull, l.latitude AS latitude, l.longitude AS longitude, l.rating AS rating, l.nimages as nimages, l.naudios as naudios, l.nvideos AS nvideos, l.startdate as startdate, l.enddate as enddate, l.position as position, l.isfave as isfave ";

	public Cursor getBaseItem(String itemId) {
		String q = "SELECT " + QUERY_LOOKUPTABLE + " FROM "  + TABLE_LOOKUP + " AS l " + " WHERE key=?";
		return select(q, new String[] { itemId });
	}

	/**
	 * Moving to the first row lets callers loop until isAfterLast without a first move; on an
	 * empty result isAfterLast is already true, so those loops run zero times.
	 */
	private Cursor select(String q, String[] args) {
		Cursor c = mOpenHelper.getReadableDatabase().rawQuery(q, args);
		c.moveToFirst();
		return c;
	}
	
	public Item getItem(String itemId) {
		String q = 
			"SELECT " + QUERY_LOOKUPTABLE + ", " +
				"i.description AS description, i.banner AS banner, i.email AS email, i.telephone AS telephone, i.price AS price, i.hours AS hours, i.url AS url, i.street AS street, i.city AS city, i.country AS country, i.zipcode AS zipcode, i.more AS more " +
			" FROM " + TABLE_LOOKUP + " AS l, " + TABLE_ITEM + " AS i " + 
			" WHERE l.key = i.key " + 
			" AND l.key=? " +
			" LIMIT 1";
		
		Cursor c = select(q, new String[] { itemId });
		
		Item result = null;
		
		// Null is returned when the join finds no row, i.e. the key lacks a lookup row or an item
		// row; the cursor is closed either way.
		if (c.getCount() > 0) {
			c.moveToFirst();
			result = new Item(c);
		}
		
		c.close();
		
		return result;
	}
	
	/**
	 * Same pattern as getItem, joined with the category table; the url column read here is what
	 * DataAdapter hands to the RSS reader for list type 1.
	 */
	public Category getCategory(String itemId) {
		String q = 
			"SELECT " + QUERY_LOOKUPTABLE + ", " +
				"c.description AS description, c.url AS url, c.banner AS banner, c.itinerary AS itinerary " +
			" FROM " + TABLE_LOOKUP + " AS l, " + TABLE_CATEGORY + " AS c " +  
			" WHERE l.key = c.key " + 
			" AND l.key=? " +
			" LIMIT 1";
		
		Cursor c = select(q, new String[] { itemId });
		
		Category result = null;
		
		if (c.getCount() > 0) {
			c.moveToFirst();
			result = new Category(c);
		}
		
		c.close();
		
		return result;
	}

	public Cursor getCatPickerList(String query)
	{
		Cursor c;
		
		// query is pasted into the WHERE clause as raw SQL, wrapped in parentheses. This
		// returns null both for no cursor and for an empty result.
		String q = "SELECT " + QUERY_LOOKUPTABLE + " FROM " + TABLE_LOOKUP + " AS l, " + TABLE_CATEGORY + " AS c " + " WHERE l.key = c.key " + "AND ("+query+")";
		c = mOpenHelper.select(q);
		if(c == null) {
			return null;
		} else if (!c.moveToFirst()) {
			c.close();
			return null;
		}
		return c;
	}

	public ArrayList<Itinerary> getItinerariesByQuery(String query)
	{
		return getItinerariesByQuery(query, null);
	}

	private ArrayList<Itinerary> getItinerariesByQuery(String query, String[] args)
	{
		String q = "SELECT i._id AS _id, i.parentkey AS parentkey, i.color AS color, i.alpha AS alpha, i.thickness AS thickness " +
			" FROM " + TABLE_ITINERARY + " AS i " + 
			" WHERE " + query;
		
		// Bound arguments go only through the private select; with null args the WHERE text is
		// sent unchanged to the helper's select.
		Cursor c = args == null ? mOpenHelper.select(q) : select(q, args);
		ArrayList<Itinerary> itineraries = new ArrayList<Itinerary>();
		
		while(!c.isAfterLast()) {
			Itinerary itinerary = new Itinerary(c);
			// Duplicates are judged by Itinerary.equals; an itinerary equal to one already kept is
			// skipped before its points are loaded, so each kept itinerary costs one extra point
			// query.
			if (!itineraries.contains(itinerary)) {
				itinerary.setPointList(getItineraryPoints(itinerary.id));
				itineraries.add(itinerary);
			}
			c.moveToNext();
		}
		c.close();
		return itineraries;

	}
	public ArrayList<Itinerary> getItinerariesOfCategory(String catKey)
	{
		// The category key is bound to the placeholder, which selects the two-argument overload.
		return getItinerariesByQuery("i.parentkey=? ", new String[] { catKey });
	}

	public ArrayList<Coord> getItineraryPoints(long itinKey)
	{
		String q = "SELECT p.latitude AS latitude, p.longitude AS longitude " +
			" FROM " + TABLE_ITINERARY_POINTS + " AS p " +
			" WHERE key='" + itinKey + "'";
		
		Cursor c = mOpenHelper.select(q);
		ArrayList<Coord> points = new ArrayList<Coord>();
		
		while(!c.isAfterLast()) {
			// Both coordinates are read with getInt, so each Coord receives integer values.
			int lat = c.getInt(c.getColumnIndex("latitude"));
			int lng = c.getInt(c.getColumnIndex("longitude"));
			Coord point = new Coord(lat, lng);
			points.add(point);
			c.moveToNext();
		}
		c.close();
		return points;
	}

	public List<Media> getMedia(String key, String type) {
		String q = "SELECT key, caption, type, contentType, extension, url, thumb, source, duration " +
			" FROM " + TABLE_MEDIA + 
			" WHERE key = ? AND type = ?";
			Log.d(TAG, "sql");
		Cursor c = select(q, new String[] { key, type });
		List<Media> medias = new ArrayList<Media>();
		while (!c.isAfterLast()) {
			Media m = new Media(c);
			// Media rows equal to one already collected are dropped, so the list keeps first-seen
			// order without repeats.
			if(!medias.contains(m))
			{
				medias.add(m);
			}
			c.moveToNext();
		}
		c.close();
		return medias;
	}

	public Cursor getItemMatches(String query, String[] columns) {
		String selection = SearchManager.SUGGEST_COLUMN_TEXT_1 + " MATCH ?";
		// The trailing * makes a prefix match: "lon" becomes "lon*", matching words that start
		// with lon.
		String[] selectionArgs = new String[] {query+"*"};
		return query(selection, selectionArgs, columns);
	}

	public void setFave(String key, boolean value){
		// The flag is stored as 1 or 0; getFaves selects rows with isfave=1.
		int fave = value?1:0;
		String q = "UPDATE "+ TABLE_LOOKUP +" SET isfave=" + fave + " WHERE key=?";
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Log.d(TAG, "Q: " + q);
		db.execSQL(q, new Object[] { key });
	}
	
	public BaseItemList getFaves() {
		String q = "SELECT "+ QUERY_LOOKUPTABLE + 
			" FROM " + TABLE_LOOKUP + " AS l " +
			" WHERE isfave=1";
		
		Cursor c = mOpenHelper.select(q);
		// The list is built before the cursor is closed, so it cannot depend on the cursor
		// afterwards.
		BaseItemList result = new BaseItemList(c);
		c.close();
		return result;
	}
	
	public BaseItemList getListByQuery(String query)
	{
		String q = "SELECT "+ QUERY_LOOKUPTABLE + 
			" FROM " + TABLE_LOOKUP + " AS l " + 
			" WHERE " + query;
		
		// query is a raw WHERE fragment; it may refer to the lookup table as l.
		Cursor c = mOpenHelper.select(q);
		BaseItemList result = new BaseItemList(c);
		c.close();
		return result;

	}
	
	public SQLiteDatabase getReadableDatabase()
	{
		return mOpenHelper.getReadableDatabase();
	}
	
	public SQLiteDatabase getWritableDatabase()
	{
		return mOpenHelper.getWritableDatabase();
	}
	
	/**
	 * Returns the direct children of parentKey in the order the database yields them, with no
	 * ORDER BY.
	 */
	protected BaseItemList getUnsortedList(String parentKey) {
		String q = "SELECT "+ QUERY_LOOKUPTABLE + 
			" FROM " + TABLE_LOOKUP + " AS l " +
			" WHERE parentkey=?";
		
		Cursor c = select(q, new String[] { parentKey });
		BaseItemList result = new BaseItemList(c);
		c.close();
		return result;
	}

	protected BaseItemList unsortedSearch(String queryText) {

			String q = "SELECT "+ QUERY_LOOKUPTABLE + 
			" FROM " + TABLE_LOOKUP + " AS l " +
			" WHERE title MATCH ?";

		// The text is wrapped in * on both sides, e.g. "park" becomes "*park*".
		Cursor c = select(q, new String[] { "*" + queryText + "*" });
		BaseItemList result = new BaseItemList(c, true);
		c.close();
		return result;
	}

	private Cursor query(String selection, String[] selectionArgs, String[] columns) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLE_LOOKUP);
		builder.setProjectionMap(mColumnMap);
		
		// This built string is used only for the debug log; the cursor comes from builder.query
		// below with the same arguments.
		String q = builder.buildQuery(columns, selection, selectionArgs, null, null, null, null);
		Log.d(TAG, "Q: " + q);
		
		Cursor cursor = builder.query(mOpenHelper.getReadableDatabase(),
			columns, selection, selectionArgs, null, null, null);

		// An empty result is closed and reported as null, so callers see null rather than an empty
		// cursor.
		if (cursor == null) {
			return null;
		} else if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	/**
	 * Each UNION arm renames its column to url, so the result is one url column; UNION already
	 * removes duplicates across arms.
	 */
	public Cursor getAllImages()
	{
		//collects the urls of all 3 icon types and of all media files and thumbs
		String query = 
			"SELECT DISTINCT * " +
			"FROM ("+
				"SELECT DISTINCT iconFull AS url " +
				" FROM " + TABLE_LOOKUP + 
				" UNION " + 
				"SELECT DISTINCT iconMap AS url " +
				" FROM " + TABLE_LOOKUP +
				" UNION SELECT DISTINCT iconSquare AS url " +
				" FROM " + TABLE_LOOKUP + 
				" UNION SELECT DISTINCT url AS url " +
				" FROM " + TABLE_MEDIA +
				" UNION SELECT DISTINCT thumb AS url " +
				" FROM " + TABLE_MEDIA +
			")";
		return mOpenHelper.select(query);
	}
	
	private static HashMap<String, String> buildColumnMap(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		
		// The provider's URI text is followed by item and quoted as an SQL string literal, so
		// every suggestion row carries the same intent data value.
		String contenturi = MainProvider.getContentUri(context).toString();
		
		addAlias(map, "_id", "rowid");
		addAlias(map, SearchManager.SUGGEST_COLUMN_TEXT_1, COL_TITLE);
		addAlias(map, SearchManager.SUGGEST_COLUMN_TEXT_2, COL_SUMMARY);
		addAlias(map, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, COL_KEY);
		
		addAlias(map, SearchManager.SUGGEST_COLUMN_INTENT_DATA, "'" + contenturi + "item'");
		
		addAlias(map, SearchManager.SUGGEST_COLUMN_TEXT_1, COL_TITLE);
		addAlias(map, SearchManager.SUGGEST_COLUMN_TEXT_2, COL_SUMMARY);
		
		addAlias(map, "title", COL_TITLE);
		addAlias(map, "type", COL_TYPE);
		
		return map;
	}
	
	/**
	 * For example, ("title", "lookuptable.title") stores "lookuptable.title AS title"; adding a
	 * column name a second time replaces the earlier entry.
	 */
	private static void addAlias(HashMap<String, String> map, String columnName, String alias) {
		map.put(columnName, alias + " AS " + columnName);
	}
}
