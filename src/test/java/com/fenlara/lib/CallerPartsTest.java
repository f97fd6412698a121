/*
 * Drives the parts that have no screen of their own. It runs an update check against served
 * summary files, parses served weather XML into the main and detail weather views, and fills the
 * category picker's row views from a database cursor. Each test calls the code as a caller would
 * and reads the result back from the views or from ConfigManager.
 */
package com.fenlara.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.ConfigManager;
import com.fenlara.lib.util.UpdateCheckTask;
import com.fenlara.lib.weather.GoogleWeatherHandler;
import com.fenlara.lib.weather.WeatherSet;
import com.fenlara.lib.widget.CategoryPickerDivider;
import com.fenlara.lib.widget.CategoryPickerItem;
import com.fenlara.lib.widget.WeatherDetailView;
import com.fenlara.lib.widget.WeatherMainView;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

/** The parts with no screen of their own, used as a caller's code would. */
public class CallerPartsTest extends AppTestBase {

	private static String check(String summaryUrl) throws Exception {
		// A one-element array lets the anonymous task write its answer, since a captured local
		// must be effectively final. The answer stays null if neither callback runs.
		final String[] answer = {null};
		new UpdateCheckTask<Application>(new JSONObject().put("summaryUrl", summaryUrl), app()) {
			@Override
			protected void onUpdate() {
				answer[0] = "update";
			}

			@Override
			protected void onNoUpdate() {
				answer[0] = "none";
			}
		}.execute();
		// The result callback is posted to the main looper, so the answer is only set after this
		// idle.
		idle();
		return answer[0];
	}

	@Test
	public void updateCheckComparesTheSummaryBuildWithTheApp() throws Exception {
		// summary.json reports a build that counts as an update, and summary-same.json one that
		// does not. The third call shows that the flag is set again after a "none" answer. A
		// missing file answers "none" and clears the flag.
		assertEquals("update", check("http://localhost:8765/summary.json"));
		assertTrue(ConfigManager.getInstance().updatesAvailable);
		assertEquals("none", check("http://localhost:8765/summary-same.json"));
		assertFalse(ConfigManager.getInstance().updatesAvailable);
		assertEquals("update", check("http://localhost:8765/summary.json"));
		assertEquals("none", check("http://localhost:8765/missing.json"));
		assertFalse(ConfigManager.getInstance().updatesAvailable);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void servedWeatherFillsTheMainAndDetailViews() throws Exception {
		GoogleWeatherHandler handler = new GoogleWeatherHandler();
		try (InputStream in = new URL("http://localhost:8765/weather.xml").openStream()) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness on, the parser passes namespace URIs and local names to the
			// handler.
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(in, handler);
		}
		WeatherSet weather = handler.getWeatherSet();
		WeatherMainView main = new WeatherMainView(app(), null);
		main.setData(weather.getWeatherForecastInfo(), weather.getWeatherCurrentCondition(), true);
		assertEquals("Edmonton, AB", text(main, R.id.city));
		assertEquals("21°", text(main, R.id.temp));
		assertEquals("Wind: NW at 10 km/h", text(main, R.id.wind));

		// The document has two forecast days, so getLastWeatherForecastCondition gives the second
		// one, checked below as Sunday.
		assertEquals(2, weather.getWeatherForecastConditions().size());
		WeatherDetailView sunday = new WeatherDetailView(app());
		sunday.setData(weather.getLastWeatherForecastCondition(), true);
		ImageView icon = (ImageView) sunday.findViewById(R.id.icon);
		// The icon is fetched in the background, so it is still empty right after setData. The
		// loop sleeps 50 ms and idles up to 100 times, about five seconds, until the drawable
		// appears.
		assertNull(icon.getDrawable());
		for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
		assertEquals("Sun", text(sunday, R.id.day));
		assertEquals("Cloudy", text(sunday, R.id.condition));
		assertEquals("Min 7°C", text(sunday, R.id.min));
		WeatherDetailView saturday = new WeatherDetailView(app());
		// This call passes false, and the text ends in °F, where the Sunday view, given true,
		// showed °C.
		saturday.setData(weather.getWeatherForecastConditions().get(0), false);
		assertEquals("Max 22°F", text(saturday, R.id.max));
	}

	@Test
	public void categoryPickerRowsShowTheCategoriesAndCheck() {
		Cursor c = data().getCatPickerList("l.type=2 OR l.type=3");
		CategoryPickerItem row = new CategoryPickerItem(app());
		row.setItem(new BaseItem(c));
		assertEquals("Sights", text(row, R.id.title));
		assertFalse(row.isChecked());
		row.toggle();
		assertTrue(row.isChecked());
		row.setChecked(false);
		assertFalse(row.isChecked());
		// The second row of the cursor is a divider row; it is read into a CategoryPickerDivider,
		// not an item row.
		c.moveToNext();
		CategoryPickerDivider divider = new CategoryPickerDivider(app());
		divider.setItem(new BaseItem(c));
		assertEquals("Events", text(divider, R.id.title));
		// The test owns the cursor and closes it once both rows have been read.
		c.close();
	}
}
