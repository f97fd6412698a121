/*
 * Lists the audio media of the item held by the enclosing ItemTabActivity and plays a tapped entry
 * in the AudioPlayer widget of the layout. onCreate takes the item from the parent activity, shows
 * its square icon, queries DataAdapter.getMedia with type "audio" and binds AudiolistAdapter to
 * that list. onListItemClick hands the player a local cache file when one is readable and
 * otherwise the remote URL. onStop stops playback.
 */
package com.fenlara.lib.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.ItemTabActivity;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.data.Media;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.widget.AudioPlayer;

import java.io.File;
import java.util.List;

public class ItemAudioActivity extends ListActivity {
	private static final String TAG = "ItemAudio";
	public static final String EXTRA_ITEM = "com.fenlara.extra.audioitem";

	private AudiolistAdapter adapter;
	private List<Media> audioList;
	private AudioPlayer player;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.item_audio);
		// Audio Player
		player = (AudioPlayer)findViewById(R.id.player);
		
		// Item
		Item item = ((ItemTabActivity)getParent()).getItem();
		AssetHelper.fetchBitmapOnThread(this, item.iconSquare, (ImageView)findViewById(R.id.icon));
		
		DataAdapter db = DataAdapter.getInstance(this);
		audioList = db.getMedia(item.key, "audio");
		Log.d(TAG, "Media: "+audioList.size());
		adapter = new AudiolistAdapter();
        ListView list = (ListView)findViewById(android.R.id.list);
        list.setAdapter(adapter);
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
		
		// Stops playback whenever the activity is no longer visible, so audio does not keep
		// playing behind another tab or activity.
		player.stop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public class AudiolistAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from( ItemAudioActivity.this );
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Media item = (Media)getItem(position);
            
            if(convertView == null) {
                // A recycled row already has the inflated layout, so only the caption is rewritten
                // for the new position.
                convertView = inflater.inflate(R.layout.audio_item, parent, false);
            }
            ((TextView)convertView.findViewById(R.id.title)).setText(item.caption);
            
            return convertView;
        }
        
        @Override
        public final int getCount() {
            return audioList.size();
        }
        
        @Override
        public final Object getItem(int position) {
            return audioList.get(position);
        }
        
        @Override
        public final long getItemId(int position) {
            return position;
        }
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Media item = audioList.get(position);
		// getCacheFileFromUrl may return null, which is checked together with existence and
		// readability before the local path is preferred over the URL.
		File cache = AssetHelper.getCacheFileFromUrl(this, item.url);
		if (cache != null && cache.exists() && cache.canRead()) {
			player.load(cache.getAbsolutePath(), item.caption);
		} else {
			player.load(item.url, item.caption);
		}
	}
}
