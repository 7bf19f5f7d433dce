/*
 * Creates one BXDB, named "chemreac", and shares it among the Inventory, SearchEngine and Reactor
 * that it exposes together. It also looks up single chemical rows by id.
 */
package me.lantadex.utils;

import android.content.Context;
import android.database.Cursor;

import me.lantadex.chemicaldroid.models.Chemical;
import me.lantadex.chemicaldroid.models.Reactor;

public class Bridge {

	public final Inventory inventory;
	public final SearchEngine searchEngine;
	public final BXDB db;
	public final Context context;
	public final Reactor reactor;
	
	public Bridge(Context c,Inventory.InventoryListener l)
	{
		context=c;
		db=new BXDB(c, "chemreac", 1);
		inventory=new Inventory(c,db,l);
		searchEngine=new SearchEngine(context,db);
		reactor=new Reactor(db);
	}
	
	/**
	 * Returns null when no row has that id; otherwise it builds the Chemical from the first row.
	 */
	public Chemical getChemById(long id){
		Cursor cursor= db.readQuery("SELECT * FROM chemicals WHERE ID = ?", new String[]{String.valueOf(id)});
		Chemical chem=null;
		if(cursor.moveToFirst()){
			chem=new Chemical(cursor);
		}
		cursor.close();
		return chem;
		
	}
	
}
