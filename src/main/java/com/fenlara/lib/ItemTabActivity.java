/*
 * Builds an item's tabbed screen as a child of MainActivity's group. onCreate takes the BaseItem
 * extra that MainActivity.showItem passes, loads the full Item through DataAdapter by its key, and
 * adds one tab for each kind of content the item has. Each tab runs its own activity, and getItem
 * returns the loaded item. Back and search go to the parent group, so they act on its whole stack
 * of screens.
 */
package com.fenlara.lib;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.app.ItemAudioActivity;
import com.fenlara.lib.app.ItemInfoActivity;
import com.fenlara.lib.app.ItemVideoActivity;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Item;

/**
 * An item's screen: the Info tab, and Audio and Video tabs when the item has such media.
 */
public class ItemTabActivity extends TabActivity {

	/**
	 * The full item loaded in onCreate; null before then.
	 */
	private Item item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item);

		BaseItem base = (BaseItem) getIntent().getSerializableExtra(MainActivity.EXTRA_BASEITEM);
		// Only the key of the extra is used; the full row, with the item-table fields, is read
		// again from DataAdapter.
		item = DataAdapter.getInstance(this).getItem(base.key);

		// Info is always added first.
		addTab("info", R.string.poi_info, R.drawable.bar_info, ItemInfoActivity.class);
		// Counts come from the lookuptable row. For example, naudios 0 and nvideos 2 give only the
		// Info and Video tabs.
		if (item.naudios > 0) {
			addTab("audio", R.string.poi_audio, R.drawable.bar_audio, ItemAudioActivity.class);
		}
		if (item.nvideos > 0) {
			addTab("video", R.string.poi_video, R.drawable.bar_video, ItemVideoActivity.class);
		}
	}

	private void addTab(String tag, int title, int icon, Class<?> activity) {
		// Inflating against the tab widget with attachToRoot false gives the layout its
		// parameters, while the TabHost adds the view itself.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_item_indicator, getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.tab_item_title)).setText(title);
		((ImageView) indicator.findViewById(R.id.tab_item_icon)).setImageResource(icon);
		TabHost.TabSpec spec = getTabHost().newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(this, activity));
		getTabHost().addTab(spec);
	}

	public Item getItem() {
		return item;
	}

	@Override
	public void onBackPressed() {
		// Back goes to the parent group, which drops this screen from its history, or finishes at
		// the root.
		getParent().onBackPressed();
	}

	@Override
	public boolean onSearchRequested() {
		// A search started here is handled by the group, so its results open as a child there.
		return getParent().onSearchRequested();
	}
}
