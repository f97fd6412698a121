/*
 * Larger weather card for current conditions that adds the city, wind, humidity and current
 * temperature to the icon and text handling it shares with its parent.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.util.Log;
import com.fenlara.lib.weather.WeatherCurrentCondition;
import com.fenlara.lib.weather.WeatherForecastInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class WeatherMainView extends WeatherDetailView {
	private static final String TAG = "WeatherMainView";
	public WeatherMainView(Context context, AttributeSet attrs) {
		// The parent's three-argument constructor inflates nothing, so only weather_main is
		// inflated here. The one-argument constructor below gets the parent's weather_detail
		// layout instead.
		super(context, attrs, false);
		// initialize inflater
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.weather_main, this, true);
	}
	public WeatherMainView(Context context) {
		super(context);
	}
	/**
	 * Overloads rather than overrides the parent's setData, since the parameters differ; a
	 * malformed iconURL throws before any text is set.
	 */
	public void setData(WeatherForecastInfo info, WeatherCurrentCondition data, boolean isC) throws MalformedURLException {
		Log.d(TAG, data.toString());
		URL url = new URL(data.iconURL);
		setRemoteImage(url);
		setTemp(data.temp, isC);
		((TextView)findViewById(R.id.city)).setText(info.city);
		((TextView)findViewById(R.id.day)).setText(data.dayofWeek);
		((TextView)findViewById(R.id.condition)).setText(data.condition);		
		((TextView)findViewById(R.id.wind)).setText(data.wind);
		((TextView)findViewById(R.id.humidity)).setText(data.humidity);
	
	}
	private void setTemp(int temp, boolean isC) {
		// The text gets only the degree sign and no unit letter, so 21 shows as "21°".
		String degree = "°";
		((TextView)findViewById(R.id.temp)).setText(temp+degree);
	}

}
