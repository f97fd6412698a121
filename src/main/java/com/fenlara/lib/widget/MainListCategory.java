/*
 * Row view for a category that inflates its layout and fills a title and a square icon from an
 * item.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.util.AssetHelper;

public class MainListCategory extends RelativeLayout {
	public MainListCategory(Context context) {
		super(context);
		// initialize inflater
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.main_list_category, this, true);
		}
	
	public void setItem(BaseItem item) {
		// A null item changes nothing, so the view keeps whatever it showed before.
		if (item!=null) {
			TextView tv = (TextView)findViewById(R.id.title);
			tv.setText(item.title);
			ImageView iv = (ImageView)findViewById(R.id.icon);
			// The icon view itself is handed to AssetHelper, which fills it instead of this
			// method.
			AssetHelper.fetchBitmapOnThread(getContext(), item.iconSquare, iv);
		}
	}
}
