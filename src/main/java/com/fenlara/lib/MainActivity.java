/*
 * Hosts the app's navigation. onCreate builds the tab bar from the tabs/tabs.json asset, shows the
 * first tab, then handles the intent the activity was launched with. Each later screen is started
 * as a child of MainActivityGroup through the show methods. Searches and chosen suggestions that
 * arrive while it runs come through onNewIntent to the same handleIntent. The EXTRA keys are the
 * names the child screens read back.
 */
package com.fenlara.lib;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.app.ImageGrid;
import com.fenlara.lib.app.WebActivity;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.BaseItemList;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.map.MainMapActivity;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.widget.TabBar;
import com.fenlara.lib.widget.TabButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: the tab bar from tabs/tabs.json and, above it, the current tab's screens.
 * Searches and chosen suggestions arrive here too.
 */
public class MainActivity extends MainActivityGroup {

	/**
	 * Holds the serialized BaseItem for ItemTabActivity, which uses only its key.
	 */
	public static final String EXTRA_BASEITEM = "com.fenlara.extra.baseitem";
	/**
	 * The page title that WebActivity puts on its NavBar.
	 */
	public static final String EXTRA_TITLE = "com.fenlara.extra.title";
	/**
	 * The address that WebActivity loads.
	 */
	public static final String EXTRA_URL = "com.fenlara.extra.url";
	/**
	 * Holds the list of entries that the map screen receives.
	 */
	public static final String EXTRA_LIST = "com.fenlara.extra.list";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		final TabBar tabBar = (TabBar) findViewById(R.id.tabbar);
		try {
			// The whole asset is one array. A JSON error in the array or in any entry throws
			// IllegalStateException and stops onCreate, after the buttons before it were added.
			JSONArray tabs = new JSONArray(AssetHelper.assetToString(this, "tabs/tabs.json"));
			for (int i = 0; i < tabs.length(); i++) {
				JSONObject tab = tabs.getJSONObject(i);
				// optBoolean gives false when an entry has no clearStack.
				tabBar.addButton(tab, tab.optBoolean("clearStack"));
			}
		} catch (JSONException e) {
			throw new IllegalStateException("Invalid tab config", e);
		}
		tabBar.setOnButtonClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab((TabButton) v);
			}
		});
		// The bar needs at least one tab. The first one is shown before the launch intent is
		// handled, so a search or suggestion opens on top of it and back returns to it.
		TabButton first = tabBar.getButtonAt(0);
		tabBar.setSelected(first.id);
		showTab(first);

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent returning the latest intent, not the launching one.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * A search lists its results; a chosen suggestion (data .../item/KEY) opens what it names, as a
	 * tapped row does.
	 */
	private void handleIntent(Intent intent) {
		// The query is passed on unchanged, and MainListActivity runs the search itself.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			startChild(new Intent(this, MainListActivity.class)
					.setAction(Intent.ACTION_SEARCH)
					.putExtra(SearchManager.QUERY, intent.getStringExtra(SearchManager.QUERY)));
		} else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			// The last path segment is the key; for example, data .../item/abc looks up abc.
			Cursor c = DataAdapter.getInstance(this).getBaseItem(intent.getData().getLastPathSegment());
			// For an unknown key nothing opens, but the cursor is still closed.
			if (c.getCount() > 0) {
				BaseItem item = new BaseItem(c);
				// Types 0 to 5 open as a list; any other type opens as an item.
				if (BaseItem.isList(item.type)) {
					showList(item.key, item.title, item.type);
				} else {
					showItem(item);
				}
			}
			c.close();
		}
	}

	private void showTab(TabButton button) {
		Intent intent = button.getIntent();
		// A tab with clearStack drops every child first, so its screen becomes the only one in
		// history. Other tabs stack on top of the current screen.
		if (intent.getBooleanExtra(TabButton.EXTRA_CLEARSTACK, false)) {
			clearHistory();
		}
		startChild(intent);
	}

	public void showList(String key, String title, int type) {
		JSONObject options = new JSONObject();
		try {
			// The same options JSON a tab button carries in EXTRA_OPTIONS, read back by
			// MainListActivity as key, title and type.
			options.put("key", key).put("title", title).put("type", type);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		startChild(new Intent(this, MainListActivity.class).putExtra(TabButton.EXTRA_OPTIONS, options.toString()));
	}

	public void showItem(BaseItem item) {
		startChild(new Intent(this, ItemTabActivity.class).putExtra(EXTRA_BASEITEM, item));
	}

	public void showWebView(String title, String url) {
		startChild(new Intent(this, WebActivity.class).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url));
	}

	public void showImageGrid(Item item) {
		startChild(new Intent(this, ImageGrid.class).putExtra(ImageGrid.EXTRA_ITEM, item));
	}

	public void showMap(BaseItemList list) {
		startChild(new Intent(this, MainMapActivity.class).putExtra(EXTRA_LIST, list));
	}
}
