/*
 * Binds search results to rows with a checkbox and a more-info button, collecting the ids of
 * checked rows. Checking a box stores its state in a flag array by position and adds the row's id
 * to the selection list; unchecking removes it. The more-info button opens the detail screen for
 * that id. Rows with id 0 lose their action row and get no handlers.
 */
package me.lantadex.chemicaldroid.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lantadex.chemicaldroid.InventoryInfo;
import me.lantadex.chemicaldroid.R;
import me.lantadex.chemicaldroid.models.Chemical;
import me.lantadex.chemicaldroid.models.Chemical.ShortData;

public class SearchAdapter extends BaseAdapter{

	private ArrayList<Chemical.ShortData> _al;
	private Context _c;
	private ArrayList<Long> idList;
	/**
	 * Sized once from the list at construction and indexed by position, so the list must not grow
	 * past that size.
	 */
	private boolean[] checked;
			
	public SearchAdapter(ArrayList<Chemical.ShortData> al, Context context){
		this._al	= al;
		this._c	= context;
		// The selection starts empty, unlike the inventory adapter's copied list.
		this.idList	= new ArrayList<Long>();
		checked	= new boolean[this.getCount()];
	}
	
	static class ViewHolder{
		TextView title;
		TextView subtitle;
		TextView description;
		CheckBox checkbox;
		TableRow tr;
		Button moreInfoButton;
	}
	

	public int getCount() {
		return _al.size();
	}

	public Object getItem(int position) {
		return _al.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View contentView, ViewGroup group){
		ViewHolder holder;
		// Inflate and look up views only for a new row; recycled rows reuse the holder from their
		// tag.
		if(contentView == null){
			LayoutInflater inflater = (LayoutInflater) _c.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			contentView = inflater.inflate(R.layout.inflate_search, group, false);
			holder = new ViewHolder();
			holder.title = (TextView) contentView.findViewById(R.id.searchResultTitleView);
			holder.subtitle	= (TextView) contentView.findViewById(R.id.searchResultSubTitleView);
			holder.description = (TextView) contentView.findViewById(R.id.searchResultDescriptionView);
			holder.checkbox	= (CheckBox) contentView.findViewById(R.id.searchResultCheckBox);
			holder.tr	= (TableRow) contentView.findViewById(R.id.selectResultTableRow);
			holder.moreInfoButton	= (Button) contentView.findViewById(R.id.searchMoreInfoButton);
			contentView.setTag(holder);
		} else {
			holder	= (ViewHolder) contentView.getTag();
		}
		final ShortData d  = _al.get(position);
		holder.title.setText(Html.fromHtml("<b>"+d.title+"</b>"));
		// Render the digits of the formula as subscripts
		// Same subscript rewrite as the inventory rows: "H2O" becomes "H<sub>2</sub>O".
		Pattern pattern	= Pattern.compile("(\\d+)");
		Matcher matcher	= pattern.matcher(d.subTitle);
		StringBuffer out=new StringBuffer();
		while(matcher.find()){
			int num = Integer.parseInt(matcher.group(1));
			matcher.appendReplacement(out, "<sub>"+Integer.toString(num)+"</sub>");
		}
		String nSubTitle	= matcher.appendTail(out).toString();
		holder.subtitle.setText(Html.fromHtml("<i>"+nSubTitle+"</i>"));
		holder.description.setText(d.description);
		// Id 0 rows have their action row emptied and get no checkbox or button listeners.
		if(d.id == 0) {
			holder.tr.removeAllViews();
		} else{
			holder.moreInfoButton.setOnClickListener(new OnClickListener(){

				public void onClick(View v) {
					Intent i = new Intent(_c, InventoryInfo.class);
					i.putExtra("id", d.id);
					_c.startActivity(i);
				}
				
			});
			// The listener reads its position from this tag, which is rewritten on each bind of a
			// recycled row.
			holder.checkbox.setTag(String.valueOf(position));
			holder.checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					int pos = Integer.parseInt(buttonView.getTag().toString());
					checked[pos] = isChecked;
					if(isChecked) {
						// The contains check keeps an id from being listed twice when the box is
						// rechecked.
						if(!idList.contains(d.id)){
							idList.add(d.id);
						}
					} else {
						idList.remove(d.id);
					}
				}
				
			});
			// Set after the new listener is attached, so a recycled checkbox's old listener cannot
			// write another row's flag; if the state changes, the new listener records the same
			// value for this row.
			holder.checkbox.setChecked(checked[position]);
		}
		return contentView;
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Long> getSelected() {
		return idList;
	}
	
}
