/*
 * Keeps the user's chemicals as a comma-separated id list in private SharedPreferences. On
 * construction and on reload, it loads the matching rows from the chemicals table on a background
 * thread, then hands them to the listener on the UI thread. add and remove change the in-memory
 * map and rewrite the whole stored list at once.
 */
package me.lantadex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import me.lantadex.chemicaldroid.models.Chemical;

public class Inventory 
{
	public interface InventoryListener
	{
		public void onInventoryReady(Collection<Chemical> chemicals);
	}
	
	/**
	 * Volatile, so the map that read assigns on the worker thread is visible to UI-thread callers.
	 * It stays null until the first read finishes, so add, remove, getById and save need that read
	 * done first.
	 */
	private volatile Map<Long,Chemical> chemicals; //the chemicals
	
	private final String _CHEM_KEY="idx";
	
    private final SharedPreferences pref;
    private final BXDB db;
    private final InventoryListener listener;

	public Inventory(Context c,BXDB db,InventoryListener l)
	{
		  this.db=db;
          this.listener=l;
          pref=c.getSharedPreferences("inventory",Context.MODE_PRIVATE);
          readAsync();
	}
	
	@SuppressLint("UseSparseArrays")
	private void read()
	{
		Log.i("baha", "Fetching inventory..");
        String chemData=pref.getString(_CHEM_KEY, "");
        // Kept in query row order, and save writes ids in the same iteration order. Filled here and
        // published only once complete, so add, remove and save never change a half-read map.
        Map<Long,Chemical> loaded=new LinkedHashMap<Long,Chemical>();
        if(!chemData.equals(""))
        {
        	// The stored list, such as "4,17,23", goes straight into the IN clause. Ids with no
        	// row are simply absent from the map.
        	Cursor c=db.readQuery("SELECT * FROM chemicals WHERE id IN("+chemData+")", null);
        	if(c.moveToFirst())
        	{
        		do{
        		
        			Chemical chem=new Chemical(c);
        			loaded.put(chem.id, chem);
        		
        		}while(c.moveToNext());
        	}
        	c.close();
        }
        chemicals=loaded;
	}
	
	private void readAsync()
	{
		new AsyncTask<Void,Void,Void>()
		{
			
			@Override
			protected Void doInBackground(Void... params) {
				read();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread, after read has published the map.
				listener.onInventoryReady(chemicals.values());
				super.onPostExecute(result);
			}
			
		}.execute();
	}
	
	public void reload()
	{
        readAsync();
	}
	
	
	/**
	 * The int id is widened to match the Long keys.
	 */
	public Chemical getById(int id)
	{
		return chemicals.get((long) id);
	}
	
	/**
	 * Keys 4 and 17 produce "4,17". An empty map stores "", which read treats as an empty
	 * inventory. commit writes synchronously.
	 */
	public void save()
	{
		String idx="";
		Set<Long> keys=chemicals.keySet();
		Iterator<Long> i=keys.iterator();
		while(i.hasNext())
		{
			idx+=String.valueOf(i.next());
			if(i.hasNext())
				idx+=",";
		}
		SharedPreferences.Editor edit=pref.edit();
		edit.putString(_CHEM_KEY, idx);
		edit.commit();
	}
	
	public void add(Chemical c)
	{
		chemicals.put(c.id,c);
		save();
	}
	
	/**
	 * Returns the removed Chemical, or null if its id was absent; the list is saved in both cases.
	 */
	public Chemical remove(Chemical c)
	{
		c=chemicals.remove(c.id);
		save();
		return c;
	}
}
