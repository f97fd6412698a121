/*
 * Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), a map renderer that
 * the device provides and no registry serves. It keeps only what the map screen uses: markers are
 * drawn as plain shapes at their place around the centre, with no tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	static final int MIN_SPAN_E6 = 10000;

	GeoPoint center = new GeoPoint(0, 0);
	int latSpanE6 = MIN_SPAN_E6;
	int lonSpanE6 = MIN_SPAN_E6;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** The spans fill two thirds of the view, so markers at their edges stay inside it. */
	Point toPixels(GeoPoint point) {
		int x = getWidth() / 2 + (int) ((long) (point.getLongitudeE6() - center.getLongitudeE6()) * getWidth() * 2 / 3 / lonSpanE6);
		int y = getHeight() / 2 - (int) ((long) (point.getLatitudeE6() - center.getLatitudeE6()) * getHeight() * 2 / 3 / latSpanE6);
		return new Point(x, y);
	}

	private GeoPoint fromPixels(float x, float y) {
		int lat = center.getLatitudeE6() - (int) ((y - getHeight() / 2f) * latSpanE6 * 3 / 2 / getHeight());
		int lon = center.getLongitudeE6() + (int) ((x - getWidth() / 2f) * lonSpanE6 * 3 / 2 / getWidth());
		return new GeoPoint(lat, lon);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each overlay is drawn once, with shadow false; the Maps add-on first draws all of them
		// with shadow true.
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = fromPixels(event.getX(), event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					return true;
				}
			}
		}
		return true;
	}
}
