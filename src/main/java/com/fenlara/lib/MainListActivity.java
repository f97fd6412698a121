package com.fenlara.lib;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.fenlara.lib.data.BaseItemList;
import com.fenlara.lib.data.ConfigManager;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.widget.GenericListActivity;
import com.fenlara.lib.widget.TabButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list screen: the entries of a key (options key, title and type) in the order last chosen for
 * it, or the results of a search.
 */
public class MainListActivity extends GenericListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Search results are listed directly in the order the search returns them; no stored order
		// is applied.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			setTitle(query);
			BaseItemList result = DataAdapter.getInstance(getContext()).search(query);
			setList(result);
			setListAdapter(new ItemListAdapter(this, result));
			// A search intent has no options extra, so parsing must be skipped.
			return;
		}
		try {
			JSONObject options = new JSONObject(intent.getStringExtra(TabButton.EXTRA_OPTIONS));
			key = options.getString("key");
			// type becomes 0 when absent, and title becomes null.
			listType = options.optInt("type");
			setTitle(options.optString("title", null));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		// Uses the order last chosen for this key, or SORT_POSITION the first time.
		new DbListTask().execute(key, listType, ConfigManager.getInstance().getSort(key));
	}
}
