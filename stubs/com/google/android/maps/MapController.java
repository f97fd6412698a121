/*
 * Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), a map renderer that
 * the device provides and no registry serves. It keeps only what the map screen uses: markers are
 * drawn as plain shapes at their place around the centre, with no tiles.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	/** Shows at least this span around the centre. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.latSpanE6 = Math.max(latSpanE6, MapView.MIN_SPAN_E6);
		mapView.lonSpanE6 = Math.max(lonSpanE6, MapView.MIN_SPAN_E6);
		mapView.invalidate();
	}
}
