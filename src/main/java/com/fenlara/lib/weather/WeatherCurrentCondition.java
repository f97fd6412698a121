/*
 * Mutable holder for current weather readings, filled field by field during parsing and printed
 * one field per line by toString.
 */
package com.fenlara.lib.weather;

public class WeatherCurrentCondition {
	public String dayofWeek;
	/**
	 * Boxed and null until a temperature element is parsed, so a missing reading differs from
	 * zero.
	 */
	public Integer temp;
	public String iconURL;
	public String condition;
	public String wind;
	public String humidity;
	
	public WeatherCurrentCondition() {
		dayofWeek 	= "";
		temp 		= null;
		iconURL		= "";
		condition	= "";
		wind		= "";
		humidity	= "";
	}
	public String toString() {
		return "dayOfTheWeek: " + this.dayofWeek + "\ntempCelsius: " + this.temp + "\niconUrl: " + 
			   this.iconURL + "\ncondition: " + this.condition + "\nwind: " + this.wind + 
			   "\nhumidity: " + this.humidity + "\n";
		
	}
	
}
