/*
 * Section header row for a category picker; it inflates its layout into itself and shows an item's
 * title, and a null item leaves the current text unchanged.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.data.BaseItem;

public class CategoryPickerDivider extends LinearLayout {

	public CategoryPickerDivider(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.category_picker_divider, this, true);
	}

	public void setItem(BaseItem item) {
		if (item != null) {
			((TextView) findViewById(R.id.title)).setText(item.title);
		}
	}

}
