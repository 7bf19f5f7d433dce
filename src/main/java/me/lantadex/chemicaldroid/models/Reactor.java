/*
 * Collects chemicals by id and builds a report of the possible reactions between every pair of
 * them. getReactionInfo runs on a background AsyncTask, where getCouples makes one ReactionCouple
 * for each pair. Each couple's constructor queries the reactivity table for every combination of
 * the two chemicals' reactivity groups and gathers the matching reactivities and their hazards.
 * Each couple then becomes an InfoSection with reactants, hazards, hazard documentation, gas
 * products and gas references. The list of sections reaches the listener on the UI thread. The
 * database handle is shared with the rest of the app, and the chemical set is read by that
 * background work.
 */
package me.lantadex.chemicaldroid.models;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lantadex.utils.BXDB;

public class Reactor {

	
	/**
	 * Inner, not static, because predict reads the outer Reactor's db; all lookups finish inside
	 * the constructor.
	 */
	public class ReactionCouple
	{
		public final Chemical chem1,chem2;
		public SparseArray<Reactivity> reactions;
		public SparseArray<Hazard> hazards;
		
		public ReactionCouple(Chemical chem1,Chemical chem2){
			this.chem1=chem1;
			this.chem2=chem2;
			reactions=new SparseArray<Reactivity>();
			hazards=new SparseArray<Hazard>();
			predict();
		}
		
		/**
		 * Compares every group of chem1 with every group of chem2, so groups of sizes 2 and 3 give
		 * six lookups, one cursor each.
		 */
		private void predict()
		{
			List<React> rg1=chem1.getReactivityGroups(db);
			List<React> rg2=chem2.getReactivityGroups(db);
			Log.i("reactor","Predicting for: "+chem1.name+chem1.id+" vs "+chem2.name+chem2.id);
			for(React r1:rg1)
			{
				for(React r2:rg2)
				{
					Log.i("reactor","Chem1 group: "+r1.name+r1.id+" vs chem2 group"+r2.name+r2.id);
					// Ids are ordered before querying, so groups 7 and 3 query react1=3, react2=7;
					// a row stored with the larger id in react1 is never found.
					final int id1=Math.min(r1.id, r2.id);
					final int id2=Math.max(r1.id, r2.id);
					Log.i("reactor","Query: "+r1.id+" - "+r2.id);
					final Cursor c=db.readQuery("SELECT * FROM reactivity WHERE react1 = ? AND react2 = ?",new String[]{String.valueOf(id1),String.valueOf(id2)});
					// Only the first matching row is used; an empty result adds nothing.
					if(c.moveToFirst())
					{
						final Reactivity r=new Reactivity(c);
						// Keyed by hashCode, so the same reactivity reached through several group
						// pairs is kept once, and hazards shared by reactivities collapse the same
						// way.
						reactions.put(r.hashCode(), r);
						Log.i("reactor","Found reactivity: "+r);
						for(Hazard h:r.getHazards(db))
							hazards.put(h.hashCode(), h);
						
					}
					// Closed after every lookup, whether or not a row matched.
					c.close();
				}
			}
			
		}
	}
	
	public interface ReactionInfoListener{
		public void onReactionInfoLoaded(List<Chemical.InfoSection> sections);
	}
	
	private final BXDB db;
	
	/**
	 * Keyed by chemical id, so adding a chemical whose id is already present replaces the earlier
	 * one.
	 */
	private Map<Long,Chemical> chemicals;   //all the chemicals
	
	
	public Reactor(BXDB db){
		this.db=db;
		this.chemicals=new HashMap<Long,Chemical>();
	}
	
	public void addChemical(Chemical chem){
		chemicals.put(chem.id,chem);
	}
	
	public void removeChemical(Chemical chem){
		chemicals.remove(chem.id);
	}
	
	
	/**
	 * Groups chemicals by reactivity group, then looks up each group pair with react1.id <
	 * react2.id. Each reactivity found maps to the union of the chemicals in both groups. Equal
	 * ids are skipped, so a group is never paired with itself here.
	 */
	private Map<Reactivity, Map<Long,Chemical>> getReactivityMap(){
		
		Map<React, Map<Long,Chemical>> reactivityGroups=new HashMap<React,Map<Long,Chemical>>();
		for(Chemical chem:chemicals.values())
		{
			for(React rg:chem.getReactivityGroups(db))
			{
				if(!reactivityGroups.containsKey(rg))
					reactivityGroups.put(rg, new HashMap<Long,Chemical>());
				reactivityGroups.get(rg).put(chem.id,chem);
			}
		}
		
		Map<Reactivity, Map<Long,Chemical>> reactivities=new HashMap<Reactivity, Map<Long,Chemical>>();
		
		for(React react1:reactivityGroups.keySet())
		{
			for(React react2:reactivityGroups.keySet())
			{
				Log.i("reactor",react1.name+" vs "+react2.name);
				if(react1.id<react2.id)
				{
					Cursor cursor=db.readQuery("SELECT * FROM reactivity WHERE react1 = ? AND react2 = ?",new String[]{String.valueOf(react1.id),String.valueOf(react2.id)});
					if(cursor.moveToFirst())
					{
						Reactivity r=new Reactivity(cursor);
						if(!reactivities.containsKey(r))
							reactivities.put(r, new HashMap<Long,Chemical>());
						reactivities.get(r).putAll(reactivityGroups.get(react1));
						reactivities.get(r).putAll(reactivityGroups.get(react2));
					}
					cursor.close();
				}
					
			}
		}
		
		return reactivities;
	}
	
	
	/**
	 * n chemicals give n(n-1)/2 couples, so 3 chemicals give 3. The id test skips self-pairs and
	 * reversed duplicates. Each constructor queries the database at once, which is why this runs
	 * inside doInBackground.
	 */
	private List<ReactionCouple> getCouples(){
		List<ReactionCouple> couples=new LinkedList<ReactionCouple>();
		for(Chemical chem1:chemicals.values())
			for(Chemical chem2:chemicals.values())
				if(chem1.id<chem2.id)
					couples.add(new ReactionCouple(chem1,chem2));
		return couples;
	}
	
	/**
	 * Returns at once; the listener gets the sections later on the UI thread, in the couples' map
	 * iteration order.
	 */
	public void getReactionInfo(final ReactionInfoListener l){
		new AsyncTask<BXDB, Integer, List<Chemical.InfoSection>>(){

			@Override
			protected List<Chemical.InfoSection> doInBackground(BXDB... params) 
			{
				Log.i("reactor", "Getting couples..");
				List<ReactionCouple> couples=getCouples();
				int index=0;
				List<Chemical.InfoSection> infos = new LinkedList<Chemical.InfoSection>();
				for(ReactionCouple rc:couples)
				{
					index++;
					// Numbering starts at 1 and follows couple order, so the first couple is
					// titled "Possible Reaction 1".
					Chemical.InfoSection reactInfo= new Chemical.InfoSection(String.format("Possible Reaction %d", index));
					reactInfo.appendTitle("Reactants").appendParagraph(rc.chem1.name).appendParagraph("with").appendParagraph(rc.chem2.name);
					
					if(rc.hazards.size()>0){
						reactInfo.appendTitle("Hazards");
						for(int hi = 0;hi<rc.hazards.size();hi++){
							Hazard h = rc.hazards.get(rc.hazards.keyAt(hi));
							// A phrases value like "A|B" is shown bold as "A, B", followed by the
							// hazard name on the next line.
							reactInfo.appendParagraph(String.format("<b>%s</b>:<br>%s", h.phrases.replace("|", ", "),h.name));
						}
					}
					String hazdoc="";
					String gazProd="";
					String gasRef="";
					for(int ri=0;ri<rc.reactions.size();ri++)
					{
						Reactivity rt=rc.reactions.get(rc.reactions.keyAt(ri));
						if(rt.hazards_documentation.length()>0)
						{
							hazdoc+="<p>"+rt.hazards_documentation+"<p>";
							
						}
							
							
						if(rt.gas_products.length()>0)
						{
							// Each reactivity may list several formulas separated by '|'.
							String[] forms=rt.gas_products.split("(?m)\\|");String gazProdInner="";
							// render the digits of each formula as subscripts
							Pattern p=Pattern.compile("(\\d+)");
							for(int i=0;i<forms.length;i++)
							{
								Matcher m=p.matcher(forms[i]);
								StringBuffer out=new StringBuffer();
								while(m.find())
									m.appendReplacement(out, "<sub>"+Integer.toString(Integer.parseInt(m.group(1)))+"</sub>");
								out=m.appendTail(out);
								String form=out.toString();
								// Formulas are joined with <br>, with no break after the last one.
								gazProdInner+=form+((i!=forms.length-1)?"<br>":"");
							}
							gazProd+="<p>"+gazProdInner+"<p>";
							
						}
							
							
						if(rt.gas_reference.length()>0)
						{
							gasRef+="<p>"+rt.gas_reference+"<p>";
						}
					}
					
					// Each section is added only when at least one reactivity supplied text for
					// it.
					if(hazdoc.length()>0){
						reactInfo.appendTitle("Hazard Info").appendParagraph(hazdoc);
					}
					if(gazProd.length()>0){
						reactInfo.appendTitle("Gas Products").appendHTML(gazProd);
					}
					if(gasRef.length()>0){
						reactInfo.appendTitle("Gas References").appendParagraph(gasRef);
					}
					
					infos.add(reactInfo);
				}
				return infos;
			}
			
			@Override
			protected void onPostExecute(List<Chemical.InfoSection> result) {
				l.onReactionInfoLoaded(result);
				super.onPostExecute(result);
			}
		}.execute(db);
		
	}
	
	public void clear(){
		chemicals.clear();
	}
	
}
