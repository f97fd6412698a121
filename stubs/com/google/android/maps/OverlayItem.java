/*
 * Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), a map renderer that
 * the device provides and no registry serves. It keeps only what the map screen uses: markers are
 * drawn as plain shapes at their place around the centre, with no tiles.
 */
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;

	/**
	 * Title and snippet are dropped here; the Maps add-on keeps them.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
