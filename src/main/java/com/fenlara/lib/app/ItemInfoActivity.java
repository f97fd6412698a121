/*
 * Builds the detail screen for the item of the enclosing ItemTabActivity by filling or hiding each
 * section of the item_info layout. Phone, email and website get action intents. POI items get an
 * address, a distance, a map button and a navigation button. Price, hours and extra text follow,
 * and the HTML description is shown last in a WebView. The hasDetail flag is shared across
 * sections and decides which dividers stay visible. Tapping the thumbnail leads to the image grid
 * through MainActivity or straight to ImageGallery, depending on the image count.
 */
package com.fenlara.lib.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.ItemTabActivity;
import com.fenlara.lib.MainActivity;
import com.fenlara.lib.data.BaseItemList;
import com.fenlara.lib.data.Item;
import com.fenlara.lib.util.AssetHelper;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.widget.ItemDetail;
import com.fenlara.lib.widget.ItemDistance;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ItemInfoActivity extends Activity {
	private static final String TAG = "ItemInfo";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_info);
		
		// The parent must be an ItemTabActivity; the map and image-grid handlers further cast that
		// activity's own parent to MainActivity.
		final Item item = ((ItemTabActivity)getParent()).getItem();
		boolean hasDetail = false;
		
		RelativeLayout thumb_container = (RelativeLayout)findViewById(R.id.thumb_container);		
		if (item.iconSquare != null) {
			ImageView thumb = (ImageView)findViewById(R.id.thumb);

			AssetHelper.fetchBitmapOnThread(this, item.iconSquare, thumb);
			
			// compute height for iconbox
			LinearLayout.LayoutParams cParams = (LinearLayout.LayoutParams)thumb_container.getLayoutParams();
			// Sizes the thumbnail box to 48% of the display width at a 4:3 ratio; for a 720 px
			// wide display, 720 * 0.48 / 4 * 3 = 259.2, truncated to 259 px.
			cParams.height = (int)(getWindowManager().getDefaultDisplay().getWidth() * 0.48d/4l*3l);
			thumb_container.setLayoutParams(cParams);			
		}

		//event-display
		if(item.startDate!=null && item.endDate!=null){
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
			TextView textview = (TextView)findViewById(R.id.event);
			textview.setText(sdf.format(item.startDate) + " - " + sdf.format(item.endDate));
		} else {
			View event_container = findViewById(R.id.thumb_event);
			event_container.setVisibility(View.GONE);
		}

		// Section 1 - Contact
		ItemDetail detail = (ItemDetail)findViewById(R.id.telephone);
		if (item.telephone != null && item.telephone.length() > 0) {
			hasDetail = true;
			
			detail.setText(item.telephone);
			detail.setBtnAction(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.telephone)));
		} else {
			detail.setVisibility(View.GONE);
		}
		
		detail = (ItemDetail)findViewById(R.id.email);
		if (item.email != null && item.email.length() > 0) {
			hasDetail = true;
			
			detail.setText(item.email);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{item.email});
			sendIntent.setType("plain/text");
			detail.setBtnAction(sendIntent);
		} else {
			detail.setVisibility(View.GONE);
		}
		
		detail = (ItemDetail)findViewById(R.id.url);
		if (item.url != null && item.url.length() > 0) {
			hasDetail = true;
			
			detail.setMaxLines(1);
			String url = item.url.replaceFirst(";.*", "");
			String name = item.url.replaceFirst(".*://", "").replaceFirst("www.", "");

			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			detail.setText(name);
			detail.setBtnAction(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			detail.setVisibility(View.GONE);
		}
		
		// Hides the divider under the contact section when none of phone, email or URL was shown.
		if (!hasDetail) {
			View itemDivider = findViewById(R.id.item_divider);
			itemDivider.setVisibility(View.GONE);
		}
		
		// Section 2 - POIData
		if (item.isPoi()) {
			((TextView)findViewById(R.id.address)).setText(item.getAddress());
			
			((ItemDistance)findViewById(R.id.distance)).setItem(item);
			
			ItemDetail detail1 = (ItemDetail)findViewById(R.id.mapshow);
			detail1.setBtnAction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reaches MainActivity two levels up the activity hierarchy and shows the map
					// with a list holding only this item.
					MainActivity main = (MainActivity)getParent().getParent();
					BaseItemList itemList = new BaseItemList();
					itemList.add(item);	
					main.showMap(itemList);
				}
			});
			
			ItemDetail detail2 = (ItemDetail)findViewById(R.id.directions);
			detail2.setBtnAction(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "Navigate: "+item.title);
					// The navigation URI carries the raw latitude and longitude and is sent as
					// ACTION_VIEW to whichever app handles that scheme.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+item.latitude+","+item.longitude));
					startActivity(intent);
				}
			});
		} else {
			View poidata_container = findViewById(R.id.poidata_container);
			poidata_container.setVisibility(View.GONE);
			// For non-POI items the full icon, if present, is fetched into the same thumb view
			// that already received iconSquare above.
			if (item.iconFull != null) {
				ImageView thumb = (ImageView)findViewById(R.id.thumb);
				AssetHelper.fetchBitmapOnThread(this, item.iconFull, thumb);
			}
		}
		
		// Section 3 - Price, Hours, More
		if (setDetailOrHide(R.id.price, item.price)) {
			hasDetail = true;
		}
		if (setDetailOrHide(R.id.time, item.hours)) {
			hasDetail = true;
		}
		if (setDetailOrHide(R.id.more, item.more)) {
			hasDetail = true;
		}
		
		if (!hasDetail) {
			View contentDivider = findViewById(R.id.content_divider);
			contentDivider.setVisibility(View.GONE);
		}
		
		// Section 4 - Content
		if (item.nimages>0) {
			((ImageView)findViewById(R.id.thumb)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// More than one image goes to the grid through MainActivity; exactly one opens
					// ImageGallery directly, with the item under ImageGrid.EXTRA_ITEM.
					if (item.nimages > 1) {
						MainActivity main = (MainActivity)getParent().getParent();
						main.showImageGrid(item);
					} else {
						Intent intent = new Intent(ItemInfoActivity.this, ImageGallery.class);
						intent.putExtra(ImageGrid.EXTRA_ITEM, item );
						
						startActivity(intent);
					}
				}
			});
		} else {
			findViewById(R.id.thumb_zoom).setVisibility(View.GONE);
			// Without images a non-POI item has nothing for the top area, so the whole top
			// container is hidden.
			if (!item.isPoi()) {
				findViewById(R.id.top_container).setVisibility(View.GONE);
			}
		}
		
		// html-content
		if(item.description!=null && item.description.length()>0){
			WebView content = (WebView)findViewById(R.id.content);
			content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			StringBuilder htmlBuilder = new StringBuilder();
			htmlBuilder.append(getResources().getString(R.string.config_content_html_header));
			htmlBuilder.append(item.description);
			htmlBuilder.append(getResources().getString(R.string.config_content_html_footer));
			String htmldata = htmlBuilder.toString();
			// The description is wrapped in the header and footer string resources and loaded as
			// UTF-8 HTML with an empty base URL.
			content.loadDataWithBaseURL("", htmldata, "text/html", "utf-8", ""); 
		} else {
			findViewById(R.id.content).setVisibility(View.GONE);
			// With no description the content divider is hidden whatever the detail sections
			// decided.
			findViewById(R.id.content_divider).setVisibility(View.GONE);
		}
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
	public boolean onSearchRequested() {
		// Search requests are delegated to the hosting activity.
		return getParent().onSearchRequested();
	}

	/**
	 * Shows value in the given ItemDetail and returns true when it has non-whitespace text; null,
	 * empty or blank values hide the view and return false.
	 */
	private boolean setDetailOrHide(int viewId, String value) {
		ItemDetail detail = (ItemDetail)findViewById(viewId);
		if ( value != null && value.trim().length() > 0) {
			detail.setText(value);
			return true;
		} else {
			detail.setVisibility(View.GONE);
		}
		return false;
	}
}
