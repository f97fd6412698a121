/*
 * A map popup balloon: a FrameLayout that inflates R.layout.map_overlay into an inner LinearLayout
 * and keeps the MainListItem found there. setData passes an overlay item's BaseItem to that view
 * for display.
 */
package com.fenlara.lib.map;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.widget.MainListItem;

public class GenericOverlayItem<Item extends MainOverlayItem> extends FrameLayout {

	private MainListItem baloon;
	private LinearLayout layout;
	
	/**
	 * Create a popup balloon
	 * 
	 * @param balloonBottomOffset is in pixels. Will be added to the balloon's layout bottom.
	 */
	public GenericOverlayItem(Context context, final int balloonBottomOffset) {
		super(context);
		// The left and right padding is 10 px each, and the bottom padding is the caller's offset.
		setPadding(10, 0, 10, balloonBottomOffset);
		
		layout = new LinearLayout(context);
		layout.setVisibility(View.VISIBLE);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a root given, inflate attaches the inflated views to layout and returns layout, so
		// the lookup below searches inside it.
		View view = layoutInflater.inflate(R.layout.map_overlay, layout);

		baloon = (MainListItem) view.findViewById(R.id.balloon_inner_layout);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	public void setData(MainOverlayItem overlayItem) {
		BaseItem map = overlayItem.getBaseItem();
		layout.setVisibility(View.VISIBLE);
		// When getBaseItem returns null, the balloon keeps showing whatever item it last received.
		if (map != null) {
			baloon.setItem(map);
		}
	}
	
}
