/*
 * Runs chemical queries on AsyncTasks. Each row is turned into a Chemical, or its ShortData, while
 * progress is reported as a whole percentage. The finished list goes to a QueryListener on the UI
 * thread. Keyword search wraps the keyword in wildcards and matches it against both name and
 * synonyms.
 */
package me.lantadex.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import me.lantadex.chemicaldroid.models.Chemical;

public class SearchEngine
{

    private final Context context;
    private final BXDB db;

    public SearchEngine(Context c, BXDB db)
    {
        this.context = c;
        this.db = db;
    }
    
    /**
     * Both callbacks run on the UI thread, from onProgressUpdate and onPostExecute.
     */
    public static interface QueryListener<T>
    {
        public void onQueryResult(List<T> chemicals);

		public void onProcessUpdate(int progress);
    }

    
    /**
     * query is the full SQL statement, and queryKey holds its bind arguments in placeholder order.
     */
    public void searchRealChemicals(String query, final QueryListener<Chemical> listener, final String[] queryKey)
    {
        AsyncTask<String, Integer, List<Chemical>> task = new AsyncTask<String, Integer, List<Chemical>>()
        {
            private List<Chemical> result;

            @Override
            protected List<Chemical> doInBackground(String... params)
            {
            	result = new ArrayList<Chemical>();
                Cursor cursor = db.readQuery(params[0], queryKey);
                // Used as the divisor for progress. When no rows come back, moveToFirst fails, so
                // the division never runs with zero.
                int resultCount=cursor.getCount();
                if (cursor.moveToFirst())
                {
                	int i=0;
                	int progress=0;
                    do
                    {
                    	i++;
                        Chemical c = new Chemical(cursor);
                        result.add(c);
                        // Progress is published only when the integer percent changes. With 250
                        // rows, rows 1 and 2 give 0 and are skipped, and row 3 gives 1. This means
                        // at most 100 updates, and the last row always gives 100.
                        if(i*100/resultCount!=progress)
                        {
                        	progress=i*100/resultCount;
                        	publishProgress(progress);
                        }
                        
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return this.result;
            }

            @Override
			protected void onProgressUpdate(Integer... values) {
            	listener.onProcessUpdate(values[0]);
				super.onProgressUpdate(values);
			}

			@Override
            protected void onPostExecute(List<Chemical> result)
            {
                listener.onQueryResult(result);
                super.onPostExecute(result);
            }

        };
        task.execute(query);
    }
    
    /**
     * Same flow as searchRealChemicals, but only each Chemical's ShortData is kept in the result.
     */
    public void searchChemicals(String query, final QueryListener<Chemical.ShortData> listener, final String[] queryKey)
    {
        AsyncTask<String, Integer, List<Chemical.ShortData>> task = new AsyncTask<String, Integer, List<Chemical.ShortData>>()
        {
            private List<Chemical.ShortData> result;

            @Override
            protected List<Chemical.ShortData> doInBackground(String... params)
            {
            	result = new ArrayList<Chemical.ShortData>();
                Cursor cursor = db.readQuery(params[0], queryKey);
                int resultCount=cursor.getCount();
                if (cursor.moveToFirst())
                {
                	int i=0;
                	int progress=0;
                    do
                    {
                    	i++;
                        Chemical c = new Chemical(cursor);
                        result.add(c.getShortData());
                        // Same percent rule as in searchRealChemicals: an update is sent only when
                        // i*100/resultCount moves to a new whole number.
                        if(i*100/resultCount!=progress)
                        {
                        	progress=i*100/resultCount;
                        	publishProgress(progress);
                        }
                        
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return this.result;
            }

            @Override
			protected void onProgressUpdate(Integer... values) {
            	listener.onProcessUpdate(values[0]);
				super.onProgressUpdate(values);
			}

			@Override
            protected void onPostExecute(List<Chemical.ShortData> result)
            {
                listener.onQueryResult(result);
                super.onPostExecute(result);
            }

        };
        task.execute(query);
    }
    
    /**
     * "acid" becomes "%acid%" for both columns, so a row matches if either column contains it
     * anywhere. A % or _ inside the keyword also acts as a LIKE wildcard.
     */
    public void searchChemicalbyKeyword(String keyword, QueryListener<Chemical.ShortData> listener)
    {
        String query = "SELECT * FROM chemicals WHERE name LIKE ? OR synonyms LIKE ?";
        String keyw[] = new String[]{"%"+keyword+"%", "%"+keyword+"%"};
        searchChemicals(query, listener, keyw);
    }

    /**
     * Returns the Context given to the constructor.
     */
    public Context getContext()
    {
        return this.context;
    }

}
