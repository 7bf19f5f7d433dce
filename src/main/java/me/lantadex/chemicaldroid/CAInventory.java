/*
 * Shows the user's saved chemicals in a list and stores which of them are selected, so that
 * CAReactor can read the selection later. onCreateView loads the stored selection, builds a
 * placeholder row, and creates a Bridge whose callback fills the list once the inventory is ready.
 * The two adapter callbacks either remove a chemical from the inventory or write the new selection
 * back to SharedPreferences. The selection lives in the "selected_inventory" preferences as one
 * comma-separated string under the same key that CAReactor reads.
 */
package me.lantadex.chemicaldroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import me.lantadex.chemicaldroid.adapters.InventoryAdapter;
import me.lantadex.chemicaldroid.models.Chemical;
import me.lantadex.chemicaldroid.models.Chemical.ShortData;
import me.lantadex.utils.Bridge;
import me.lantadex.utils.Inventory.InventoryListener;

/**
 * This fragment handles the inventory part of the program.
 * @see Bridge
 */
public class CAInventory extends SherlockFragment implements 
	InventoryAdapter.OnInventoryItemRemoveClickedListener, 
	InventoryAdapter.OnInventoryItemSelectedListener {

	private Bridge bridge;
	private ListView lv;
	
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Preference key shared with CAReactor; its value is a comma-separated id list such as
	 * "3,7,12", or "" when nothing is selected.
	 */
	private final String _TO_REACTOR_IDS_NAME = "toReactor";
	private ArrayList<Long> selectedIds;
	
	private ArrayList<ShortData> chemicalList;
	/**
	 * Holds one placeholder row (id 0) that is shown instead of real data when the inventory has
	 * no chemicals.
	 */
	private ArrayList<ShortData> empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved) {
		View view = inflater.inflate(R.layout.inventory, group, false);
		lv = (ListView)view.findViewById(R.id.inventoryListView);
		pref = getSherlockActivity().getSharedPreferences("selected_inventory", Context.MODE_PRIVATE);
		String selected = pref.getString(_TO_REACTOR_IDS_NAME, "");

		selectedIds = new ArrayList<Long>();
		// An empty string is skipped because "".split yields one empty element, which Long.valueOf
		// would reject; splitting on ",+" treats a run of commas as one, so "3,,7" gives 3 and 7.
		if(!selected.equals("")){
			String[] split = selected.split(",+");
			for(String s : split){
				selectedIds.add(Long.valueOf(s));
			}
		}
		
		ShortData shortdata = (new Chemical(null)).new ShortData(
				0, "Your Inventory is Empty", "", "You can add items from the search tab.");

		empty = new ArrayList<ShortData>();
		empty.add(shortdata);
		
		bridge = new Bridge(getSherlockActivity(), new InventoryListener(){

			@Override
			public void onInventoryReady(Collection<Chemical> chemicals) {
				// The list is rebuilt on each callback, so the adapter always reflects the
				// collection passed in.
				chemicalList = new ArrayList<ShortData>();
				for(Chemical chem : chemicals){
					chemicalList.add(chem.getShortData());
				}
				if(chemicalList.size() == 0){
					// selectedIds goes to the adapter in both cases so that it can show which rows
					// are already chosen.
					lv.setAdapter(new InventoryAdapter(empty, getSherlockActivity(), CAInventory.this, selectedIds));
				}
				else{
					lv.setAdapter(new InventoryAdapter(chemicalList, getSherlockActivity(), CAInventory.this, selectedIds));
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void OnInventoryItemRemoveClicked(long id) {
		String query = "SELECT * FROM chemicals WHERE ID = ?";
		Cursor c = bridge.db.readQuery(query, new String[]{Long.toString(id)});

		Chemical chem = null;

		// The chemical is removed only when a row with that ID exists; an unknown id leaves the
		// inventory untouched, but the cursor is still closed.
		if(c.moveToFirst()){
			chem = new Chemical(c);
			bridge.inventory.remove(chem);
			// Once the adapter has no rows left, the inventory is asked to reload.
			if(lv.getAdapter().getCount() == 0){
				bridge.inventory.reload();
			}
		}
		c.close();
	}

	@Override
	public void OnInventoryItemSelected(ArrayList<Long> l) {
		// Joins the ids without a trailing comma, so [3, 7] becomes "3,7"; a null or empty list
		// stores "", which both fragments read as "nothing selected".
		String toSave = "";
		if(l != null && l.size() > 0){
			Iterator<Long> iterator = l.iterator();
			while(iterator.hasNext()){
				toSave += Long.toString(iterator.next());
				if(iterator.hasNext()){
					toSave += ",";
				}
			}
		}
		
		editor = pref.edit();
		editor.putString(_TO_REACTOR_IDS_NAME, toSave);
		// commit writes synchronously, so the new selection is on disk before CAReactor next reads
		// it.
		editor.commit();
	}

}
