package com.fenlara.lib.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Facade over DbAdapter, shared process-wide through getInstance. Every call goes straight to the
 * database except getList with listType 1, which reads an RSS feed instead.
 */
public class DataAdapter {

	private DbAdapter dbAdapter;
	
	protected DataAdapter(Context context) {
		dbAdapter = new DbAdapter(context);
	}
	
	private static DataAdapter mDataAdapter = null;
	
	/**
	 * Only the first caller's Context is used. Later calls return the same instance, whatever
	 * context they pass. The null check is not synchronized.
	 */
	public static DataAdapter getInstance(Context context) {
		if (mDataAdapter == null) {
			mDataAdapter = new DataAdapter(context);
		}
		return mDataAdapter;
	}
	
	public Item getItem(String itemId)
	{
		return dbAdapter.getItem(itemId);
	}
	
	public Cursor getBaseItem(String itemId)
	{
		return dbAdapter.getBaseItem(itemId);
	}
	
	public Cursor getAllImages()
	{
		return dbAdapter.getAllImages();
	}
	
	public Cursor getCatPickerList(String query)
	{
		return dbAdapter.getCatPickerList(query);
	}
	
	public ArrayList<Itinerary> getItinerariesOfCategory(String catKey)
	{
		return dbAdapter.getItinerariesOfCategory(catKey);
	}
	
	public ArrayList<Itinerary> getItinerariesByQuery(String query)
	{
		return dbAdapter.getItinerariesByQuery(query);
	}
	
	public BaseItemList getList(String parentKey, int listType) {
		return getList(parentKey, listType, 0);
	}
	
	/**
	 * startIndex is accepted but has no effect on the result. Any listType other than 1 gives the
	 * plain parent-key listing.
	 */
	public BaseItemList getList(String parentKey, int listType, int startIndex) {
		// type 1 lists come from the category's RSS feed
		if (listType == 1) {
			// getCategory returns null when the key has no category row, so category.url would
			// then throw a NullPointerException.
			Category category = dbAdapter.getCategory(parentKey);
			return RSSAdapter.getUnsortedList(category.url);
		} else {
			return dbAdapter.getUnsortedList(parentKey);
		}
	}

	public BaseItemList search(String query)
	{
		return unsortedSearch(query);
	}
	
	protected BaseItemList unsortedSearch(String query)
	{
		return dbAdapter.unsortedSearch(query); 
	}

	public void setFave(String key, boolean value){
		dbAdapter.setFave(key, value);
	}
	
	public BaseItemList getFaves(){
		return dbAdapter.getFaves();
	}
	
	public BaseItemList getListByQuery(String query)
	{
		return dbAdapter.getListByQuery(query);
		
	}

	public List<Media> getMedia(String key, String type) {
		return dbAdapter.getMedia(key, type);
	}
	
	public Cursor getItemMatches(String query, String[] columns) {
		return dbAdapter.getItemMatches(query, columns);
	}
}
