/*
 * Holds one row that pairs two reactive group ids with gas and documentation text, and can fetch
 * the hazards recorded for that exact ordered pair. The fields are filled through LeModel's column
 * walk. getHazards then passes react1 and react2 as query parameters to the database helper.
 */
package me.lantadex.chemicaldroid.models;

import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

import me.lantadex.utils.BXDB;

public class Reactivity extends LeModel {
	public int react1;
	public int react2;
	public String gas_products;
	public String gas_reference;
	public String hazards_documentation;

	/**
	 * Order matters: react1=2, react2=5 gives (713+2)*65536+5 = 46858245, while react1=5, react2=2
	 * gives (713+5)*65536+2 = 47054850. Pairs of group ids below 65536 never share a hash code.
	 */
	@Override
	public int hashCode() {
		return (713 + react1) * 65536 + react2;
	}

	public Reactivity(Cursor cursor) {
		super(cursor);
	}

	@Override
	public void setField(String column, int ind) {
		if (column.equals("react1")) {
			this.react1 = cursor.getInt(ind);
		} else if (column.equals("react2")) {
			this.react2 = cursor.getInt(ind);
		} else if (column.equals("gas_products")) {
			this.gas_products = cursor.getString(ind);
		} else if (column.equals("gas_reference")) {
			this.gas_reference = cursor.getString(ind);
		} else if (column.equals("hazards_documentation")) {
			this.hazards_documentation = cursor.getString(ind);
		}
	}

	/**
	 * Returns an empty list when no hazard row matches. Each Hazard copies its columns while it is
	 * being built, so the list stays usable after the cursor is closed.
	 */
	public List<Hazard> getHazards(BXDB db) {
		List<Hazard> hazards = new LinkedList<Hazard>();
		// Both ids must match in order, so the pairs (2, 5) and (5, 2) find different hazards; the
		// ids are passed as strings.
		Cursor hazardsC = db
				.readQuery(
                        "SELECT hazards.id, hazards.name, hazards.phrases FROM reactivity"
                                + " INNER JOIN mm_reactivity_hazard ON reactivity.react1 = mm_reactivity_hazard.react1"
                                + " AND reactivity.react2 = mm_reactivity_hazard.react2"
                                + " INNER JOIN hazards ON mm_reactivity_hazard.hazard_id = hazards.id"
                                + " WHERE reactivity.react1 = ? AND reactivity.react2 = ?",
                        new String[]{this.react1 + "", this.react2 + ""});
        if (hazardsC.moveToFirst()) {
			do {
				hazards.add(new Hazard(hazardsC));
			} while (hazardsC.moveToNext());
		}
		hazardsC.close();
		return hazards;
	}

}
