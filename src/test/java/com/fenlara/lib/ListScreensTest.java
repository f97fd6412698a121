/*
 * Checks the list screens inside MainActivity. It covers switching tabs, opening a category and
 * going back, the sort dialog and the choice it stores, sorting by distance from a set last-known
 * location, and an RSS category whose entry opens the web screen. current and tapRow are shared
 * with ItemScreensTest.
 */
package com.fenlara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.app.WebActivity;
import com.fenlara.lib.data.BaseItemList;
import com.fenlara.lib.data.ConfigManager;
import com.fenlara.lib.widget.GenericListActivity;
import com.fenlara.lib.widget.MainListItem;
import com.fenlara.lib.widget.TabBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ListScreensTest extends AppTestBase {

	static GenericListActivity current(MainActivity main) {
		return (GenericListActivity) main.getCurrentActivity();
	}

	static void tapRow(MainActivity main, int position) {
		ListView list = current(main).getListView();
		// performItemClick needs the row's view, and getChildAt only covers rows laid out on
		// screen. The row id passed is 0. The idle lets the next list become current.
		list.performItemClick(list.getChildAt(position), position, 0);
		idle();
	}

	@Test
	public void secondTabShowsItsOwnList() {
		MainActivity main = launch();
		TabBar tabBar = (TabBar) main.findViewById(R.id.tabbar);
		String home = titles(current(main).getList()).toString();
		tabBar.getButtonAt(1).performClick();
		idle();
		// Tab 1 lists only the Fringe Festival. Going back to tab 0 must give the same home list,
		// compared as its title text.
		assertEquals("[Fringe Festival]", titles(current(main).getList()).toString());
		tabBar.getButtonAt(0).performClick();
		idle();
		assertEquals(home, titles(current(main).getList()).toString());
	}

	@Test
	public void categoryOpensItsListAndBackReturns() {
		MainActivity main = launch();
		GenericListActivity home = current(main);
		tapRow(main, 0);
		GenericListActivity sights = current(main);
		assertEquals("[Fort Edmonton Park, Alberta Legislature, River Valley]", titles(sights.getList()).toString());
		assertEquals("Sights", ((TextView) sights.findViewById(R.id.title)).getText().toString());
		// The Sights activity is alive and its window is attached to a parent view inside the
		// group.
		assertTrue(sights.isFinishing() == false && sights.getWindow().getDecorView().getParent() != null);

		main.onBackPressed();
		idle();
		assertEquals(home, current(main));
		// Back destroys the Sights activity and puts home's decor view back as the first child of
		// the tab content. A second Back, on the home screen, finishes MainActivity itself.
		assertTrue(sights.isDestroyed());
		assertEquals(home.getWindow().getDecorView(), ((android.view.ViewGroup) main.findViewById(R.id.tabcontent)).getChildAt(0));
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void sortChoiceReordersAndIsKeptForTheNextLoad() {
		MainActivity main = launch();
		tapRow(main, 0);
		current(main).findViewById(R.id.button_right).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Dialog item 1 is Name; choosing it sorts the list alphabetically.
		assertEquals("Name", dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(1);
		idle();
		assertEquals("[Alberta Legislature, Fort Edmonton Park, River Valley]", titles(current(main).getList()).toString());
		// The second row after sorting is Fort Edmonton Park, which has audio and video, so its
		// mark is visible.
		assertEquals(View.VISIBLE, current(main).getListView().getChildAt(1).findViewById(R.id.audiovideo).getVisibility());
		assertEquals("Sorted by name", ShadowToast.getTextOfLatestToast());
		// The choice is stored under the list's key, "sights". Going back and reopening the list
		// reads it again, so name order is kept.
		assertEquals(BaseItemList.SORT_NAME, ConfigManager.getInstance().getSort("sights"));

		main.onBackPressed();
		tapRow(main, 0);
		assertEquals("[Alberta Legislature, Fort Edmonton Park, River Valley]", titles(current(main).getList()).toString());
	}

	static void sortBy(MainActivity main, int choice) {
		current(main).findViewById(R.id.button_right).performClick();
		// Clicks an item of the latest sort dialog; in these tests 1 is Name and 2 is distance.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(choice);
		idle();
	}

	@Test
	public void aListOfCategoriesAndItemsKeepsARowClassForEachWhenReordered() {
		MainActivity main = launch();
		// Putting a Sights entry at the front of the home list makes the list mix categories and
		// an item. The name sort places it second, and its row must still be a MainListItem.
		current(main).getList().add(0, data().getList("sights", 0).get(0));
		sortBy(main, 1);
		assertEquals("[Events, Fort Edmonton Park, News, Sights]", titles(current(main).getList()).toString());
		assertTrue(current(main).getListView().getChildAt(1) instanceof MainListItem);
	}

	@Test
	public void distanceSortUsesTheLastKnownLocationAndRowsShowIt() {
		MainActivity main = launch();
		tapRow(main, 0);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(53.53);
		here.setLongitude(-113.49);
		// The last-known location is set on the activity's LocationManager before the sort, so the
		// distances below are measured from 53.53, -113.49.
		shadowOf((LocationManager) current(main).getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		sortBy(main, 2);
		// River Valley is nearest and Fort Edmonton Park farthest. A distance under a kilometre is
		// shown in metres (599m) and a larger one in whole kilometres (7km).
		assertEquals("[River Valley, Alberta Legislature, Fort Edmonton Park]", titles(current(main).getList()).toString());
		ListView list = current(main).getListView();
		assertEquals("599m", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
		assertEquals("7km", ((TextView) list.getChildAt(2).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void rssCategoryListsTheFeedAndAnEntryOpensTheWebScreen() {
		MainActivity main = launch();
		// Home row 2 is News, an RSS category read from the local host; its entries keep the
		// feed's order.
		tapRow(main, 2);
		assertEquals("[Streetcar season opens, Fort reopens its gates]", titles(current(main).getList()).toString());
		assertEquals(2, BaseItemList.getAvailableSortStyles(main, 1).size());
		tapRow(main, 1);
		WebActivity web = (WebActivity) main.getCurrentActivity();
		// An RSS entry's key is its link, and the web screen loads that link.
		assertEquals("http://localhost:8765/news/fort.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("Fort reopens its gates", ((TextView) web.findViewById(R.id.title)).getText().toString());
	}
}
