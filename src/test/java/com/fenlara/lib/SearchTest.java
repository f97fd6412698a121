/*
 * Drives search from outside the screens. It queries the content provider's suggestion path
 * directly, then hands the main activity search and view intents as the system would. After each
 * intent it waits for the main looper before reading which screen is current.
 */
package com.fenlara.lib;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SearchTest extends AppTestBase {

	@Test
	public void providerSuggestsTheTitlesThatStartWithThePrefix() {
		launch();
		// The segment after the suggestion path is the typed prefix. Here "fo" matches one title,
		// and that row carries the item key as its intent data id, which a chosen suggestion later
		// sends back.
		Cursor c = app().getContentResolver().query(
				Uri.parse("content://com.cyrilia.OldEdmonton.provider/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/fo"),
				null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Fort Edmonton Park", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		assertEquals("fort", c.getString(c.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
		c.close();
	}

	@Test
	public void searchIntentListsTheMatchingItems() {
		ActivityController<MainActivity> main = launchController();
		// newIntent delivers the search to the running activity instead of starting a new one, so
		// the result shows up as its current list screen.
		main.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "river"));
		idle();
		assertEquals("[River Valley]", titles(ListScreensTest.current(main.get()).getList()).toString());
	}

	@Test
	public void chosenSuggestionOpensItsItem() {
		ActivityController<MainActivity> main = launchController();
		main.newIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("content://com.cyrilia.OldEdmonton.provider/item/legislature")));
		idle();
		ItemTabActivity item = (ItemTabActivity) main.get().getCurrentActivity();
		assertEquals("Alberta Legislature", item.getItem().title);

		// A view intent naming a category key opens that category's list rather than an item page,
		// with the sights in their stored position order.
		main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.cyrilia.OldEdmonton.provider/item/sights")));
		idle();
		assertEquals("[Fort Edmonton Park, Alberta Legislature, River Valley]",
				titles(ListScreensTest.current(main.get()).getList()).toString());
	}
}
