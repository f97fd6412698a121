/*
 * Turns a weather XML feed into a WeatherSet through SAX callbacks, reading each value from the
 * data attribute of a leaf element and never from text content. startDocument creates a fresh set.
 * When a section opens, startElement creates the info, current-condition or forecast-condition
 * object and sets a flag; it then fills fields of whichever object the open flags point at.
 * endElement clears the flags. Read the result with getWeatherSet after the parse has finished.
 */
package com.fenlara.lib.weather;

import com.fenlara.lib.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GoogleWeatherHandler extends DefaultHandler {

	private static final String TAG = "WeatherHandler";
	
	/**
	 * Replaced on each startDocument, so a reused handler starts each parse empty; null until the
	 * first parse begins.
	 */
	private WeatherSet myWeatherSet 		= null;
	/**
	 * Section flags are set at the section's start tag and cleared at its end tag; they send the
	 * shared child names dayOfTheWeek, icon and condition to the right object.
	 */
	private boolean in_forecast_information = false;
	private boolean in_current_conditions	= false;
	private boolean in_forecast_conditions	= false;
	private boolean usingSITemperature 		= false; // celsius
	
	public WeatherSet getWeatherSet(){
		return myWeatherSet;
	}
	
	public void startDocument () throws SAXException {
		myWeatherSet = new WeatherSet();
	}

	public void endDocument () throws SAXException {
	}

	public void startElement (String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		Log.d(TAG, "Parsing: " + localName);
		
		if (localName.equals("forecast_information")) {
			myWeatherSet.setWeatherForecastInfo(new WeatherForecastInfo());
			in_forecast_information = true;
			
		} else if (localName.equals("current_conditions")) {
			myWeatherSet.setWeatherCurrentCondition(new WeatherCurrentCondition());
			in_current_conditions = true;
	
		} else if (localName.equals("forecast_conditions")) {
			// Each forecast_conditions section appends a new entry, and its children are written
			// to the last entry, so list order follows document order.
			myWeatherSet.getWeatherForecastConditions().add(new WeatherForecastCondition());
			in_forecast_conditions = true;
		} else {
		
			// Null when the element has no data attribute; the integer branches below then throw
			// NumberFormatException, which ends the parse.
			String dataAttribute = atts.getValue("data");
			
			if (localName.equals("city") && in_forecast_information) {
				myWeatherSet.getWeatherForecastInfo().city = dataAttribute;
			} else if (localName.equals("postal_code") && in_forecast_information) {
				// not stored
			} else if (localName.equals("latitude_e6") && in_forecast_information) {
				
			} else if (localName.equals("longitude_e6") && in_forecast_information) {
				
			} else if (localName.equals("forecast_date") && in_forecast_information) {
				
			} else if (localName.equals("current_date_time") && in_forecast_information) {
				
			} else if (localName.equals("unit_system")) {
				if (dataAttribute.equals("metric")) {
					this.usingSITemperature = true;
				}
			} else if (localName.equals("dayOfTheWeek")) {
				if (in_current_conditions) {
					myWeatherSet.getWeatherCurrentCondition().dayofWeek = dataAttribute;
				} else if (in_forecast_conditions) {
					myWeatherSet.getLastWeatherForecastCondition().dayofWeek = dataAttribute;
				}
			} else if (localName.equals("icon")) {
				if (in_current_conditions) {
					myWeatherSet.getWeatherCurrentCondition().iconURL = dataAttribute;
				} else if (in_forecast_conditions) {
					myWeatherSet.getLastWeatherForecastCondition().iconURL = dataAttribute;
				}
			} else if (localName.equals("condition")) {
				if (in_current_conditions) {
					myWeatherSet.getWeatherCurrentCondition().condition = dataAttribute;
				} else if (in_forecast_conditions) {
					myWeatherSet.getLastWeatherForecastCondition().condition = dataAttribute;
				}

			} else if (localName.equals("temp_f")) {
				// temp_f and temp_c both write the one temp field, so whichever comes later in the
				// document is kept; for example temp_f 70 then temp_c 21 leaves 21.
				myWeatherSet.getWeatherCurrentCondition().temp = Integer.parseInt(dataAttribute);
			
			} else if (localName.equals("temp_c")) {
				myWeatherSet.getWeatherCurrentCondition().temp = Integer.parseInt(dataAttribute);
			
			} else if (localName.equals("humidity")) {
				myWeatherSet.getWeatherCurrentCondition().humidity = dataAttribute;
			} else if (localName.equals("wind_condition")) {
				myWeatherSet.getWeatherCurrentCondition().wind = dataAttribute;
			
			} else if (localName.equals("low")) {
				
				
				// low and high check no section flag and always go to the most recently added
				// forecast condition.
				myWeatherSet.getLastWeatherForecastCondition().tempMin = Integer.parseInt(dataAttribute);
				
			} else if (localName.equals("high")) {
				
				myWeatherSet.getLastWeatherForecastCondition().tempMax = Integer.parseInt(dataAttribute);
				
			} 
		}
	}

	public void endElement (String namespaceURI, String localName, String qName) 
		throws SAXException {
			
		if (localName.equals("forecast_information")) {
			in_forecast_information = false;
			
		} else if (localName.equals("current_conditions")) {
			in_current_conditions = false;
	
		} else if (localName.equals("forecast_conditions")) {
			in_forecast_conditions = false;
		}

	}

	
	/**
	 * Text content is ignored because the feed carries its values in attributes.
	 */
	public void characters (char ch[], int start, int length) {

		
		
	}

}
