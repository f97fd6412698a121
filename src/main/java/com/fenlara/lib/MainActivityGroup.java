package com.fenlara.lib;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;

import java.util.ArrayList;

/**
 * Shows one child activity at a time in tabcontent and keeps the ones below it: back, or a child
 * that finishes, returns to the screen below; only at the root does the group itself finish.
 */
public class MainActivityGroup extends ActivityGroup {

	private final ArrayList<String> history = new ArrayList<String>();
	/**
	 * Ids never repeat, even after children are destroyed. A reused id would resume the old child
	 * instead of starting a new one.
	 */
	private int started = 0;

	/**
	 * Starts the intent as a new child on top of the history and shows it.
	 */
	public void startChild(Intent intent) {
		String id = "child" + (started++);
		Window window = getLocalActivityManager().startActivity(id, intent);
		history.add(id);
		show(window);
	}

	/**
	 * Drops every child, for a tab that starts its screen afresh.
	 */
	protected void clearHistory() {
		while (!history.isEmpty()) {
			// Destroys children from the top of the history down.
			getLocalActivityManager().destroyActivity(history.remove(history.size() - 1), true);
		}
	}

	private void show(Window window) {
		ViewGroup content = (ViewGroup) findViewById(R.id.tabcontent);
		// Only one child's view is in tabcontent at a time.
		content.removeAllViews();
		// With a null window, tabcontent is left empty.
		if (window != null) {
			content.addView(window.getDecorView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void onBackPressed() {
		// With only the root left, back finishes the whole group.
		if (history.size() > 1) {
			getLocalActivityManager().destroyActivity(history.remove(history.size() - 1), true);
			// starting the same id with its own intent resumes that child as it was
			String below = history.get(history.size() - 1);
			show(getLocalActivityManager().startActivity(below, getLocalActivityManager().getActivity(below).getIntent()));
		} else {
			finish();
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		// A child that calls finish() is popped like back, so the group keeps running.
		onBackPressed();
	}
}
