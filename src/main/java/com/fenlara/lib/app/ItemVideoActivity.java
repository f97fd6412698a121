/*
 * Lists the video media of the item held by the enclosing ItemTabActivity. Each row shows an
 * uppercased caption, a readable duration and a thumbnail. onCreate queries DataAdapter.getMedia
 * with type "video" and binds VideolistAdapter to the result. A tap sends the video URL in an
 * ACTION_VIEW intent, leaving playback to whichever app handles it.
 */
package com.fenlara.lib.app;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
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

import java.util.List;

public class ItemVideoActivity extends ListActivity {
	private static final String TAG = "ItemVideo";
	public static final String EXTRA_ITEM = "com.fenlara.extra.videoitem";
	
	private VideolistAdapter adapter;
	private List<Media> videolist;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.item_video);
		
		// Item
		Item item = ((ItemTabActivity)getParent()).getItem();
		
		DataAdapter db = DataAdapter.getInstance(this);
		videolist = db.getMedia(item.key, "video");
		Log.d(TAG, "Media: "+videolist.size());
		adapter = new VideolistAdapter();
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
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public class VideolistAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from( ItemVideoActivity.this );
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Media item = (Media)getItem(position);
            
            // Rows are recycled, so title, duration and thumbnail are all set on every bind to
            // overwrite the previous position's content.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.video_item, parent, false);
            }
            ((TextView)convertView.findViewById(R.id.title)).setText(item.caption.toUpperCase());
            ((TextView)convertView.findViewById(R.id.duration)).setText(item.getReadableDuration());
            
            ImageView thumb = (ImageView)convertView.findViewById(R.id.thumb);
            AssetHelper.fetchBitmapOnThread(ItemVideoActivity.this, item.thumb, thumb);
            
            return convertView;
        }
        
        @Override
        public final int getCount() {
        	return videolist.size();
        }
        
        @Override
        public final Object getItem(int position) {
        	return videolist.get(position);
        }
        
        @Override
        public final long getItemId(int position) {
            // Ids are simply list positions.
            return position;
        }
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Media item = videolist.get(position);
		// The stored URL is parsed as it is, and playback is handed to whichever installed app
		// handles ACTION_VIEW for that URI.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
	}
}
