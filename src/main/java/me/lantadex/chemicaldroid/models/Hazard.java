/*
 * Holds one hazard row, copying the id, name and phrases columns from the cursor's current row
 * during construction; any other column is ignored.
 */
package me.lantadex.chemicaldroid.models;

import android.database.Cursor;

public class Hazard extends LeModel {

	public String name;
	public String phrases;
	public String id;

	public Hazard(Cursor cursor) {
		super(cursor);
	}

	@Override
	public void setField(String column, int ind) {
		if (column.equals("id")) {
			this.id = cursor.getString(ind);
		} else if (column.equals("name")) {
			this.name = cursor.getString(ind);
		} else if (column.equals("phrases")) {
			this.phrases = cursor.getString(ind);
		}
	}

	/**
	 * The hash code comes from the id string alone.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}

}
