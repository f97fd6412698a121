/*
 * Card for one forecast day, showing the weekday, the condition text, the min and max temperature
 * and a remote icon. setData fills the text on the calling thread. setRemoteImage downloads the
 * icon on a new thread and posts the result back through a Handler. Subclasses can use the
 * three-argument constructor to skip this layout and inflate their own, then reuse setRemoteImage
 * and the unit strings.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.weather.WeatherForecastCondition;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class WeatherDetailView extends LinearLayout {
	private static final String TAG = "WeatherDetailView";
	
	/**
	 * Unit suffixes appended to temperatures; the caller's isC chooses between them.
	 */
	protected static final String str_c = "°C";
	protected static final String str_f = "°F";
	
	public WeatherDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initialize inflater
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.weather_detail, this, true);
	}
	
	// leaves inflating the layout to the subclass
	public WeatherDetailView(Context context, AttributeSet attrs, boolean useLayout) {
		// useLayout is not read; this constructor never inflates a layout.
		super(context, attrs);
	}
	
	public WeatherDetailView(Context context) {
		super(context);
		// initialize inflater
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.weather_detail, this, true);
	}
	
	public void setData(WeatherForecastCondition data, boolean isC) throws MalformedURLException {
		Log.d(TAG, data.toString());

		// A malformed iconURL throws before any view is touched, so the view keeps its previous
		// content.
		URL url = new URL(data.iconURL);
		// The icon is fetched on a background thread and shown on the calling thread.
		setRemoteImage(url);
		setMinMax(data.tempMin, data.tempMax, isC);
		((TextView)findViewById(R.id.day)).setText(data.dayofWeek);
		((TextView)findViewById(R.id.condition)).setText(data.condition);		
		
	}
		
	protected void setRemoteImage(final URL url) {
		// The calling thread needs a Looper, as the UI thread has, or creating this Handler
		// throws.
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				try {
					URLConnection conn = url.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					// decodeStream returns null for data it cannot decode, which then clears the
					// icon rather than showing the fallback.
					final Bitmap bm = BitmapFactory.decodeStream(bis);
					bis.close();
					is.close();
					handler.post(new Runnable() {
						public void run() {
							((ImageView)findViewById(R.id.icon)).setImageBitmap(bm);
						}
					});
				} catch (IOException e) {
					// Any IOException, whether from connecting or from reading, shows the platform
					// spinner background in place of the icon.
					handler.post(new Runnable() {
						public void run() {
							((ImageView)findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(android.R.drawable.spinner_background));
						}
					});
				}
			}
		}.start();
	}
	private void setMinMax(int min, int max, boolean isC) {
		String units;
		if (isC) units=str_c; else units=str_f;
		// For min 3, max 11 and isC true, the texts read the tmin label, a space and "3°C", and
		// likewise "11°C" after the tmax label.
		String first = getResources().getString(R.string.meteo_tmin)+" "+min+units;
		String second = getResources().getString(R.string.meteo_tmax)+" "+max+units;		
		((TextView)findViewById(R.id.min)).setText(first);
		((TextView)findViewById(R.id.max)).setText(second);		
	}

}
