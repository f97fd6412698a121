/*
 * Tab bar whose buttons are built from JSON descriptions and placed in one radio group. addButton
 * inflates a container per tab, lets TabButton read its JSON, writes the container id back into
 * the JSON options and hooks up a shared checked-change listener. When a tab becomes checked, the
 * listener marks only that tab as selected across all containers and then reports it to the single
 * click listener. setSelected can also be called directly to select a tab by its id without
 * reporting a click.
 */
package com.fenlara.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.util.Log;

import org.json.JSONObject;

public class TabBar extends RelativeLayout {
	private static final String TAG = "TabBar";
	private int childId = 0;
	private OnClickListener clickListener;


	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initialize inflater
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.tabbar, this, true);
	}

	public void addButton(JSONObject js, boolean clearStack) {
		RelativeLayout btnLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.tabbar_btn, this, false);
		// Container ids count up from 0 in the order in which buttons are added.
		btnLayout.setId(childId++);
		TabButton btn = (TabButton) btnLayout.findViewById(R.id.myButton);
		btn.setJson(js, clearStack);

		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.radio_group);
		radioGroup.addView(btnLayout);
		// The container id goes into the same JSON object that TabButton kept, so its intent
		// options carry it. JSON without an options object throws here, and the id is skipped
		// after a printed stack trace.
		try {js.getJSONObject("options").put("view", btnLayout.getId());} catch (Exception e) {e.printStackTrace();}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth()/this.getChildCount(), LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		btnLayout.setLayoutParams(params);

		btn.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
	}

	public TabButton getButtonAt(int i) {
		return (TabButton) getButtonContainerAt(i).findViewById(R.id.myButton);
	}
	public RelativeLayout getButtonContainerAt(int i){
		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.radio_group);
		return (RelativeLayout) radioGroup.getChildAt(i);
	}

	private CompoundButton.OnCheckedChangeListener btnNavBarOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the newly checked button reports a click; the unchecked one is silent. The
			// buttons sit in their own layouts, so the radio group cannot uncheck the others.
			if (isChecked) setSelected(((TabButton) buttonView).id);
			if (isChecked && clickListener!=null) clickListener.onClick(buttonView);
		}
	};

	public void setSelected(String btnId) {
		Log.d(TAG, "setSelected "+btnId);
		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.radio_group);
		for (int i=0; i<radioGroup.getChildCount(); i++) {
			View v = radioGroup.getChildAt(i).findViewById(R.id.myButton);
			// The exact class is compared, so a subclass of TabButton in a container is left
			// untouched.
			if (TabButton.class.equals(v.getClass())) {
				TabButton btn = (TabButton)v;
				Boolean isCurrent = btnId.equals( btn.id );
				btn.setSelected(isCurrent);
				// temporarily disconnect the click listener while checking
				OnClickListener tmp=clickListener;
				clickListener=null;
				btn.setChecked(isCurrent);
				clickListener=tmp;
			}
		}

	}
	public void setOnButtonClickListener(OnClickListener l) {
		clickListener = l;
	}

	public void showBadge(int i) {
		// i indexes the radio group's children; an index with no child gives null, which then
		// fails on findViewById.
		RelativeLayout btnLayout = getButtonContainerAt(i);
		View badge = btnLayout.findViewById(R.id.badge);
		badge.setVisibility(View.VISIBLE);
	}

	public void hideBadge(int i) {
		RelativeLayout btnLayout = getButtonContainerAt(i);
		View badge = btnLayout.findViewById(R.id.badge);
		// INVISIBLE hides the badge but keeps its space in the button layout.
		badge.setVisibility(View.INVISIBLE);
	}
}
