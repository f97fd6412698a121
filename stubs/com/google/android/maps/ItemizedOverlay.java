/*
 * Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), a map renderer that
 * the device provides and no registry serves. It keeps only what the map screen uses: markers are
 * drawn as plain shapes at their place around the centre, with no tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final ArrayList<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/** The marker's point is the middle of its bottom edge. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public GeoPoint getCenter() {
		long lat = 0, lon = 0;
		for (Item item : items) {
			lat += item.getPoint().getLatitudeE6();
			lon += item.getPoint().getLongitudeE6();
		}
		int n = Math.max(items.size(), 1);
		return new GeoPoint((int) (lat / n), (int) (lon / n));
	}

	public int getLatSpanE6() {
		return span(true);
	}

	public int getLonSpanE6() {
		return span(false);
	}

	private int span(boolean latitude) {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (Item item : items) {
			int value = latitude ? item.getPoint().getLatitudeE6() : item.getPoint().getLongitudeE6();
			min = Math.min(min, value);
			max = Math.max(max, value);
		}
		return items.isEmpty() ? 0 : max - min;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow flag is ignored and each marker is drawn plainly; the Maps add-on draws it
		// twice, first skewed and darkened as its shadow.
		for (Item item : items) {
			Point p = mapView.toPixels(item.getPoint());
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/** Hands a tap that falls on a marker to onTap(index), the topmost marker first. */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.toPixels(point);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = mapView.toPixels(items.get(i).getPoint());
			Rect bounds = new Rect(marker.getBounds());
			bounds.offset(p.x, p.y);
			if (bounds.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
