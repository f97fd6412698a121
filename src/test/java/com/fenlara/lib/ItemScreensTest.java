/*
 * Checks the item screens reached from the Sights list. openItem taps Sights on the home screen
 * and then one of its rows, which gives an ItemTabActivity. For the first entry it has info, audio
 * and video tabs. The tests read the info tab's rows and the intents its buttons start. They also
 * check the audio player's state after play and pause, the video row's view intent, and the path
 * from a thumbnail through the image grid into the gallery, driven by synthetic fling gestures.
 */
package com.fenlara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.app.ImageGallery;
import com.fenlara.lib.app.ImageGrid;
import com.fenlara.lib.app.ItemInfoActivity;
import com.fenlara.lib.widget.AudioPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ItemScreensTest extends AppTestBase {

	/** Opens Sights, then the item in that row. */
	static ItemTabActivity openItem(MainActivity main, int row) {
		// Row 0 of the home list is Sights. tapRow idles after each tap, so the Sights list is
		// current before the second tap is made.
		ListScreensTest.tapRow(main, 0);
		ListScreensTest.tapRow(main, row);
		return (ItemTabActivity) main.getCurrentActivity();
	}

	private static String text(Activity activity, int id) {
		// Searches the activity's decor view, which also holds views of an activity embedded in a
		// group.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the button of an ItemDetail row and answers the intent it started. */
	private static Intent click(View detail) {
		detail.findViewById(R.id.button).performClick();
		// The button belongs to the activity that starts the intent. getNextStartedActivity
		// removes the intent from the queue, so each click returns its own intent.
		return shadowOf((Activity) detail.getContext()).getNextStartedActivity();
	}

	@Test
	public void infoTabShowsTheItemAndItsButtonsStartTheirIntents() {
		MainActivity main = launch();
		ItemTabActivity item = openItem(main, 0);
		// The three tabs are info, audio and video; the media tests below use tabs 1 and 2.
		assertEquals(3, item.getTabWidget().getTabCount());
		ItemInfoActivity info = (ItemInfoActivity) item.getCurrentActivity();
		assertEquals("7000 143 Street NW\nT6H 4P3 Edmonton\nCanada", text(info, R.id.address));
		assertEquals("fort.example/en;jsessionid=1", text(info.findViewById(R.id.url), R.id.text));
		assertEquals("$28 adults", text(info.findViewById(R.id.price), R.id.text));

		Intent dial = click(info.findViewById(R.id.telephone));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+1 780 496 7381", dial.getData().toString());
		Intent mail = click(info.findViewById(R.id.email));
		assertEquals("info@fort.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("http://www.fort.example/en", click(info.findViewById(R.id.url)).getData().toString());
		// The latitude and longitude are matched as prefixes followed by any further digits,
		// because the formatted doubles may carry more decimals.
		assertTrue(click(info.findViewById(R.id.directions)).getData().toString().matches("google.navigation:q=53\\.5022\\d*,-113\\.5786\\d*"));

		// Back closes the item screen and makes the Sights list current again, in its position
		// order.
		main.onBackPressed();
		assertEquals("[Fort Edmonton Park, Alberta Legislature, River Valley]",
				titles(ListScreensTest.current(main).getList()).toString());
	}

	@Test
	public void itemWithoutMediaHasOnlyTheInfoTabAndHidesEmptyRows() {
		MainActivity main = launch();
		// Row 2 is River Valley, which has no media; the info tab is its only tab, and its empty
		// rows are hidden.
		ItemTabActivity item = openItem(main, 2);
		assertEquals(1, item.getTabWidget().getTabCount());
		Activity info = item.getCurrentActivity();
		assertEquals(View.GONE, info.findViewById(R.id.telephone).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.thumb_zoom).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.thumb_event).getVisibility());
	}

	/** The laid-out media list of this tab of the Fort's screen. */
	private static ListView mediaList(int tab) {
		// Each call launches the app anew and opens Fort Edmonton Park. The idle after
		// setCurrentTab lets the tab's activity lay out its list before it is read.
		ItemTabActivity item = openItem(launch(), 0);
		item.getTabHost().setCurrentTab(tab);
		idle();
		return (ListView) item.getCurrentActivity().findViewById(android.R.id.list);
	}

	@Test
	public void audioRowLoadsTheTrackAndPlayPauseSwitch() {
		// Every track reports 125000 ms, so the player's total reads 2:05 (125 s is 2 min 5 s).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
		ListView list = mediaList(1);
		assertEquals("Guided tour", text(list.getChildAt(0), R.id.title));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Lets the player's queued loading steps finish, so the play/pause button is enabled
		// before it is checked.
		idle();
		AudioPlayer player = (AudioPlayer) ((Activity) list.getContext()).findViewById(R.id.player);
		assertEquals("Guided tour", text(player, R.id.title));
		View playPause = player.findViewById(R.id.button_playpause);
		assertTrue(playPause.isEnabled());
		// The first click leaves the player paused. The second starts playback, and after an idle
		// the text reads from 0:00 of 2:05. startsWith is used because more text may follow.
		playPause.performClick();
		assertEquals("Paused", text(player, R.id.text));
		playPause.performClick();
		idle();
		assertTrue(text(player, R.id.text).startsWith("Playing 0:00/2:05"));
	}

	@Test
	public void videoRowOpensItsUrl() {
		ListView list = mediaList(2);
		// A 95-second video is shown in m:ss as 1:35.
		assertEquals("1:35", text(list.getChildAt(0), R.id.duration));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent view = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8765/video/summer.mp4", view.getData().toString());
	}

	@Test
	public void thumbOpensTheGridAndAGridTapTheGalleryAtThatImage() {
		MainActivity main = launch();
		ItemTabActivity item = openItem(main, 0);
		item.getCurrentActivity().findViewById(R.id.thumb).performClick();
		idle();
		ImageGrid grid = (ImageGrid) main.getCurrentActivity();
		GridView images = (GridView) grid.findViewById(R.id.grid);
		// The Fort has three images. Clicking the view of grid position 1 makes the grid start an
		// ImageGallery intent rather than change the current activity.
		assertEquals(3, images.getAdapter().getCount());
		images.getAdapter().getView(1, null, images).performClick();
		Intent open = shadowOf(grid).getNextStartedActivity();
		assertEquals(ImageGallery.class.getName(), open.getComponent().getClassName());

		// The gallery is built straight from the intent and opens at the tapped image, Palisade,
		// at index 1.
		ImageGallery gallery = Robolectric.buildActivity(ImageGallery.class, open).setup().get();
		assertEquals("Palisade", text(gallery, R.id.title));
		// The images run Gate, Palisade, Store. A left fling goes to the next image; at the last
		// one, Store, another left fling stays put. Two right flings then go back to Gate at index
		// 0.
		fling(gallery, -1000);
		assertEquals("Store", text(gallery, R.id.title));
		fling(gallery, -1000);
		assertEquals("Store", text(gallery, R.id.title));
		fling(gallery, 1000);
		fling(gallery, 1000);
		assertEquals("Gate", text(gallery, R.id.title));
	}

	@Test
	public void thumbOfASingleImageOpensTheGallery() {
		MainActivity main = launch();
		ItemTabActivity item = openItem(main, 1);
		Activity info = item.getCurrentActivity();
		info.findViewById(R.id.thumb).performClick();
		Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals(ImageGallery.class.getName(), open.getComponent().getClassName());
		// With a single image, the thumbnail opens the gallery directly with no position extra,
		// and the gallery shows its only image.
		assertFalse(open.hasExtra("com.fenlara.extra.galleryposition"));
		ImageGallery gallery = Robolectric.buildActivity(ImageGallery.class, open).setup().get();
		assertEquals("Dome", text(gallery, R.id.title));
	}

	/** A horizontal fling; a negative velocity moves to the left. */
	private static void fling(Activity activity, int velocity) {
		// Only the sign of velocity is used: it picks a 280 px swipe at y = 200, from x 300 to 20
		// (left) or from 20 to 300 (right). The down, move and up events are 10 ms apart, sharing
		// one down time.
		long t = SystemClock.uptimeMillis();
		float from = velocity < 0 ? 300 : 20;
		float to = velocity < 0 ? 20 : 300;
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 200, 0));
	}
}
