/*
 * Shows the details of one chemical, chosen by the "id" extra of the starting intent. It reads
 * that chemical's row from the "chemreac" database, sets the capitalized name as the action bar
 * title, and asks Chemical.loadInfo for its info sections. Each section returned becomes an
 * inflated card holding a clickable, selectable HTML text view. The activity finishes at once if
 * the id is absent or no row matches it, and the Up button also finishes it.
 */
package me.lantadex.chemicaldroid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import me.lantadex.chemicaldroid.models.Chemical;
import me.lantadex.utils.BXDB;

/**
 * This activity shows the details of the clicked item.
 * 
 * @see Chemical#loadInfo
 * @see Chemical.InfoSection
 */
public class InventoryInfo extends SherlockActivity{

	private long id;
	private BXDB db;
	private ActionBar actionBar;
	private LinearLayout infoScrollViewInner;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventory_info);
		Bundle extras = getIntent().getExtras();
		
		// -1 means the extra was absent; any valid row id is assumed to differ from it.
		id = extras.getLong("id", -1);
		if(id == -1){
			finish();
		}
		else{
			db = new BXDB(this, "chemreac", 1);
			Cursor c = db.readQuery("SELECT * FROM chemicals WHERE ID = ?", new String[]{Long.toString(id)});

			// A missing row closes the cursor and finishes the activity, so no empty screen is
			// shown.
			if(c.moveToFirst()){
				infoScrollViewInner = (LinearLayout)findViewById(R.id.InventoryInfoScrollLinearLayout);
				inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final Chemical chem = new Chemical(c);
				// The name is shown bold in white HTML; for example, "SODIUM chloride" is shown as
				// "Sodium Chloride".
				actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"><b>" + capitalize(chem.name)+ "</b></font>"));

				// The sections arrive in this callback, and the database is closed only after all
				// of them are added.
				chem.loadInfo(db, new Chemical.InfoListener() {
					@Override
					@SuppressLint("NewApi")
					public void onInfoReady(List<Chemical.InfoSection> sections) {
						for(Chemical.InfoSection section : sections){
							View newSection = inflater.inflate(R.layout.inflate_info_section, null);
							TextView title = (TextView)newSection.findViewById(R.id.sectionTitleTextView);
							title.setText(section.title);

							LinearLayout ll = (LinearLayout)newSection.findViewById(R.id.inflateInventorySectionLinearLayout);

							TextView htmlContent = new TextView(InventoryInfo.this);
							// setMargins takes raw pixels, so the 5-pixel top gap and the 5-pixel
							// side padding are not scaled by screen density.
							ActionBar.LayoutParams lpfortext = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
							lpfortext.setMargins(0, 5, 0, 0); 
							htmlContent.setPadding(5, 0, 5, 0);
							htmlContent.setText(Html.fromHtml(section.htmlContent));
							// LinkMovementMethod makes links in the section HTML clickable.
							htmlContent.setMovementMethod(LinkMovementMethod.getInstance());
							htmlContent.setLayoutParams(lpfortext);
							// setTextIsSelectable needs API 11, so it is skipped on 1.x and 2.x.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
								htmlContent.setTextIsSelectable(true);
							}

							ll.addView(htmlContent);

							infoScrollViewInner.addView(newSection);
						}
						db.close();		
					}
				});

				// The cursor is only needed to build the Chemical, so it is closed right after
				// loadInfo is called.
				c.close();
			}
			else{
				c.close();
				finish();
			}
		}

	}

	/**
	 * Lowercases the whole string, then title-cases each character that comes after whitespace,
	 * plus the first; "ph-METER test" becomes "Ph-meter Test", because a hyphen does not start a
	 * new word.
	 */
	public static String capitalize(String str){
		char[] buffer = str.toLowerCase().toCharArray();
		boolean capitalizeNext = true;
		for(int i=0;i<buffer.length;i++){
			char ch = buffer[i];
			if(Character.isWhitespace(ch)){
				capitalizeNext=true;
			}
			else if (capitalizeNext) {
				buffer[i] = Character.toTitleCase(ch);
				capitalizeNext = false;
			}
		}
		return new String(buffer);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The Up arrow enabled in onCreate just finishes this activity and returns to the screen
		// that opened it.
		case android.R.id.home:
			finish();
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// db is never opened when the activity finishes early for a missing id
		if(db != null){
			db.close();
		}
	}
}
