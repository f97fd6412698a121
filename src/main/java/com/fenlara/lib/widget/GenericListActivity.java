/*
 * Base for list screens that run embedded in a parent activity and pass back presses and search
 * requests up to it. A subclass starts a DbListTask with a search argument, list type and sort
 * order. The task queries the DataAdapter off the UI thread, sorts the result, stores it in list
 * and installs a new ItemListAdapter. The top bar's right button opens a sort dialog that re-sorts
 * the adapter and, when key is set, saves the choice through ConfigManager. Row taps open a
 * sub-list, a web view or an item screen through the parent.
 */
package com.fenlara.lib.widget;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cyrilia.OldEdmonton.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GM6YYAwLEgNBcHAYiqQBDA.R;
import com.fenlara.lib.ItemTabActivity;
import com.fenlara.lib.MainActivity;
import com.fenlara.lib.MainActivityGroup;
import com.fenlara.lib.data.BaseItem;
import com.fenlara.lib.data.BaseItemList;
import com.fenlara.lib.data.ConfigManager;
import com.fenlara.lib.data.DataAdapter;
import com.fenlara.lib.data.Itinerary;

import java.util.ArrayList;
import java.util.Map;

public abstract class GenericListActivity extends ListActivity {
	/**
	 * Set to the same object the adapter displays, so the positions passed to row clicks index the
	 * rows shown.
	 */
	protected BaseItemList list 			= null;
	/**
	 * Passed to BaseItemList to choose which sort styles the dialog offers.
	 */
	protected int listType;
	protected ArrayList<Itinerary> itineraries = null;
	
	protected int sort;
	protected NavBar topBar;
	/**
	 * Settings key for saving the chosen sort; when null the choice is not saved.
	 */
	protected String key = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_list);
		
		topBar = (NavBar) findViewById(R.id.topbar);
		topBar.setLeftBtnAction(new View.OnClickListener() {
			public void onClick(View v) { onSearchRequested(); }
		});
		topBar.setRightBtnAction(new View.OnClickListener() {
			public void onClick(View v) { onSortBtnClick(); }
		});
	}

	@Override
	public void onBackPressed() {
		// The parent must be a MainActivityGroup, or the cast throws.
		MainActivityGroup parentActivity = ((MainActivityGroup) getParent());
		parentActivity.onBackPressed();
	}
	
	@Override
	public boolean onSearchRequested() {
		return getParent().onSearchRequested();
	}
	
	public BaseItemList getList() {
		return list;
	}
	
	public void setItineraries(ArrayList<Itinerary> itineraries){
		this.itineraries = itineraries;
	}
	
	public ArrayList<Itinerary> getItineraries(){
		return this.itineraries;
	}
	
	protected void setTitle(String title) {
		((NavBar) findViewById(R.id.topbar)).setTitle(title);
	}

	/**
	 * Needs the ItemListAdapter installed by DbListTask, so it applies only once a list has
	 * loaded.
	 */
	protected void setSort(int order) {
		((ItemListAdapter) getListAdapter()).sort(order);

		if (key != null) {
			ConfigManager.getInstance().setSort(key, order);
		}
	}
	
	protected void onSortBtnClick() {
		AlertDialog.Builder builder;
		
		builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getContext().getResources().getString(R.string.sort_popup));
		// Maps display names to sort codes; the dialog lists the names in the map's key order, and
		// the clicked index maps back through the same array.
		final Map<String, Integer> sortTypes = BaseItemList.getAvailableSortStyles(getContext(), listType);
		final String[] items = sortTypes.keySet().toArray(new String[sortTypes.size()]);
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Toast.makeText(getApplicationContext(), getContext().getResources().getString(R.string.sort_label)+" "+items[item].toLowerCase(), Toast.LENGTH_SHORT).show();
				
				int sortOrder = sortTypes.get(items[item]);
				setSort(sortOrder);
				
				dialog.dismiss();
			}
		});
		
		builder.show();
	}
	
	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		super.onListItemClick(l, v, position, id);
		BaseItem item = list.get(position);
		// List-type items open a nested list, type 6 opens its key in a web view, and any other
		// type opens the item screen.
		if (BaseItem.isList(item.type)) {
			((MainActivity) getParent()).showList(item.key, item.title, item.type);
		} else if (item.type == 6) {
			((MainActivity) getParent()).showWebView(item.title, item.key);
		} else {
			new Intent(getParent(), ItemTabActivity.class).putExtra(MainActivity.EXTRA_BASEITEM, item);
			((MainActivity) getParent()).showItem(item);
		}
	}
	
	public static class ItemListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private BaseItemList list;
		private Context context;
		
		public ItemListAdapter(final Context context, final BaseItemList list) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover both values that getItemViewType returns, 0 and 1.
			return 2;
		}

		@Override
		public int getItemViewType(final int position) {
			// List rows and item rows are built from different classes, so each class is its own
			// view type and a recycled view is only handed back for a row of its class.
			return BaseItem.isList(list.get(position).type) ? 1 : 0;
		}
		
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View view = convertView;
			final int type = list.get(position).type;
			
			// Because of the view types, a recycled view always matches this row's class, so only
			// a null one needs building.
			if (view == null) {
				if (BaseItem.isList(type)) {
					view = new MainListCategory(inflater.getContext());
				} else {
					view = new MainListItem(inflater.getContext());
				}
			}
			if (BaseItem.isList(type)) {
				((MainListCategory) view).setItem(list.get(position));
			} else {
				((MainListItem) view).setItem(list.get(position));
			}

			return view;
		}
		
		/**
		 * Sorts the backing list using the adapter's context, then redraws the rows.
		 */
		public void sort(int order) {
			list.sort(context, order);
			notifyDataSetChanged();
		}
		
		public int getCount() {
			return list.size();
		}
		
		public Object getItem(int position) {
			return list.get(position);
		}
		
		public long getItemId(int position) {
			return 0;
		}
	}

	protected void setList(BaseItemList list){
		this.list = list;
	}
	
	/**
	 * Returns the parent activity when there is one, otherwise this activity
	 * @return
	 */
	protected Context getContext(){
		Context context;
		if (getParent() != null) {
			context = getParent();
		} else {
			context = this;
		}

		return context;
	}
	
	
	public class DbItineraryTask extends AsyncTask<Object, Void, ArrayList<Itinerary>> {
		/**
		 * Obtained when the task is constructed, on the thread that creates it.
		 */
		DataAdapter dataAdapter = DataAdapter.getInstance(getContext());

		@Override
		protected void onPreExecute() {
			topBar.showProgress(true);
		}

		protected ArrayList<Itinerary> doInBackground(Object... param) {
			// Expects one String argument, the category key.
			String catKey = (String) param[0];
			
			return dataAdapter.getItinerariesOfCategory(catKey);
		}

		protected void onPostExecute(ArrayList<Itinerary> result) {
							
			setItineraries(result);
			topBar.showProgress(false);

		}
	}
	
	/**
	 * Parameters: search argument, list type, sort order
	 */
	public class DbListTask extends AsyncTask<Object, Void, BaseItemList> {
		DataAdapter dataAdapter = DataAdapter.getInstance(getContext());

		@Override
		protected void onPreExecute() {
			topBar.showProgress(true);
		}

		/**
		 * A wrong argument type throws ClassCastException on the background thread.
		 */
		protected BaseItemList doInBackground(Object... param) {
			String searchArg = (String) param[0];
			Integer listType = (Integer) param[1];
			Integer sortOrder = (Integer) param[2];
			
			BaseItemList result = dataAdapter.getList(searchArg, listType);
			// Sorting here keeps the work off the UI thread, so the rows arrive already ordered.
			result.sort(getContext(), sortOrder);

			return result;
		}

		protected void onPostExecute(BaseItemList result) {
			setList(result);
			// Each load installs a new adapter over the result instead of updating the old one.
			setListAdapter(new ItemListAdapter(GenericListActivity.this, result));
			topBar.showProgress(false);
		}
	}
}
