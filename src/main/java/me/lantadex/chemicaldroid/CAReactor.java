/*
 * Builds the reactor screen from the chemical ids that CAInventory saved in SharedPreferences. An
 * empty selection and a selection of fewer than two ids each get a single message card and return
 * early. Otherwise, each id is looked up through the Bridge of the host MainActivity and added to
 * a Reactor, and the Reactor reports its info sections back asynchronously. A card is added only
 * for sections whose HTML contains a "<h3>Hazards" heading; it shows the text before that heading,
 * and its button opens the full HTML in a dialog that can be emailed. If no such section arrives,
 * a "No Hazards" card is shown instead.
 */
package me.lantadex.chemicaldroid;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

import me.lantadex.chemicaldroid.models.Chemical;
import me.lantadex.chemicaldroid.models.Reactor;
import me.lantadex.utils.Bridge;

/**
 * This class handles the reactor part of the application.
 */
public class CAReactor extends SherlockFragment {

	private Bridge bridge;
	private boolean isEmpty;

	private LinearLayout reactorScrollInner;
	/**
	 * Must match the key CAInventory writes to the same "selected_inventory" preferences.
	 */
	private final String _TO_REACTOR_IDS_NAME = "toReactor";
	private SharedPreferences pref;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved) {
		View view = inflater.inflate(R.layout.reactor, group, false);
		final LayoutInflater layoutInflater = (LayoutInflater) getSherlockActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		reactorScrollInner = (LinearLayout)view.findViewById(R.id.reactorInnerLinearLayout);
		
		pref = getSherlockActivity().getSharedPreferences("selected_inventory", Context.MODE_PRIVATE);
		String selected = pref.getString(_TO_REACTOR_IDS_NAME, "");
		
		if(selected.equals("") || selected.length() == 0){
			isEmpty = true;
		}
		else{
			isEmpty = false;
		}
		
		if(!isEmpty){
            String[] splitted = selected.split(",+");
            
            // A string of only commas such as ",," gives 0 elements, because split drops trailing
            // empty strings, and "5" gives 1; both cases mean fewer than two chemicals, so no
            // reaction is looked up.
            if(splitted.length == 0 || splitted.length == 1){
                View newSection = layoutInflater.inflate(R.layout.inflate_reactor_mini_info, null);

                TextView title = (TextView) newSection.findViewById(R.id.reactorSectionTitleTextView);
                title.setText("One or No Item Selected");

                TextView htmlContent = (TextView) newSection.findViewById(R.id.reactorReactantsTextView);
                htmlContent.setText("Please return to inventory and select more items.");

                Button readMore = (Button) newSection.findViewById(R.id.reactorReadMoreButton);
                readMore.setVisibility(Button.INVISIBLE);

                reactorScrollInner.addView(newSection);
                return view;
            }
            
            // The cast requires the host activity to be a MainActivity.
            bridge = ((MainActivity)getSherlockActivity()).getBridge();
            Reactor reactor = new Reactor(bridge.db);
            
            for(String s : splitted){
                // Ids whose lookup returns null are skipped, so the Reactor may hold fewer
                // chemicals than were selected.
                Chemical chem = bridge.getChemById(Long.valueOf(s));
                if(chem != null){
                    reactor.addChemical(chem);
                }
            }
            
            reactor.getReactionInfo(new Reactor.ReactionInfoListener() {
				// These fields belong to the listener object and are overwritten for every section
				// in the loop.
				String html = "";
				int i;
				String mini = "";
				
				@Override
				public void onReactionInfoLoaded(List<Chemical.InfoSection> result) {
					for(Chemical.InfoSection section : result){
						html = section.htmlContent;
						
						// Only sections with a hazards heading produce a card; for html
						// "abc<h3>Hazards..." the index is 3, so the summary is "abc".
						if((i = html.indexOf("<h3>Hazards")) != -1){
							mini = html.substring(0,i);
							
							View newSection = layoutInflater.inflate(R.layout.inflate_reactor_mini_info, null);
							
							TextView title = (TextView) newSection.findViewById(R.id.reactorSectionTitleTextView);
							title.setText(section.title);
							
							TextView htmlContent = (TextView) newSection.findViewById(R.id.reactorReactantsTextView);
							htmlContent.setText(Html.fromHtml(mini));
							
							Button readMore = (Button) newSection.findViewById(R.id.reactorReadMoreButton);
							// The button keeps the complete HTML, hazards included, while the card
							// shows only the part before the hazards heading.
							readMore.setOnClickListener(new ReadMore(html, section.title));
							
							reactorScrollInner.addView(newSection);
						}
					}
					// reactorScrollInner comes from the freshly inflated view, so zero children
					// here means no section had a hazards heading.
					if(reactorScrollInner.getChildCount() == 0){
                        View newSection = layoutInflater.inflate(R.layout.inflate_reactor_mini_info, null);

                        TextView title = (TextView) newSection.findViewById(R.id.reactorSectionTitleTextView);
                        title.setText("No Hazards Have Been Found");

                        TextView htmlContent = (TextView) newSection.findViewById(R.id.reactorReactantsTextView);
                        htmlContent.setText("We could not find a reaction with these selected items.");

                        Button readMore = (Button) newSection.findViewById(R.id.reactorReadMoreButton);
                        readMore.setVisibility(Button.INVISIBLE);

                        reactorScrollInner.addView(newSection);
                    }
				}
			});
            
		}
		else{
            View newSection = layoutInflater.inflate(R.layout.inflate_reactor_mini_info, null);

            TextView title = (TextView) newSection.findViewById(R.id.reactorSectionTitleTextView);
            title.setText("Nothing Selected");

            TextView htmlContent = (TextView) newSection.findViewById(R.id.reactorReactantsTextView);
            htmlContent.setText("Please return to inventory and select some items first.");

            Button readMore = (Button) newSection.findViewById(R.id.reactorReadMoreButton);
            readMore.setVisibility(Button.INVISIBLE);

			reactorScrollInner.addView(newSection);
		}
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Click handler that shows one section's full HTML in a cancelable dialog with Send and Close
	 * buttons.
	 */
	private class ReadMore implements View.OnClickListener{
		String html;
		String title;
		
		public ReadMore(String html, String sectionTitle){
			this.html = html;
			title = sectionTitle;
		}
		
		@Override
		public void onClick(View v) {
			final Dialog dialog = new Dialog(getSherlockActivity());
			dialog.setContentView(R.layout.reactor_dialog_view);
			dialog.setTitle(title);
			dialog.setCancelable(true);

			TextView text = (TextView) dialog.findViewById(R.id.reactorDialogTextView);
			text.setText(Html.fromHtml(html));

			Button sendEmail = (Button) dialog.findViewById(R.id.sendEmailButton);
			Button close = (Button) dialog.findViewById(R.id.reactorDialogCloseButton);
			
			sendEmail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "message/rfc822" type asks for mail-capable apps; the body is the
					// section HTML converted to styled text.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_SUBJECT, "ChemicalDroid reaction info");
					i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html));
					try {
					    startActivity(Intent.createChooser(i, "Choose email application"));
					} 
					catch (ActivityNotFoundException ex) {
					    // startActivity throws ActivityNotFoundException when no app handles the
					    // send intent, and this toast is shown instead.
					    Toast.makeText(getSherlockActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			close.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	}

	

}
