package com.fenlara.lib.weather;

/**
 * One forecast day; temperatures are in the unit the document gives.
 */
public class WeatherForecastCondition {
	/**
	 * Strings start empty, not null, so toString and the views can use a day the document has not
	 * filled. Temperatures start at 0.
	 */
	public String dayofWeek = "";
	public int tempMin;
	public int tempMax;
	public String iconURL = "";
	public String condition = "";

	public String toString() {
		return "dayOfTheWeek: " + dayofWeek + "\ntempMin: " + tempMin + "\ntempMax: " + tempMax
				+ "\niconUrl: " + iconURL + "\ncondition: " + condition + "\n";
	}
}
