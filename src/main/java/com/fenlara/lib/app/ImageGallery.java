/*
 * Shows an item's images full-size, one at a time. onCreate loads the item's media of type image
 * by key, and show sets the caption as the title and fetches the bitmap on a thread into the image
 * view. Touches go through a GestureDetector, whose fling handler moves one image forward or back
 * within the list's bounds.
 */
package com.fenlara.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.data.Media;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.widget.NavBar;

import java.util.List;

/**
 * An item's images full-size, from the position given; a fling to the left shows the next one, to
 * the right the one before.
 */
public class ImageGallery extends Activity {
	/**
	 * Index of the first image to show; 0 when absent.
	 */
	public static final String EXTRA_POSITION = "com.fenlara.extra.galleryposition";

	private List<Media> images;
	/**
	 * Index of the image on screen, set only by show.
	 */
	private int position;
	private GestureDetector gestures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery);

		Item item = (Item) getIntent().getSerializableExtra(ImageGrid.EXTRA_ITEM);
		images = DataAdapter.getInstance(this).getMedia(item.key, "image");
		gestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A negative velocityX, a leftward fling, moves forward. For example, position 2
				// with velocityX -800 gives 3.
				int next = position + (velocityX < 0 ? 1 : -1);
				// At either end the fling is ignored; the list does not wrap around.
				if (next >= 0 && next < images.size()) {
					show(next);
				}
				// The fling is consumed even when the image stays the same.
				return true;
			}
		});
		show(getIntent().getIntExtra(EXTRA_POSITION, 0));
	}

	private void show(int position) {
		this.position = position;
		Media image = images.get(position);
		((NavBar) findViewById(R.id.topbar)).setTitle(image.caption);
		AssetHelper.fetchBitmapOnThread(this, image.url, (ImageView) findViewById(R.id.image));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first; events it leaves unhandled fall through to the
		// default handling.
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
