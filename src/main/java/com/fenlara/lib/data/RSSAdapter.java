package com.fenlara.lib.data;

import android.util.Xml;

import com.fenlara.lib.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an RSS 2.0 feed into web entries (type 6) whose key is the entry's link.
 */
public class RSSAdapter {

	private static final String TAG = "RSSAdapter";

	/**
	 * Entries keep the feed's order as their position. A feed that can't be read gives an empty
	 * list, or the entries read before the failure.
	 */
	public static BaseItemList getUnsortedList(String url) {
		BaseItemList list = new BaseItemList();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser take it from the feed's XML declaration.
			parser.setInput(in, null);
			BaseItem entry = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// A title, description or link outside an item, such as the channel's own, is
					// skipped because entry is still null.
					if (name.equals("item")) {
						entry = new BaseItem();
						entry.type = 6;
						entry.parent = url;
						// The entry is not in the list yet, so positions start at 1.
						entry.position = list.size() + 1;
					} else if (entry != null && name.equals("title")) {
						entry.title = parser.nextText().trim();
					} else if (entry != null && name.equals("description")) {
						entry.summary = parser.nextText().trim();
					} else if (entry != null && name.equals("link")) {
						// An item without a link keeps a null key.
						entry.key = parser.nextText().trim();
					}
				} else if (event == XmlPullParser.END_TAG && entry != null && parser.getName().equals("item")) {
					list.add(entry);
					entry = null;
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "Unable to read feed " + url, e);
		} finally {
			// Runs after a failure too, so the connection is released either way.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return list;
	}
}
