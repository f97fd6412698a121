/*
 * Radio button for one tab, configured from a JSON object that holds a localized title map, an
 * icon asset name, an activity class name and optional options. setJson tags the object with a
 * fresh random id, picks the title for the device language and loads the icon. getIntent later
 * turns the kept JSON into an intent for that class. The JSON object is kept by reference, so
 * changes made to it after setJson appear in the intent.
 */
package com.fenlara.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TabButton extends RadioButton {
	public String id = null;
	public String title = null;
	public boolean clearStack=false;
	private JSONObject json;


	private static final String TAG = "TabButton";
	public static final String EXTRA_OPTIONS = "com.fenlara.extra.options";
	public static final String EXTRA_CLEARSTACK = "com.fenlara.extra.clearstack";



	public TabButton(Context context) {
		super(context);
	}
	public TabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setJson(JSONObject json, boolean clearStack) {
        // The id is random and not derived from the JSON, so two buttons built from identical JSON
        // still get different ids.
        id = UUID.randomUUID().toString();

		try {
			json.put("id", id);

			this.json = json;
			Log.d(TAG, "create: "+json.toString(2));

			String lang = Locale.getDefault().getLanguage();
			JSONObject joTitle;
			// A missing title object throws a JSONException, caught below, and then the text,
			// clearStack and the icon all stay unset.
			joTitle = json.getJSONObject("title");
			if (joTitle.has(lang))
				title = joTitle.optString(lang);
			else {
				// Falls back to the language named in R.string.default_lang; when neither key is
				// present, optString gives an empty title.
				lang = getContext().getResources().getString(R.string.default_lang);
				title = joTitle.optString(lang);
			}
			this.setText(title);
			this.clearStack=clearStack;
			this.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(json.optString("icon")), null, null);
		} catch (JSONException e) { e.printStackTrace(); }
	}

	public Intent getIntent() {
		Intent intent = null;
		try {
			// A type string that names no loadable class, including a missing one read as empty,
			// makes getIntent return null.
			intent = new Intent(getContext(), Class.forName(json.optString("type")));
			if (json.optJSONObject("options") != null) {
				intent.putExtra(EXTRA_OPTIONS, json.optJSONObject("options").toString());
			}
			intent.putExtra(EXTRA_CLEARSTACK, clearStack);
			Log.d(TAG, intent.toString());
		} catch (ClassNotFoundException e) {e.printStackTrace();}
		return intent;
	}

	/**
	 * The context must be an Activity, or the cast throws a ClassCastException. Density picks the
	 * asset folder: 120 maps to ldpi, 160 to mdpi and 240 to hdpi, and any other value, such as
	 * 320 or 480, falls to xhdpi. An asset that cannot be opened returns null, and the button then
	 * shows no top icon.
	 */
	public BitmapDrawable getDrawable(String name) {
		String imagerez = "xhdpi";
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		if (displaymetrics.densityDpi==120) imagerez="ldpi";
		else if (displaymetrics.densityDpi==160) imagerez="mdpi";
		else if (displaymetrics.densityDpi==240) imagerez="hdpi";
		String assetPath = "tabs/icons-"+imagerez+"/"+name;
		Log.d(TAG, "Using icon: "+assetPath);

		BitmapDrawable bmpd = null;
		try {
			InputStream icon = getContext().getAssets().open(assetPath);
			bmpd = new BitmapDrawable(getContext().getResources(), icon);
			icon.close();
			// setTargetDensity makes the drawable scale the bitmap for this display's density.
			bmpd.setTargetDensity(displaymetrics);
		} catch (IOException e) {e.printStackTrace();}
		return bmpd;
	}

}
