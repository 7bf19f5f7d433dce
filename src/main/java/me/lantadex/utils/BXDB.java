/*
 * Opens the chemical database through SQLiteOpenHelper. On first open, onCreate runs the bundled
 * SQL script one statement at a time to build and fill the tables. readQuery runs parameterized
 * reads, and each returned cursor must be closed by its caller.
 */
package me.lantadex.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Scanner;

import me.lantadex.chemicaldroid.R;

/**
 * Opens the chemical database, creating it on first use from the schema and data in res/raw/chemreac.sql.
 */
public class BXDB extends SQLiteOpenHelper {

	private final Context context;

	public BXDB(Context c, String name, int version) {
		super(c, name, null, version);
		context = c;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The script holds one statement per ";" that ends a line.
		Scanner statements = new Scanner(context.getResources().openRawResource(R.raw.chemreac), "UTF-8").useDelimiter(";\\s*\\n");
		while (statements.hasNext()) {
			String sql = statements.next().trim();
			// Skips empty pieces, such as whitespace left after the last delimiter.
			if (sql.length() > 0) {
				db.execSQL(sql);
			}
		}
		statements.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor readQuery(String sql, String[] args) {
		// The first call opens the database and, if the file does not exist yet, runs onCreate
		// before the query.
		return getReadableDatabase().rawQuery(sql, args);
	}

}
