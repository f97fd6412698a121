/*
 * Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), a map renderer that
 * the device provides and no registry serves. It keeps only what the map screen uses: markers are
 * drawn as plain shapes at their place around the centre, with no tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
