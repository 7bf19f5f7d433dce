/*
 * Lets the user search chemicals by keyword and pass the chosen results to the host activity for
 * adding to the inventory. A search, started from the button or the keyboard's search action, goes
 * to the SearchEngine taken from MainActivity and shows a progress dialog updated from the
 * engine's percent callbacks. When results arrive, a new SearchAdapter replaces the list and the
 * add button appears; an empty result shows one "Not Found" row and hides the button. The selected
 * ids from the adapter go to the activity through OnAddToInventoryClickedListener, set in
 * onAttach.
 */
package me.lantadex.chemicaldroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import me.lantadex.chemicaldroid.adapters.SearchAdapter;
import me.lantadex.chemicaldroid.models.Chemical;
import me.lantadex.chemicaldroid.models.Chemical.ShortData;
import me.lantadex.utils.SearchEngine;

/**
 * This fragment handles search for the chemicals.
 * 
 * @see SearchAdapter
 */
public class CASearch extends SherlockFragment {

	private EditText searchBox;
	private ImageButton searchButton;
	private ListView searchResults;
	private Button addToInventoryButton;
	
	private ArrayList<ShortData> results;
	private String previousSearch;
	private ProgressDialog progressDialog;
	private SearchEngine mEngine;
	
	/**
	 * Set in onAttach from the host activity; onCreateView's add button relies on it being
	 * non-null.
	 */
	OnAddToInventoryClickedListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved) {
		View view = inflater.inflate(R.layout.search, group, false);
		searchBox = (EditText)view.findViewById(R.id.searchEditText);
		searchButton = (ImageButton)view.findViewById(R.id.searchButton);
		searchResults = (ListView)view.findViewById(R.id.searchListView);
		addToInventoryButton = (Button)view.findViewById(R.id.addToInventoryButton);
		// Stays hidden until a search returns real results, so the button cannot be pressed before
		// the list has a SearchAdapter.
		addToInventoryButton.setVisibility(Button.INVISIBLE);
		mEngine = ((MainActivity)getSherlockActivity()).getSearchEngine();

		// Tapping the field clears its text, so each new search starts from an empty box.
		searchBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBox.setText("");
			}
		});

		previousSearch = "";
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; any other editor action returns
				// false and keeps the default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					clickListenerInner();
					return true;
				}
				return false;
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInner();			}
		});
		
		addToInventoryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<Long> ids = ((SearchAdapter)searchResults.getAdapter()).getSelected();
				// With no rows checked, the listener is not called at all.
				if(ids.size() != 0){
					mListener.onAddToInventoryClicked(ids);
				}
			}
		});

		return view;
	}

	public interface OnAddToInventoryClickedListener{
		public void onAddToInventoryClicked(ArrayList<Long> toAdd);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mListener = (CASearch.OnAddToInventoryClickedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnAddToInventoryClickedListener");
		}
	}

	/**
	 * Starts a search for the box's text; only one search runs at a time because the search button
	 * is disabled until results arrive.
	 */
	private void clickListenerInner(){
		final String toSearch = searchBox.getText().toString();
		// Empty text is ignored, and so is a repeat of the previous query; previousSearch is
		// updated below before results arrive, so typing the same word again does nothing even
		// after a failed search.
		if(!previousSearch.equals(toSearch) && toSearch.length() != 0){
			InputMethodManager imm = (InputMethodManager)getSherlockActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

			previousSearch = toSearch;
			searchButton.setEnabled(false);

			progressDialog = new ProgressDialog(getSherlockActivity());
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setMessage("Retrieving results...");
			progressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Dismiss", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.dismiss();
				}
			});
			// The bar runs from 0 to 100 because the engine reports progress as a percent in
			// onProcessUpdate.
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.show();

			mEngine.searchChemicalbyKeyword(toSearch, new SearchEngine.QueryListener<ShortData>() {
				@Override
				public void onQueryResult(List<ShortData> result) {
					progressDialog.dismiss();
					if(!result.isEmpty()){
						// The cast requires the engine to deliver an ArrayList.
						results = (ArrayList<ShortData>) result;
						addToInventoryButton.setVisibility(Button.VISIBLE);
					}
					else{
						// Placeholder row with id 0 that quotes the search term; the add button is
						// hidden so this row can never be added.
						ShortData shortdata = (new Chemical(null)).new ShortData(0, "Not Found", "", 
								"We couldn't find anything with the string: \"" + toSearch+"\"");
						results = new ArrayList<ShortData>();
						results.add(shortdata);
						addToInventoryButton.setVisibility(Button.INVISIBLE);
					}


					// A new adapter is created for each result set, so any checked rows from the
					// previous search are dropped.
					searchResults.setAdapter(new SearchAdapter(results, getSherlockActivity()));
					((SearchAdapter)searchResults.getAdapter()).notifyDataSetChanged();
					searchButton.setEnabled(true);
				}

				@Override
				public void onProcessUpdate(int percent) {
					progressDialog.setProgress(percent);
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
