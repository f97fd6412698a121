/*
 * Top bar with a title, optional left and right image buttons, a progress indicator and a
 * background logo. The constructor reads the topbar attributes once. A button without an icon
 * attribute is removed from the layout, and a title is set only when one is given. Later calls set
 * click handlers, selection and icons on the same two buttons, and toggle the progress indicator
 * and the logo.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;

public class NavBar extends RelativeLayout {
	public NavBar(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		// initialize inflater
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.navbar, this, true);
		
		// parse styleable attributes to distribute to child views
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.topbar, 0, 0);
		// Set button drawables, hide buttons without one
		ImageButton btnLeft = (ImageButton) findViewById(R.id.button_left);
		Drawable left = array.getDrawable(R.styleable.topbar_topbar_icon_left);
		// getDrawable returns null when the attribute is missing, which is the cue to hide the
		// button with GONE.
		if (left!=null) btnLeft.setImageDrawable(left);
		else btnLeft.setVisibility(View.GONE);
		
		ImageButton btnRight = (ImageButton) findViewById(R.id.button_right);
		Drawable right = array.getDrawable(R.styleable.topbar_topbar_icon_right);
		if (right!=null) btnRight.setImageDrawable(right);
		else btnRight.setVisibility(View.GONE);
		
		// Set title
		String title = array.getString(R.styleable.topbar_topbar_title);
		// Without a title attribute, the layout's own text stays.
		if (title!=null) {
			TextView tv = (TextView) findViewById(R.id.title);
			tv.setText(title);
		}
		array.recycle();
	}
	public void setTitle(String text) {
		// null leaves the current title unchanged rather than clearing it.
		if (text!=null) {
			TextView tv = (TextView) findViewById(R.id.title);
			tv.setText(text);
		}
	}

	public void showProgress(boolean show) {
		// GONE removes the indicator from the layout, so the views around it can take its space
		// while it is hidden.
		if (show) findViewById(R.id.progress).setVisibility(View.VISIBLE);
		else findViewById(R.id.progress).setVisibility(View.GONE);
	}
	
	public void setLeftBtnAction(View.OnClickListener clickListener) {
		View myview = findViewById(R.id.button_left); 
		myview.setOnClickListener(clickListener);
	}
	/**
	 * sel is unboxed, so passing null throws a NullPointerException; the same holds for
	 * setRightBtnSelected and setLogoVisibility.
	 */
	public void setLeftBtnSelected(Boolean sel) {
		ImageButton myview = (ImageButton)findViewById(R.id.button_left);
		myview.setSelected(sel);
	}
	public void setRightBtnAction(View.OnClickListener clickListener) {
		View myview = findViewById(R.id.button_right); 
		myview.setOnClickListener(clickListener);
	}
	public void setRightBtnSelected(Boolean sel) {
		ImageButton myview = (ImageButton)findViewById(R.id.button_right);
		myview.setSelected(sel);
	}
	public void setRightDrawableResource (int drawable) {
		ImageButton myview = (ImageButton)findViewById(R.id.button_right);
		// Only the image changes, so a right button hidden in the constructor for lacking an icon
		// stays GONE.
		myview.setImageResource(drawable);
	}
	public void setLogoVisibility(Boolean sel) {
		View v = findViewById(R.id.bgimage);
		if (sel) v.setVisibility(View.VISIBLE);
		else v.setVisibility(View.GONE);
	}
}
