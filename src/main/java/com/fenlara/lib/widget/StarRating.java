/*
 * Shows an integer score as five stars, two points per star, each of them empty, half or full.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;

public class StarRating extends LinearLayout {
	private static final int STAR_EMPTY = R.drawable.star_empty;
	private static final int STAR_FULL = R.drawable.star_full;
	private static final int STAR_HALF = R.drawable.star_half_full;
	public StarRating(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initialize inflater
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.rating, this, true);
	}
	
	public void setValue(int value) {
		// each star covers two rating points
		setStar(R.id.star1, value);
		// Each star gets the score minus the points covered by the stars before it. For 7 the
		// stars see 7, 5, 3, 1 and -1, giving three full, one half and one empty.
		setStar(R.id.star2, value-2);
		setStar(R.id.star3, value-4);
		setStar(R.id.star4, value-6);
		setStar(R.id.star5, value-8);
	}
	
	private void setStar(int viewId, int value) {
		ImageView iv = (ImageView)findViewById(viewId);
		// More than 1 remaining point fills the star, exactly 1 halves it, and 0 or less empties
		// it, so any score above 10 shows five full stars.
		if (value>1) iv.setBackgroundResource(STAR_FULL);
		else if (value==1) iv.setBackgroundResource(STAR_HALF);
		else iv.setBackgroundResource(STAR_EMPTY);
	}
}
