/*
 * Base for row models: the constructor walks every column of the cursor's current row and passes
 * each name and index to the subclass's setField.
 */
package me.lantadex.chemicaldroid.models;

import android.database.Cursor;

public abstract class LeModel {

	protected Cursor cursor;

	public LeModel(Cursor cursor) {
		this.cursor = cursor;

		if (cursor != null) {
			for (String colName : cursor.getColumnNames()) {
				int ind = cursor.getColumnIndex(colName);

				// This runs before the subclass constructor body, so subclass fields must not get
				// initializers, or they would overwrite the values set here.
				setField(colName, ind);
			}
		}
	}

	public abstract void setField(String column, int ind);

}
