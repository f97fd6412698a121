/*
 * Shows the image media of one Item as a grid of thumbnails and opens ImageGallery at the tapped
 * image. onCreate reads the Item from the launching intent and sets the nav bar title. It then
 * starts DbItineraryTask to load the itineraries of the item's parent category in the background.
 * Finally it binds GalleryAdapter to the list that DataAdapter.getMedia returns for type "image".
 * A tap stores the tapped position in SharedPreferences, then passes the same Item plus that
 * position to ImageGallery.
 */
package com.fenlara.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.data.Itinerary;
import com.fenlara.lib.data.Media;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.widget.NavBar;

import java.util.ArrayList;
import java.util.List;

public class ImageGrid extends Activity implements AbsListView.OnScrollListener {
	private static final String TAG = "ImageGrid";
	public static final String EXTRA_ITEM = "com.fenlara.extra.galleryitem";
	/**
	 * Used both as the SharedPreferences file name and as the key of the int stored in it.
	 */
	private static final String PREF_GRIDINDEX = "com.fenlara.lib.ImageGrid.index";
	
	private NavBar topBar;
	private GalleryAdapter adapter;
	private List<Media> imageList;

	private Item item = null;
	/**
	 * Stays null until DbItineraryTask delivers its result, so getItineraries can return null
	 * right after onCreate.
	 */
	private ArrayList<Itinerary> itineraries=null;
	
	
	/**
	 * Queries itineraries off the UI thread; onPreExecute and onPostExecute run on the UI thread,
	 * so the progress indicator on topBar is toggled around the query and the result is stored
	 * through setItinerary.
	 */
	public class DbItineraryTask extends AsyncTask<Object, Void , ArrayList<Itinerary>>{
	
		DataAdapter dataAdapter=DataAdapter.getInstance(ImageGrid.this);
		@Override
		protected void onPreExecute() {
			topBar.showProgress(true);
		}
		@Override
		protected ArrayList<Itinerary> doInBackground(Object... params) {
			// The single parameter is the category key; onCreate passes item.parent.
			String catKey=(String)params[0];
			return dataAdapter.getItinerariesOfCategory(catKey);
		}
		@Override
		protected void onPostExecute(ArrayList<Itinerary> result) {
			setItinerary(result);
			topBar.showProgress(false);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The launcher must put a serialized Item under EXTRA_ITEM, since item is dereferenced
		// below without a further check.
		if (getIntent() != null && getIntent().getExtras() != null) {
			item = (Item)getIntent().getExtras().getSerializable(EXTRA_ITEM);
		}
		
		setContentView(R.layout.image_grid);
		
		GridView gridview = (GridView) findViewById(R.id.grid);
		gridview.setOnScrollListener(this);
		topBar = (NavBar)findViewById(R.id.topbar);
		topBar.setTitle(item.title);
		
		// topBar must already be bound at this point because onPreExecute uses it.
		new DbItineraryTask().execute(item.parent);
		
		DataAdapter db = DataAdapter.getInstance(this);
		// imageList has to be set before setAdapter, since getCount reads it as soon as the grid
		// lays out.
		imageList = db.getMedia(item.key, "image");
		Log.d(TAG, "Media: "+imageList.size());
		adapter = new GalleryAdapter();
        gridview.setAdapter(adapter);
	}
	
	
	
public ArrayList<Itinerary> getItineraries() {
		return itineraries;
	}

	public void setItinerary(ArrayList<Itinerary> itineraries) {
		this.itineraries = itineraries;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// do nothing
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// do nothing
	}
	
	public Item getItem() {
		return item;
	}

	public class GalleryAdapter extends BaseAdapter {
		
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ImageView i;
            
            // Recycled views keep their scale type and layout params, so only new views are
            // configured; the image and the click listener are set on every bind so a reused view
            // points at its current position.
            if (convertView == null) {
                i = new ImageView(ImageGrid.this);
                i.setScaleType(ImageView.ScaleType.FIT_CENTER);
                i.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT));
            } else {
                i = (ImageView) convertView;
            }
            
            AssetHelper.fetchBitmapOnThread(ImageGrid.this, imageList.get(position).thumb, i);
            i.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// record last position
    				SharedPreferences indexPrefs = ImageGrid.this.getSharedPreferences(PREF_GRIDINDEX, Context.MODE_PRIVATE);
    				SharedPreferences.Editor indexEditor = indexPrefs.edit();
    				indexEditor.putInt(PREF_GRIDINDEX, position);
    				indexEditor.commit();
    				
    				Intent intent = new Intent(ImageGrid.this, ImageGallery.class);
    				intent.putExtra(EXTRA_ITEM, ImageGrid.this.item);
    				intent.putExtra(ImageGallery.EXTRA_POSITION, position);
    				
    				startActivity(intent);
    			}
            });
            
            return i;
        }
        
        @Override
        public final int getCount() {
            return imageList.size();
        }
        
        @Override
        public final Object getItem(int position) {
            return imageList.get(position);
        }
        
        @Override
        public final long getItemId(int position) {
            // Ids are simply list positions.
            return position;
        }
    }
}
