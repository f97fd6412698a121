/*
 * Shows a list's entries as map markers. onCreate reads the BaseItemList passed in the intent and
 * builds a MarkerOverlay from the entries that have a location. It then centres and zooms the map
 * so all markers fit. A tap on a marker hands its item to showBalloon, which creates one balloon
 * view on the first tap and reuses it after that. The back key is passed on to the parent
 * activity.
 */
package com.fenlara.lib.map;

import android.os.Bundle;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.MainActivity;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.BaseItemList;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

import java.util.ArrayList;

/**
 * The map of a list: a marker for each entry with coordinates, centred on them; tapping a marker
 * shows its entry in a balloon.
 */
public class MainMapActivity extends MapActivity {

	private MapView mapView;
	/**
	 * Stays null until the first marker tap; every later tap reuses the same view.
	 */
	private GenericOverlayItem<MainOverlayItem> balloon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_map);
		mapView = (MapView) findViewById(R.id.mapview);

		// A missing extra gives null here, and the constructor's for-each loop then throws
		// NullPointerException.
		MarkerOverlay markers = new MarkerOverlay((BaseItemList) getIntent().getSerializableExtra(MainActivity.EXTRA_LIST));
		mapView.getOverlays().add(markers);
		// The centre and span come from the items that populate() registered, so they can only be
		// read after the overlay is built.
		mapView.getController().setCenter(markers.getCenter());
		mapView.getController().zoomToSpan(markers.getLatSpanE6(), markers.getLonSpanE6());
	}

	private void showBalloon(MainOverlayItem item) {
		if (balloon == null) {
			balloon = new GenericOverlayItem<MainOverlayItem>(this, 0);
			mapView.addView(balloon);
		}
		balloon.setData(item);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Needs a parent activity; getParent() returns null when this activity is not embedded,
		// and this call then throws.
		getParent().onBackPressed();
	}

	private class MarkerOverlay extends ItemizedOverlay<MainOverlayItem> {
		private final ArrayList<MainOverlayItem> items = new ArrayList<MainOverlayItem>();

		/** A marker for each entry of the list that has coordinates. */
		MarkerOverlay(BaseItemList list) {
			// boundCenterBottom sets the drawable's bounds so that its bottom centre, the pin's
			// tip, sits on the location.
			super(boundCenterBottom(getResources().getDrawable(R.drawable.ico_poi)));
			for (BaseItem item : list) {
				if (item.getLocation() != null) {
					items.add(new MainOverlayItem(item));
				}
			}
			// populate() reads size() and calls createItem for each index, so it must run after
			// items is filled; without it, no markers are drawn or tapped.
			populate();
		}

		@Override
		protected MainOverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}

		@Override
		protected boolean onTap(int index) {
			showBalloon(items.get(index));
			// Returning true marks the tap as handled.
			return true;
		}
	}
}
