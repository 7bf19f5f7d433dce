/*
 * Hosts the Search, Inventory and Reactor tab fragments and routes "add to inventory" requests
 * into the saved inventory. A click in the Search tab arrives in onAddToInventoryClicked, which
 * queues the ids in toAdd and asks the Bridge's inventory to reload. When the reload ends,
 * onInventoryReady adds each queued chemical to that inventory and empties the queue. Fragments
 * reach the shared Bridge through getBridge and getSearchEngine.
 */
package me.lantadex.chemicaldroid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.Collection;

import me.lantadex.chemicaldroid.models.Chemical;
import me.lantadex.utils.Bridge;
import me.lantadex.utils.Inventory;
import me.lantadex.utils.SearchEngine;

/**
 * The main screen: three action bar tabs, Search, Inventory and Reactor, sharing one Bridge.
 */
public class MainActivity extends SherlockFragmentActivity implements
	CASearch.OnAddToInventoryClickedListener,
	Inventory.InventoryListener {

	private Bridge bridge;
	/**
	 * Ids waiting for the inventory reload to finish; clicks made before it finishes all pile up
	 * here.
	 */
	private final ArrayList<Long> toAdd = new ArrayList<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before any tab is added, because adding the first tab selects it and shows its
		// fragment.
		bridge = new Bridge(this, this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		addTab(actionBar, "Search", CASearch.class);
		addTab(actionBar, "Inventory", CAInventory.class);
		addTab(actionBar, "Reactor", CAReactor.class);
	}

	private void addTab(ActionBar actionBar, String text, final Class<? extends Fragment> fragment) {
		actionBar.addTab(actionBar.newTab().setText(text).setTabListener(new ActionBar.TabListener() {

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				// A new fragment each time, so the tab reads the inventory and selection as saved now.
				ft.replace(android.R.id.content, Fragment.instantiate(MainActivity.this, fragment.getName()));
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		}));
	}

	public Bridge getBridge() {
		return bridge;
	}

	public SearchEngine getSearchEngine() {
		return bridge.searchEngine;
	}

	@Override
	public void onAddToInventoryClicked(ArrayList<Long> ids) {
		// The Inventory tab saves through a Bridge of its own, so the saved list is read again
		// before these are added to it.
		toAdd.addAll(ids);
		// The reload ends in onInventoryReady, which does the actual adding.
		bridge.inventory.reload();
	}

	@Override
	public void onInventoryReady(Collection<Chemical> chemicals) {
		// The reloaded collection passed in is not used; the chemicals come from the queued ids,
		// looked up through the Bridge.
		for (Long id : toAdd) {
			bridge.inventory.add(bridge.getChemById(id));
		}
		// Emptied so a later reload does not add the same chemicals again.
		toAdd.clear();
	}

}
