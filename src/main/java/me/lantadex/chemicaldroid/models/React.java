/*
 * Holds one reactive group row, filling each recognised column from the cursor's current row; the
 * integer id also serves as the hash code.
 */
package me.lantadex.chemicaldroid.models;

import android.database.Cursor;

public class React extends LeModel {

	public String name;
	public String description;
	public boolean special;
	public String flammability;
	public String reactivity;
	public String toxicity;
	public String characteristics;
	public String examples;
	public int id;

	public React(Cursor cursor) {
		super(cursor);
	}

	@Override
	public void setField(String column, int ind) {
		// Column names must match exactly; a column not listed here leaves every field unchanged.
		if (column.equals("id")) {
			this.id = cursor.getInt(ind);
		} else if (column.equals("name")) {
			this.name = cursor.getString(ind);
		} else if (column.equals("description")) {
			this.description = cursor.getString(ind);
		} else if (column.equals("special")) {
			// Any positive stored value counts as true: 1 gives true, while 0 or a negative value
			// gives false.
			this.special = cursor.getInt(ind) > 0;
		} else if (column.equals("flammability")) {
			this.flammability = cursor.getString(ind);
		} else if (column.equals("reactivity")) {
			this.reactivity = cursor.getString(ind);
		} else if (column.equals("toxicity")) {
			this.toxicity = cursor.getString(ind);
		} else if (column.equals("characteristics")) {
			this.characteristics = cursor.getString(ind);
		} else if (column.equals("examples")) {
			this.examples = cursor.getString(ind);
		}
	}

	@Override
	public int hashCode() {
		return id;
	}

}
