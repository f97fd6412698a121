package com.fenlara.lib.weather;

/**
 * Where a weather document is for.
 */
public class WeatherForecastInfo {
	/**
	 * Empty, not null, until the document gives a city.
	 */
	public String city = "";
}
