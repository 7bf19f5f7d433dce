/*
 * Maps one chemicals row onto public fields, read from the inherited cursor by setField. The row
 * can be turned into a list-row summary (ShortData) or into titled HTML sections for a details
 * screen. loadInfo joins the chemical's reactivity groups on a background thread through the given
 * BXDB and hands the sections to an InfoListener on the main thread. The group query keys on id,
 * so id must be set from a row before getReactivityGroups or loadInfo is called.
 */
package me.lantadex.chemicaldroid.models;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.LinkedList;
import java.util.List;

import me.lantadex.utils.BXDB;

/**
 * A row of the chemicals table. Columns not named in setField are ignored.
 */
public class Chemical extends LeModel {

	public long id;
	public String name;
	public String formula;
	public String synonyms;
	public String description;

	public Chemical(Cursor cursor) {
		super(cursor);
	}

	@Override
	public void setField(String column, int ind) {
		if (column.equals("id")) {
			this.id = cursor.getLong(ind);
		} else if (column.equals("name")) {
			this.name = cursor.getString(ind);
		} else if (column.equals("formula")) {
			this.formula = cursor.getString(ind);
		} else if (column.equals("synonyms")) {
			this.synonyms = cursor.getString(ind);
		} else if (column.equals("description")) {
			this.description = cursor.getString(ind);
		}
	}

	/**
	 * What a list row shows; the formula is the subtitle.
	 */
	public class ShortData {
		public long id;
		public String title;
		public String subTitle;
		public String description;

		public ShortData(long id, String title, String subTitle, String description) {
			this.id = id;
			this.title = title;
			this.subTitle = subTitle;
			this.description = description;
		}
	}

	public ShortData getShortData() {
		return new ShortData(id, name, formula, description);
	}

	public List<React> getReactivityGroups(BXDB db) {
		List<React> groups = new LinkedList<React>();
		// The join through mm_chemical_react yields every reacts row linked to this chemical; the
		// id is bound as text, so id 8 becomes "8".
		Cursor c = db.readQuery("SELECT reacts.* FROM reacts INNER JOIN mm_chemical_react ON reacts.id = mm_chemical_react.react_id"
				+ " WHERE mm_chemical_react.chemical_id = ?", new String[]{String.valueOf(id)});
		// moveToFirst is false when the chemical has no groups, which leaves the list empty.
		if (c.moveToFirst()) {
			do {
				groups.add(new React(c));
			} while (c.moveToNext());
		}
		// Closed here, since the caller only ever gets the finished list.
		c.close();
		return groups;
	}

	/**
	 * A titled piece of HTML, shown as one section of a screen.
	 */
	public static class InfoSection {
		public String title;
		/**
		 * Starts empty so the first append builds on "" rather than on null.
		 */
		public String htmlContent = "";

		public InfoSection(String title) {
			this.title = title;
		}

		public InfoSection appendTitle(String text) {
			htmlContent += "<h3>" + text + "</h3>";
			return this;
		}

		public InfoSection appendParagraph(String html) {
			// appendParagraph("HNO3") adds "<p>HNO3</p>"; the text goes in unchanged, so markup
			// inside it is kept.
			htmlContent += "<p>" + html + "</p>";
			return this;
		}

		public InfoSection appendHTML(String html) {
			htmlContent += html;
			return this;
		}
	}

	public interface InfoListener {
		public void onInfoReady(List<InfoSection> sections);
	}

	/**
	 * Builds a section of this chemical's own data and one per reactive group on a background
	 * thread, and hands them to the listener on the main thread.
	 */
	public void loadInfo(final BXDB db, final InfoListener l) {
		// The database query in getReactivityGroups runs inside doInBackground, away from the main
		// thread.
		new AsyncTask<Void, Void, List<InfoSection>>() {

			@Override
			protected List<InfoSection> doInBackground(Void... params) {
				List<InfoSection> sections = new LinkedList<InfoSection>();
				// "General" always comes first, then one section per group in query order; a
				// chemical with two groups gives three sections.
				sections.add(new InfoSection("General").appendTitle("Formula").appendParagraph(formula)
						.appendTitle("Synonyms").appendParagraph(synonyms)
						.appendTitle("Description").appendParagraph(description));
				for (React r : getReactivityGroups(db)) {
					sections.add(new InfoSection(r.name).appendParagraph(r.description)
							.appendTitle("Flammability").appendParagraph(r.flammability)
							.appendTitle("Reactivity").appendParagraph(r.reactivity)
							.appendTitle("Toxicity").appendParagraph(r.toxicity)
							.appendTitle("Characteristics").appendParagraph(r.characteristics)
							.appendTitle("Examples").appendParagraph(r.examples));
				}
				return sections;
			}

			@Override
			protected void onPostExecute(List<InfoSection> result) {
				// onPostExecute runs on the main thread, so the listener may update views
				// directly.
				l.onInfoReady(result);
				super.onPostExecute(result);
			}
		}.execute();
	}

}
