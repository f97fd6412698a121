/*
 * Fetches a JSON summary from the options' "summaryUrl" on a background thread. Then, on the UI
 * thread, it compares the summary's android.latestBuild with the installed app's versionCode. It
 * records the result in ConfigManager's updatesAvailable flag and calls one of the subclass hooks,
 * onUpdate or onNoUpdate. The context is first used in onPostExecute, so setContext can replace it
 * any time before the task finishes.
 */
package com.fenlara.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlara.lib.data.ConfigManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public abstract class UpdateCheckTask<C extends Context> extends AsyncTask<Void, Void, JSONObject> {

	private C context;
	private JSONObject json;
	private final String TAG = "UpdatesCheck";

	public UpdateCheckTask(final JSONObject options, C context) {
		this.json = options;
		this.context = context;
	}
	
	public void setContext(C context) {
		this.context = context;
	}
	
	protected C getContext() {
		return context;
	}
	
	protected JSONObject getJson() {
		return json;
	}
	
	@Override
	protected JSONObject doInBackground(Void... params) {
	
		JSONObject summary = new JSONObject();
		HttpURLConnection conn = null;
		
		try {
			// A missing key, a bad URL, or a network or parse failure is only logged, and the
			// empty summary is returned, which onPostExecute reads as no update.
			String urlString = json.getString("summaryUrl");
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			int status = conn.getResponseCode();
			Log.d(TAG, "HTTP" + status + " " + urlString);
			if (status == HttpURLConnection.HTTP_OK) {
				
			    InputStreamReader isr = new InputStreamReader(conn.getInputStream());
			    BufferedReader reader = new BufferedReader(isr, 2048);
			    StringBuilder result = new StringBuilder();
			    String line;
			    while ((line = reader.readLine()) != null) {
			    	// Lines are joined without separators, which JSON tolerates because line
			    	// breaks can only fall between tokens.
			    	result.append(line);
			    }
			    summary = new JSONObject(result.toString());
	
			}
		} catch (Exception e) {
			Log.w(TAG, e.getLocalizedMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return summary;
	}
	
	@Override
	protected void onPostExecute(JSONObject summary) {
		
		// If the package info can't be read, no build number can exceed Integer.MAX_VALUE, so the
		// check reports no update.
		int curVersion = Integer.MAX_VALUE;
		// Get the current version code of the app
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			curVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}
		
		// Extract the latest build number from the summary
		int newVersion = curVersion;
		// newVersion starts equal to curVersion, so a summary without android.latestBuild reports
		// no update. For example, versionCode 12 with latestBuild 13 reports an update, but
		// latestBuild 12 does not.
		try {
			newVersion = summary.getJSONObject("android").getInt("latestBuild");
		} catch (Exception e) {
			// Most likely Summary JSON didn't have the information present 
			Log.w(TAG, e.getLocalizedMessage());
		}
		
		boolean updateExists = false;
		if (newVersion > curVersion) {
			updateExists = true;
		}
		// The shared flag is set before either hook runs, so the hooks can read it.
		ConfigManager.getInstance().updatesAvailable = updateExists;
		
		if (updateExists) {
			onUpdate();
		} else {
			onNoUpdate();
		}
		
	}
	
	protected abstract void onUpdate();
	protected abstract void onNoUpdate();

}
