/*
 * Checkable list row showing a category's title, icon and check box; each Checkable call is passed
 * to the check box, so a list view can drive the row's checked state.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.util.AssetHelper;

public class CategoryPickerItem extends LinearLayout implements Checkable {

	public CategoryPickerItem(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.category_picker_item, this, true);
		
		((CheckBox) findViewById(R.id.checkbox)).setClickable(false);
	}

	public void setItem(BaseItem item) {
		if (item != null) {
			((TextView) findViewById(R.id.title)).setText(item.title);

			AssetHelper.fetchBitmapOnThread(getContext(), item.iconSquare, (ImageView) findViewById(R.id.icon));
		}
	}

	public void setChecked(boolean checked) {
		((CheckBox) findViewById(R.id.checkbox)).setChecked(checked);
	}

	public boolean isChecked() {
		return ((CheckBox) findViewById(R.id.checkbox)).isChecked();
	}

	public void toggle() {
		((CheckBox) findViewById(R.id.checkbox)).toggle();
	}
}
