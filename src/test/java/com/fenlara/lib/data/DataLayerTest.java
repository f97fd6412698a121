/*
 * Checks the data layer against sample content whose urls point at port 8765 on localhost. It
 * covers item types, positions and media counts, itineraries from KML, language choice, lists,
 * favourites, media, caching, search and sort orders. Each test reads through data() from the base
 * class.
 */
package com.fenlara.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.SearchManager;
import android.database.Cursor;

import com.fenlara.lib.AppTestBase;
import com.fenlara.lib.util.AssetHelper;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataLayerTest extends AppTestBase {

	/**
	 * Closes the cursor once the BaseItem constructor has run, so callers get only the item and
	 * never hold an open cursor.
	 */
	private static BaseItem base(String key) {
		Cursor c = data().getBaseItem(key);
		BaseItem item = new BaseItem(c);
		c.close();
		return item;
	}

	@Test
	public void generationKeepsTypesPositionsAndMediaCounts() {
		assertEquals(0, base("root").type);
		assertEquals(2, base("sights").type);
		assertEquals(3, base("events").type);
		assertEquals(1, base("news").type);
		assertEquals(7, base("fort").type);
		assertEquals(8, base("festival").type);
		assertEquals(9, base("river").type);
		assertEquals(3, base("fort").position);
		assertEquals(8, base("news").position);
		BaseItem fort = base("fort");
		assertEquals(3, fort.nimages);
		assertEquals(1, fort.naudios);
		assertEquals(1, fort.nvideos);
		// Latitude is a double, compared with a tolerance of 1e-4, one unit in the fourth decimal
		// place.
		assertEquals(53.5022, fort.latitude, 1e-4);
		assertEquals("sights", fort.parent);
		// The square icon url carries the s150 size suffix. The content server strips that suffix
		// and serves the plain image file.
		assertEquals("http://localhost:8765/img/fort=s150.png", fort.iconSquare);
		assertEquals(1, base("legislature").nimages);
	}

	@Test
	public void itineraryComesFromTheServedKml() {
		ArrayList<Itinerary> itineraries = data().getItinerariesOfCategory("sights");
		assertEquals(1, itineraries.size());
		Itinerary walk = itineraries.get(0);
		assertEquals(0xff00aaff, walk.color);
		assertEquals(3, walk.points.size());
		// Points are stored in microdegrees: 53530000 is 53.53 degrees and -113512000 is -113.512
		// degrees.
		assertEquals(53530000, walk.points.get(0).latE6);
		assertEquals(-113512000, walk.points.get(0).lngE6);
		// getItinerariesByQuery takes a raw SQL condition on the alias i; this one picks the same
		// single itinerary as the category call.
		assertEquals(1, data().getItinerariesByQuery("i.parentkey='sights'").size());
		assertTrue(data().getItinerariesOfCategory("events").isEmpty());
	}

	@Test
	public void deviceLanguageIsUsedWhenTheDataHasIt() {
		// Locale.setDefault changes process-wide state, so the finally block sets US back even
		// when an assertion fails, keeping later tests in English.
		Locale.setDefault(Locale.FRANCE);
		try {
			assertEquals("Parc du Fort Edmonton", data().getItem("fort").title);
			// In French the fort has one image, against three in English, so media counts follow
			// the chosen language as well.
			assertEquals(1, base("fort").nimages);
		} finally {
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void unsupportedDeviceLanguageFallsBackToDefaultLang() {
		// German is absent from the data, so the lookup falls back to the default language, whose
		// title is the English one.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals("Fort Edmonton Park", data().getItem("fort").title);
		} finally {
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void itemHoldsItsDetails() {
		Item fort = data().getItem("fort");
		assertEquals("+1 780 496 7381", fort.telephone);
		assertEquals("info@fort.example", fort.email);
		assertEquals("www.fort.example/en;jsessionid=1", fort.url);
		assertEquals("$28 adults", fort.price);
		assertEquals("7000 143 Street NW\nT6H 4P3 Edmonton\nCanada", fort.getAddress());
		assertTrue(fort.isPoi());
		assertTrue(fort.description.contains("living museum"));
		Item festival = data().getItem("festival");
		assertFalse(festival.isPoi());
		assertEquals(BaseItem.parseDate("2026-08-13"), festival.startDate);
		// A category key yields no item: getItem returns null rather than an item with empty
		// details.
		assertNull(data().getItem("sights"));
	}

	@Test
	public void listsHoldTheChildrenOfAKey() {
		assertEquals("[Sights, Events, News]", titles(data().getList("root", 0)).toString());
		assertEquals(3, data().getListByQuery("l.parentkey='sights'").size());
		assertTrue(data().getList("fort", 0).isEmpty());
		// With 1 as the second argument, the news list holds entries of type 6 whose key is an
		// article url rather than a data key.
		BaseItemList feed = data().getList("news", 1);
		assertEquals(6, feed.get(0).type);
		assertEquals("http://localhost:8765/news/streetcar.html", feed.get(0).key);
		// The content server answers a missing file with 404, and the feed reader turns that into
		// an empty list instead of an exception.
		assertTrue(RSSAdapter.getUnsortedList("http://localhost:8765/missing.xml").isEmpty());
	}

	@Test
	public void favesAreSetAndListed() {
		assertTrue(data().getFaves().isEmpty());
		data().setFave("river", true);
		data().setFave("fort", true);
		// Clearing fort after setting it leaves river alone in the list, so a false flag removes
		// the fave.
		data().setFave("fort", false);
		BaseItemList faves = data().getFaves();
		assertEquals(1, faves.size());
		assertEquals("river", faves.get(0).key);
		assertTrue(faves.get(0).isfave);
	}

	@Test
	public void catPickerListsTheCategoriesThatMatch() {
		// The argument is a raw SQL condition on the alias c; only the sights category has an
		// itinerary. When no row matches, getCatPickerList returns null rather than an empty
		// cursor, as the second call shows.
		Cursor c = data().getCatPickerList("c.itinerary IS NOT NULL");
		assertEquals(1, c.getCount());
		assertEquals("Sights", new BaseItem(c).title);
		c.close();
		assertNull(data().getCatPickerList("l.type='7'"));
	}

	@Test
	public void allImagesAndMedia() {
		Cursor c = data().getAllImages();
		Set<String> urls = new HashSet<String>();
		// The loop reads the current row without moveToFirst, so it expects getAllImages to return
		// a cursor already on its first row.
		while (!c.isAfterLast()) {
			urls.add(c.getString(0));
			c.moveToNext();
		}
		c.close();
		assertTrue(urls.contains("http://localhost:8765/img/fort2=s640.png"));
		assertTrue(urls.contains("http://localhost:8765/img/fort2=s150.png"));
		assertTrue(urls.contains("http://localhost:8765/img/fort=s72.png"));
		assertTrue(urls.contains("http://localhost:8765/img/tour=s150.png"));

		List<Media> images = data().getMedia("fort", "image");
		assertEquals(3, images.size());
		assertEquals("Palisade", images.get(1).caption);
		Media video = data().getMedia("fort", "video").get(0);
		assertEquals("1:35", video.getReadableDuration());
		assertEquals("http://localhost:8765/video/summer.mp4", video.url);
		assertEquals("audio/wav", data().getMedia("fort", "audio").get(0).contentType);
	}

	@Test
	public void downloadCutOffPartwayIsNotKeptInTheCache() throws Exception {
		// Port 0 lets the system choose a free port. The thread announces a chunked body of 0x3e8,
		// that is 1000 bytes, sends only ten, then closes the socket, so the download ends early.
		final ServerSocket server = new ServerSocket(0);
		new Thread() {
			@Override
			public void run() {
				try (Socket s = server.accept()) {
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3e8\r\n0123456789".getBytes());
				} catch (IOException e) {
				}
			}
		}.start();
		String url = "http://localhost:" + server.getLocalPort() + "/img/cut.png";
		AssetHelper.cacheMedia(app(), url);
		// The server socket closes only after cacheMedia returns, so its single accept is still
		// served. The check then expects no cached file for the url.
		server.close();
		assertFalse(AssetHelper.cacheExists(app(), url));
	}

	@Test
	public void searchAndSuggestionsMatchTitles() {
		assertEquals("[Fort Edmonton Park]", titles(data().search("fort")).toString());
		assertEquals("[River Valley]", titles(data().search("valley")).toString());
		// Events is a category title, yet search finds nothing for it, so categories stay out of
		// search results.
		assertTrue(data().search("events").isEmpty());

		String[] columns = {"_id", SearchManager.SUGGEST_COLUMN_TEXT_1,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
		// getItemMatches fills the requested columns in order and returns null when nothing
		// matches. The rows are read without moveToFirst, so the cursor starts on its first row.
		Cursor c = data().getItemMatches("legis", columns);
		assertNotNull(c);
		assertEquals(1, c.getCount());
		assertEquals("Alberta Legislature", c.getString(1));
		assertEquals("content://com.cyrilia.OldEdmonton.provider/item", c.getString(2));
		assertEquals("legislature", c.getString(3));
		c.close();
		assertNull(data().getItemMatches("zzz", columns));
	}

	@Test
	public void sortOrders() {
		BaseItemList sights = data().getList("sights", 0);
		// Sorting reorders the same list in place; each style gives a different order, and sorting
		// by position restores the stored one.
		sights.sort(app(), BaseItemList.SORT_NAME);
		assertEquals("[Alberta Legislature, Fort Edmonton Park, River Valley]", titles(sights).toString());
		sights.sort(app(), BaseItemList.SORT_STARS);
		assertEquals("[River Valley, Fort Edmonton Park, Alberta Legislature]", titles(sights).toString());
		sights.sort(app(), BaseItemList.SORT_POSITION);
		assertEquals("[Fort Edmonton Park, Alberta Legislature, River Valley]", titles(sights).toString());
		// How many sort styles are offered depends on the list type: four for type 2, the sights
		// category, and two for type 1, the news.
		assertEquals(4, BaseItemList.getAvailableSortStyles(app(), 2).size());
		assertEquals(2, BaseItemList.getAvailableSortStyles(app(), 1).size());
	}
}
