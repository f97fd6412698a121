/*
 * Opens the first item of the launched app and presses its show-on-map button. It then checks that
 * the map screen holds one overlay whose marker answers a tap with a balloon naming the item.
 */
package com.fenlara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.map.MainMapActivity;
import com.google.android.maps.MapView;

import org.junit.Test;

public class MapTest extends AppTestBase {

	/**
	 * Sends a down and an up at the same pixel, 50 ms apart. The map view acts only on the up: it
	 * turns the pixel back into a geographic point and offers it to the overlays from the last
	 * added to the first.
	 */
	private static void tap(MapView map, float x, float y) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void showOnMapMarksTheItemAndATapOnItsMarkerShowsTheBalloon() {
		MainActivity main = launch();
		ItemTabActivity item = ItemScreensTest.openItem(main, 0);
		item.getCurrentActivity().findViewById(R.id.mapshow).findViewById(R.id.button).performClick();
		idle();
		MainMapActivity mapScreen = (MainMapActivity) main.getCurrentActivity();
		MapView map = (MapView) mapScreen.findViewById(R.id.mapview);
		assertEquals(1, map.getOverlays().size());

		// a tap beside the marker shows nothing
		tap(map, 10, 10);
		assertNull(mapScreen.findViewById(R.id.balloon_inner_layout));
		// the one marker stands at the centre, drawn above its point
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 5);
		// When no balloon is showing, findViewById returns null, so a missed tap fails here with a
		// null pointer before the title is read.
		TextView title = (TextView) mapScreen.findViewById(R.id.balloon_inner_layout).findViewById(R.id.title);
		assertEquals("Fort Edmonton Park", title.getText().toString());
	}
}
