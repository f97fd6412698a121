/*
 * Detail row whose parts are shown or hidden by XML attributes when it is inflated. Without an
 * icon, the icon and the text-and-icon group stay hidden until setText supplies text. The divider
 * appears only when its flag is true, and without a button title the button is hidden. Callers
 * then set the text, the line limit and the button's click action.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;

/**
 * Compound view configured from the itemdetail styleable: an icon, a button title, a button icon and
 * a divider flag.
 */
public class ItemDetail extends RelativeLayout {
	
	public ItemDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.item_detail, this, true);
		
		// Styled attributes must be recycled, and a.recycle at the end does so once every value
		// has been read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.itemdetail, 0, 0);
		
		// Icon
		ImageView icon = (ImageView) findViewById(R.id.icon);
		Drawable iconImg = a.getDrawable(R.styleable.itemdetail_itemdetail_icon);
		if (iconImg != null) {
			icon.setBackgroundDrawable(iconImg);
		} else {
			icon.setVisibility(View.GONE);
			// setText makes this group visible again, so a row with no icon still shows text once
			// some is set.
			findViewById(R.id.text_and_icon).setVisibility(View.GONE);
		}

		// Divider
		boolean showDivider = a.getBoolean(R.styleable.itemdetail_itemdetail_showtopdivider, false);
		View divider = findViewById(R.id.divider);
		if (showDivider) {
			divider.setVisibility(View.VISIBLE);
		}
		
		// Button
		String btn_title = a.getString(R.styleable.itemdetail_itemdetail_button_text);
		Button button = (Button) findViewById(R.id.button);
		if (btn_title != null) {
			button.setText(btn_title);
			ViewGroup.LayoutParams cLayout = button.getLayoutParams();
			
			Drawable btn_ico = a.getDrawable(R.styleable.itemdetail_itemdetail_button_icon);
			if (btn_ico != null) {
				
				// The icon is sized to 90% of the button's layout height and padded by 5%; for
				// example a 100 px height gives a 90 px square icon and 5 px padding. This needs a
				// fixed height in the layout, since a wrap or match height is a negative constant.
				int lb = (int)(cLayout.height*0.05);
				int hb = (int)(cLayout.height*0.9);
				
				btn_ico.setBounds(new Rect(0, 0, hb, hb));
				button.setCompoundDrawables(btn_ico, null, null, null);
				button.setCompoundDrawablePadding(lb);
				button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
			 
		} else {
			button.setVisibility(View.GONE);
		}
		
		a.recycle();
	}

	public void setText(String text) {
		// Null leaves the current text and visibility as they are.
		if (text != null) {
			((TextView) findViewById(R.id.text)).setText(text);
			findViewById(R.id.text_and_icon).setVisibility(View.VISIBLE);
		}
	}
	
	
	public void setBtnAction(final Intent i) {
		Button button = (Button) findViewById(R.id.button);
		
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getContext().startActivity(i);
			}
		});
	}
	
	public void setBtnAction(OnClickListener clickAction) {
		Button button = (Button) findViewById(R.id.button);
		
		button.setOnClickListener(clickAction);
	}
	
	public void setMaxLines(int maxLines) {
		((TextView) findViewById(R.id.text)).setMaxLines(maxLines);
	}
}
