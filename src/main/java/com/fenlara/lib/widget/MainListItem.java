/*
 * List row for an item, showing a title, an HTML summary, an icon, a star rating, a favourite
 * marker, a media label and a distance. Built from XML, it inflates list_item and applies optional
 * colors to the title, the description and the distance child. Built in code, it inflates
 * main_list_item with no styling. setItem then fills every child from one item and resets
 * visibilities on each call, so a reused row carries nothing over.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.util.AssetHelper;

public class MainListItem extends RelativeLayout {
	public MainListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initialize inflater
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.list_item, this, true);
		
		// parse styleable attributes to distribute to child views
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.listitem, 0, 0);

		// copy attributes to child views
		int titleColor = array.getColor(R.styleable.listitem_listitem_title_color, 0);
		// As with each color here, 0 means the attribute is absent, so the layout's color is kept.
		if (titleColor!=0) ((TextView)findViewById(R.id.title)).setTextColor(titleColor);
		
		int summaryColor = array.getColor(R.styleable.listitem_listitem_description_color, 0);
		if (summaryColor!=0) ((TextView)findViewById(R.id.description)).setTextColor(summaryColor);
		
		int distanceColor = array.getColor(R.styleable.listitem_listitem_distance_color, 0);
		if (distanceColor!=0) ((ItemDistance)findViewById(R.id.distance)).setTextColor(distanceColor);
		array.recycle();
	}
	
	public MainListItem(Context context) {
		super(context);
		// initialize inflater
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.main_list_item, this, true);
	}
	
	public void setItem(BaseItem item) {
		if (item!=null) {
			TextView tv = (TextView)findViewById(R.id.title);
			tv.setText(item.title);
			tv = (TextView)findViewById(R.id.description);
			// summary is parsed as HTML, so its tags render as styling rather than as text.
			tv.setText(Html.fromHtml(item.summary));
			ImageView iv = (ImageView)findViewById(R.id.icon);			
			AssetHelper.fetchBitmapOnThread(getContext(), item.iconSquare, iv);
			
			// Made visible first and hidden again when there is no rating, so a row reused from an
			// unrated item still shows stars for a rated one.
			findViewById(R.id.rating).setVisibility(View.VISIBLE);
			if (item.rating>0) ((StarRating)findViewById(R.id.rating)).setValue(item.rating);
			else findViewById(R.id.rating).setVisibility(View.INVISIBLE);
			if (item.isfave) findViewById(R.id.fave).setVisibility(View.VISIBLE);
			else findViewById(R.id.fave).setVisibility(View.GONE);
		
			ImageView media = (ImageView)findViewById(R.id.audiovideo);
			media.setVisibility(View.VISIBLE);
			// Video wins over audio: nvideos 1 with naudios 3 shows the video label, and both at 0
			// hide the label entirely.
			if (item.nvideos>0) media.setImageResource(R.drawable.label_has_video);
			else if (item.naudios>0) media.setImageResource(R.drawable.label_has_audio);
			else media.setVisibility(View.GONE);
			
			((ItemDistance)findViewById(R.id.distance)).setItem(item);
		}
	}
}
