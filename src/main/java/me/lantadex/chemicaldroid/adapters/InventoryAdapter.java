/*
 * Binds a list of chemical summaries to inventory rows and keeps a per-row selection that is
 * mirrored into a list of selected ids. Tapping a row toggles its flag and background, then
 * reports the id list to the activity given to the constructor, which must implement both listener
 * interfaces declared at the bottom. The remove button asks for confirmation, then drops the item
 * from the list, flags and ids, informs the activity and redraws. A row whose id is 0 is shown
 * without buttons or click handling.
 */
package me.lantadex.chemicaldroid.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lantadex.chemicaldroid.CAInventory;
import me.lantadex.chemicaldroid.InventoryInfo;
import me.lantadex.chemicaldroid.R;
import me.lantadex.chemicaldroid.models.Chemical;
import me.lantadex.chemicaldroid.models.Chemical.ShortData;

public class InventoryAdapter extends BaseAdapter {
	private ArrayList<Chemical.ShortData> _al;
	private Context _c;
	private OnInventoryItemRemoveClickedListener removeListener;
	private OnInventoryItemSelectedListener selectListener;
	/**
	 * One flag per row, index-aligned with _al; a confirmed removal deletes the same index from
	 * both lists so they stay aligned.
	 */
	private ArrayList<Boolean> checked;
	/**
	 * Starts as a copy of the constructor's list, so toggling rows never changes the caller's
	 * list; getSelected hands out this copy itself.
	 */
	private ArrayList<Long> idList;
	/**
	 * Background of a selected row; unselected rows are painted WHITE.
	 */
	public final static int SELECTED_COLOR = -3416884;
	public final static int WHITE = Color.WHITE;
	static class ViewHolder{
		TextView title;
		TextView subtitle;
		TextView description;
		LinearLayout inventoryItemInner;
		TableRow tr;
		ImageButton removeButton;
		ImageButton infoButton;
	}
	
	/**
	 * The row index comes from the tag on inventoryItemInner rather than a field, because getView
	 * rewrites that tag on every bind of a recycled row.
	 */
	public class onSelectListener implements OnClickListener{
		private ViewHolder holder;
		private LinearLayout ll;
		private ShortData data;
		
		public onSelectListener(ViewHolder h, ShortData chemical){
			this.holder = h;
			this.ll = holder.inventoryItemInner;
			this.data = chemical;
		}
		
		@Override
		public void onClick(View arg0) {
			int pos = Integer.parseInt(holder.inventoryItemInner.getTag().toString());
			// The activity is notified only when an id is newly added or on any deselection, so
			// reselecting an id already listed reports nothing.
			checked.set(pos, !checked.get(pos));
			if(checked.get(pos)){
				ll.setBackgroundColor(SELECTED_COLOR);
				if(!idList.contains(data.id)){
					idList.add(data.id);
					selectListener.OnInventoryItemSelected(getSelected());
				}
			} else {
				ll.setBackgroundColor(WHITE);
				idList.remove(data.id);
				selectListener.OnInventoryItemSelected(getSelected());
			}
		}
		
	};
	
	/**
	 * Throws ClassCastException naming the missing interface if ca lacks either listener; every
	 * row starts unselected.
	 */
	public InventoryAdapter(ArrayList<Chemical.ShortData> items, Context context, CAInventory ca, ArrayList<Long> idList){
		this._al	= items;
		this._c	= context;
		try{
			removeListener = (OnInventoryItemRemoveClickedListener) ca;
		} catch (ClassCastException e){
			throw new ClassCastException("CAInventory must implement OnInventoryItemRemoveClickedListener");
		}
		try{
			selectListener = (OnInventoryItemSelectedListener) ca;
		} catch (ClassCastException e){
			throw new ClassCastException("CAInventory must implement OnInventoryItemSelectedListener");
		}
		checked = new ArrayList<Boolean>(this.getCount());
		for(int i = 0; i < this.getCount(); i++) {
			checked.add(i, false);
		}
		this.idList = new ArrayList<Long>(idList);
	}
	
	public int getCount() {
		return _al.size();
	}

	public Object getItem(int position) {
		return _al.get(position);
	}

	/**
	 * The row position doubles as its id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View contentView, ViewGroup group){
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in the holder tag, so a recycled row
		// skips findViewById.
		if(contentView == null){
			LayoutInflater inflater = (LayoutInflater) _c.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			contentView = inflater.inflate(R.layout.inflate_inventory, group, false);
			holder = new ViewHolder();
			holder.inventoryItemInner	= (LinearLayout)	contentView.findViewById(R.id.inventoryItemLinearLayout);
			holder.title = (TextView) contentView.findViewById(R.id.inventoryTitleTextView);
			holder.subtitle	= (TextView) contentView.findViewById(R.id.inventorySubTitleTextView);
			holder.description = (TextView) contentView.findViewById(R.id.inventoryDescriptionTextView);
			holder.tr	= (TableRow) contentView.findViewById(R.id.inventoryBottomRow);
			holder.removeButton	= (ImageButton) contentView.findViewById(R.id.inventoryRemoveButton);
			holder.infoButton	= (ImageButton) contentView.findViewById(R.id.inventoryMoreInfoButton);
			contentView.setTag(holder);
		} else {
			holder	= (ViewHolder) contentView.getTag();
		}
		ShortData data	= _al.get(position);
		// A null title renders the bold placeholder text instead.
		holder.title.setText(
			Html.fromHtml("<b>"+
			((data.title != null)?data.title:"Your Inventory is Empty")+
			"</b>")
		);
		// Render the digits of the formula as subscripts
		// Wraps each digit run in sub tags, so "C6H12O6" becomes
		// "C<sub>6</sub>H<sub>12</sub>O<sub>6</sub>". Parsing drops leading zeros ("007" becomes
		// "7"). A run longer than int range throws NumberFormatException, and subTitle must not be
		// null.
		Pattern pattern	= Pattern.compile("(\\d+)");
		Matcher matcher	= pattern.matcher(data.subTitle);
		StringBuffer out=new StringBuffer();
		while(matcher.find()){
			int num = Integer.parseInt(matcher.group(1));
			matcher.appendReplacement(out, "<sub>"+Integer.toString(num)+"</sub>");
		}
		final String nSubTitle	= matcher.appendTail(out).toString();
		holder.subtitle.setText(Html.fromHtml("<i>"+nSubTitle+"</i>"));
		holder.description.setText(
			((data.description != null)?data.description:"")
		);
		// Id 0 rows lose their bottom-row buttons and get no tag or listeners, so they cannot be
		// selected or removed.
		if(data.id == 0) {
			holder.tr.removeAllViews();
		} else {
			holder.inventoryItemInner.setTag(String.valueOf(position));
			final ShortData d  = data;
			// Preselected ids mark their row, but nothing here clears a flag, so the colour set
			// below follows earlier toggles.
			if(idList.contains(d.id)) {
				checked.set(position, true);
			}
			holder.removeButton.setOnClickListener(new OnClickListener(){
				
				public void onClick(View v) {
					AlertDialog.Builder alertDialog	= new AlertDialog.Builder(_c);
					alertDialog.setTitle("Are you sure?");
					// For an empty formula the title is shown instead, cut to 20 characters plus
					// "..."; a 26-character title shows its first 20 characters and "...".
					String toShow = nSubTitle;
					if(nSubTitle.length() == 0){
						toShow = (d.title.length()>20)?(d.title.substring(0, 20)+"..."):d.title;
					}
					alertDialog.setMessage(Html.fromHtml("Removing \""+toShow+"\" from your inventory"));
					alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The position was captured at bind time; removing the same index from
							// _al and checked keeps them aligned, and notifyDataSetChanged rebinds
							// every row so later rows get their shifted positions.
							_al.remove(position);
							removeListener.OnInventoryItemRemoveClicked(d.id);
							checked.remove(position);
							idList.remove(d.id);
							selectListener.OnInventoryItemSelected(getSelected());
							InventoryAdapter.this.notifyDataSetChanged();
						}
						
					});
					alertDialog.setNegativeButton("No", null);
					alertDialog.create().show();
				}
				
			});
			
			holder.infoButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Opens the detail screen, passing the row's id as the "id" extra.
					Intent i = new Intent(_c, InventoryInfo.class);
					i.putExtra("id", d.id);
					_c.startActivity(i);
				}
				
			});
			onSelectListener osl = new onSelectListener(holder,d);
			// Outside 1.x and 2.x releases the text views take the selection clicks as well
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				holder.description.setFocusable(false);
				holder.title.setFocusable(false);
				holder.subtitle.setFocusable(false);
				holder.title.setOnClickListener(osl);
				holder.subtitle.setOnClickListener(osl);
				holder.description.setOnClickListener(osl);
			}
			holder.inventoryItemInner.setOnClickListener(osl);
			if(checked.get(position)) {
				holder.inventoryItemInner.setBackgroundColor(SELECTED_COLOR);
			} else {
				holder.inventoryItemInner.setBackgroundColor(WHITE);
			}
		}
		return contentView;
	}
	
	/**
	 * Returns the live list, so later toggles and removals show through to the caller.
	 */
	public ArrayList<Long> getSelected() {
		return idList;
	}

	/**
	 * Called with the id once a removal is confirmed.
	 */
	public interface OnInventoryItemRemoveClickedListener {
		public void OnInventoryItemRemoveClicked(long id);
	}

	/**
	 * Receives the whole selected-id list after each change.
	 */
	public interface OnInventoryItemSelectedListener {
		public void OnInventoryItemSelected(ArrayList<Long> ids);
	}
}
