/*
 * Holds one parsed weather document. The info and the current condition stay null until they are
 * set. The forecast list starts empty, and its getter returns the list itself, so adding to it
 * changes this set.
 */
package com.fenlara.lib.weather;

import java.util.ArrayList;

/**
 * One weather document: where, the current condition and the forecast days in order.
 */
public class WeatherSet {
	private WeatherForecastInfo weatherForecastInfo = null;
	private WeatherCurrentCondition weatherCurrentCondition = null;
	private ArrayList<WeatherForecastCondition> weatherForecastConditions = new ArrayList<WeatherForecastCondition>();

	public WeatherForecastInfo getWeatherForecastInfo() {
		return weatherForecastInfo;
	}

	public void setWeatherForecastInfo(WeatherForecastInfo weatherForecastInfo) {
		this.weatherForecastInfo = weatherForecastInfo;
	}

	public WeatherCurrentCondition getWeatherCurrentCondition() {
		return weatherCurrentCondition;
	}

	public void setWeatherCurrentCondition(WeatherCurrentCondition weatherCurrentCondition) {
		this.weatherCurrentCondition = weatherCurrentCondition;
	}

	public ArrayList<WeatherForecastCondition> getWeatherForecastConditions() {
		return weatherForecastConditions;
	}

	public WeatherForecastCondition getLastWeatherForecastCondition() {
		// Throws IndexOutOfBoundsException when the list has no day; with two days, size() - 1 is
		// 1 and the second day is returned.
		return weatherForecastConditions.get(weatherForecastConditions.size() - 1);
	}
}
