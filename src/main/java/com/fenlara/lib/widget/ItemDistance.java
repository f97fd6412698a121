/*
 * Shows how far an item's location is from the device in one inflated text view. The distance is
 * formatted by LocationHelper, and an optional text color is taken from XML attributes.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.util.LocationHelper;

public class ItemDistance extends LinearLayout {
	public ItemDistance(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.distance, this, true);
		
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.distance, 0, 0);
		
		// copy attributes
		int dColor = array.getColor(R.styleable.distance_distance_text_color, 0);
		// A color of 0 counts as unset, so the layout's own color stays, and a fully transparent
		// value given in XML is ignored.
		if (dColor !=0) this.setTextColor(dColor); 		
		array.recycle();
	}
	public void setTextColor(int color) {
		TextView tv = (TextView)findViewById(R.id.text);
		tv.setTextColor(color);
	}
	public void setItem(BaseItem item) {
		Location loc = item.getLocation();
		TextView tv = (TextView)findViewById(R.id.text);
		// Cleared first so that a view reused for an item without a location shows nothing.
		tv.setText("");
		if (loc!=null) {
			// A null distance leaves the text empty, so a recycled view shows no older item's
			// distance.
			Float distanceMeters = LocationHelper.getDistance(getContext(), loc);
			if (distanceMeters!=null)
				tv.setText( LocationHelper.distanceToString(distanceMeters) );
		} 
	}
}
