/*
 * Drives MainActivity under Robolectric against the shipped database, with every AsyncTask held in
 * a paused executor so each step decides when background work runs. flush alternates between
 * idling the main looper and running the queued tasks until nothing is left. Helpers reach each
 * tab through the Search tab, so the target fragment is rebuilt from whatever is saved at that
 * moment. Saved state is set and read directly in SharedPreferences: the inventory under
 * "inventory"/"idx" and the reactor selection under "selected_inventory"/"toReactor", both as
 * comma-separated chemical ids.
 */
package me.lantadex.chemicaldroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.lantadex.chemicaldroid.adapters.InventoryAdapter;
import me.lantadex.chemicaldroid.models.Chemical;
import me.lantadex.utils.SearchEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's features, used from MainActivity as a user would, against the shipped database.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Holds background work until runAll, so a progress dialog can be checked while its search is
	 * still pending.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	private MainActivity activity;

	@Before
	public void setUp() {
		// Installed before any activity is built, so every AsyncTask of the run queues here.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	private void start() {
		// Calling start again builds a fresh activity, which reads any prefs saved after the
		// previous start.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		flush();
	}

	/** Runs the waiting background work and hands its results to the main thread. */
	private void flush() {
		// A result delivered on the main thread can queue new work, such as a reload after an add,
		// so the loop repeats until runAll finds nothing to run.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	private View tab(int index) {
		ActionBar bar = activity.getSupportActionBar();
		// Selecting the tab already shown reaches only onTabReselected, which keeps the old
		// fragment.
		bar.selectTab(bar.getTabAt(index));
		flush();
		return current().getView();
	}

	private Fragment current() {
		return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private ListView search(String text) {
		View view = tab(0);
		((EditText) view.findViewById(R.id.searchEditText)).setText(text);
		view.findViewById(R.id.searchButton).performClick();
		flush();
		return (ListView) view.findViewById(R.id.searchListView);
	}

	private ListView inventory() {
		// Search is selected first so that Inventory is selected anew and gets a fresh fragment.
		tab(0);
		return (ListView) tab(1).findViewById(R.id.inventoryListView);
	}

	private ViewGroup reactor(String selection) {
		// Saved before the Reactor fragment is created, since that fragment reads the selection
		// when built.
		save("selected_inventory", "toReactor", selection);
		tab(0);
		return (ViewGroup) tab(2).findViewById(R.id.reactorInnerLinearLayout);
	}

	private View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row on every call, and clicks on that
		// row go through the adapter's listeners.
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void save(String file, String key, String value) {
		// commit writes synchronously, so the value is there for the next read.
		RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private String saved(String file, String key) {
		// Returns "" for a missing key, which is what an empty inventory is compared against.
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	private void remove(ListView list, int position, int button) {
		row(list, position).findViewById(R.id.inventoryRemoveButton).performClick();
		// The latest alert is the removal confirmation, and the button constant picks confirm or
		// cancel.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		flush();
	}

	private int color(View row) {
		// The row's highlight is read as the ColorDrawable background of its layout.
		return ((ColorDrawable) row.findViewById(R.id.inventoryItemLinearLayout).getBackground()).getColor();
	}

	@Test
	public void startShowsThreeTabsSearchFirst() {
		start();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("Search", bar.getTabAt(0).getText());
		assertEquals("Inventory", bar.getTabAt(1).getText());
		assertEquals("Reactor", bar.getTabAt(2).getText());
		// The first tab added is selected without any click.
		assertEquals(0, bar.getSelectedTab().getPosition());
		assertTrue(current() instanceof CASearch);
		assertTrue(tab(1).findViewById(R.id.inventoryListView).isShown());
		assertTrue(current() instanceof CAInventory);
		tab(2);
		assertTrue(current() instanceof CAReactor);
	}

	@Test
	public void searchFindsByNameAndSynonymOnce() {
		start();
		View view = tab(0);
		EditText box = (EditText) view.findViewById(R.id.searchEditText);
		View button = view.findViewById(R.id.searchButton);
		box.setText("acid");
		button.performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The dialog is still showing because the search task sits queued until flush.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		flush();
		assertFalse(progress.isShowing());
		ListView list = (ListView) view.findViewById(R.id.searchListView);
		// "acid" matches three chemicals, each listed once even where both name and synonyms
		// match.
		assertEquals(3, list.getAdapter().getCount());
		View sulfuric = row(list, 1);
		assertEquals("Sulfuric Acid", text(sulfuric, R.id.searchResultTitleView));
		assertEquals("Dense, oily, strong acid; dehydrating and corrosive.", text(sulfuric, R.id.searchResultDescriptionView));
		Spanned formula = (Spanned) ((TextView) sulfuric.findViewById(R.id.searchResultSubTitleView)).getText();
		assertEquals("H2SO4", formula.toString());
		// One subscript span for each of the digits 2 and 4 in H2SO4.
		assertEquals(2, formula.getSpans(0, formula.length(), SubscriptSpan.class).length);
		assertEquals(View.VISIBLE, view.findViewById(R.id.addToInventoryButton).getVisibility());

		button.performClick();
		box.setText("");
		button.performClick();
		// Repeating the same text and then searching with empty text both leave the executor
		// empty, so neither starts a search.
		assertFalse(background.hasQueuedTasks());

		box.setText("bleach");
		// The keyboard's search action starts a search just as the button does.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		flush();
		assertEquals(1, list.getAdapter().getCount());
		// "bleach" is not part of this name, so the match comes from the synonyms column.
		assertEquals("Sodium Hypochlorite", text(row(list, 0), R.id.searchResultTitleView));

		box.setText("xenon");
		button.performClick();
		flush();
		assertEquals("Not Found", text(row(list, 0), R.id.searchResultTitleView));
		// With no match, a placeholder row titled "Not Found" is shown and the add button is
		// hidden.
		assertEquals(View.INVISIBLE, view.findViewById(R.id.addToInventoryButton).getVisibility());
	}

	@Test
	public void addSavesCheckedResultsOntoTheInventoryAsSavedNow() {
		start();
		ListView list = search("acid");
		View add = current().getView().findViewById(R.id.addToInventoryButton);
		add.performClick();
		flush();
		// Adding with nothing checked saves nothing.
		assertEquals("", saved("inventory", "idx"));
		row(list, 0).findViewById(R.id.searchResultCheckBox).performClick();
		row(list, 2).findViewById(R.id.searchResultCheckBox).performClick();
		add.performClick();
		flush();
		// Rows 0 and 2 of the "acid" results are ids 1 and 3, saved in that order.
		assertEquals("1,3", saved("inventory", "idx"));

		remove(inventory(), 0, AlertDialog.BUTTON_POSITIVE);
		list = search("methanol");
		row(list, 0).findViewById(R.id.searchResultCheckBox).performClick();
		current().getView().findViewById(R.id.addToInventoryButton).performClick();
		flush();
		// The removal left "3", and methanol (10) is appended to that rather than to the "1,3" the
		// activity first saw.
		assertEquals("3,10", saved("inventory", "idx"));
	}

	@Test
	public void infoButtonOpensDetailsThatUpCloses() {
		start();
		row(search("nitric"), 0).findViewById(R.id.searchMoreInfoButton).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The started intent is used to build InventoryInfo by hand, since Robolectric does not
		// launch it.
		InventoryInfo info = Robolectric.buildActivity(InventoryInfo.class, intent).setup().get();
		flush();
		assertEquals("Nitric Acid", info.getSupportActionBar().getTitle().toString());
		ViewGroup sections = (ViewGroup) info.findViewById(R.id.InventoryInfoScrollLinearLayout);
		// "General" plus one section for each of nitric acid's two reactive groups.
		assertEquals(3, sections.getChildCount());
		assertEquals("General", text(sections.getChildAt(0), R.id.sectionTitleTextView));
		assertEquals("Oxidizing Agents, Strong", text(sections.getChildAt(2), R.id.sectionTitleTextView));
		assertFalse(info.isFinishing());
		// The Up button finishes the details screen.
		shadowOf(info).clickMenuItem(android.R.id.home);
		assertTrue(info.isFinishing());

		intent.putExtra("id", 999L);
		// An id with no chemical finishes the screen as soon as it is set up.
		assertTrue(Robolectric.buildActivity(InventoryInfo.class, intent).setup().get().isFinishing());
	}

	@Test
	public void capitalizeTitleCasesEveryWord() {
		// Each word gets an upper-case first letter and lower-case rest, and the double space
		// survives.
		assertEquals("Sodium  Chloride", InventoryInfo.capitalize("SODIUM  chloride"));
	}

	@Test
	public void inventoryListsSavedChemicalsOrEmptyRow() {
		start();
		ListView list = inventory();
		// An empty inventory still shows one placeholder row, and that row has no bottom-row
		// controls.
		assertEquals(1, list.getAdapter().getCount());
		View empty = row(list, 0);
		assertEquals("Your Inventory is Empty", text(empty, R.id.inventoryTitleTextView));
		assertEquals(0, ((ViewGroup) empty.findViewById(R.id.inventoryBottomRow)).getChildCount());

		save("inventory", "idx", "4,9");
		start();
		list = inventory();
		assertEquals(2, list.getAdapter().getCount());
		// Rows follow the saved order, so id 4 comes first.
		assertEquals("Sodium Hydroxide", text(row(list, 0), R.id.inventoryTitleTextView));
		assertEquals("NaOH", text(row(list, 0), R.id.inventorySubTitleTextView));
	}

	@Test
	public void removeAsksThenDropsChemicalFromListSaveAndReactor() {
		save("inventory", "idx", "1,6,8");
		save("selected_inventory", "toReactor", "1,6,8");
		start();
		ListView list = inventory();
		remove(list, 1, AlertDialog.BUTTON_NEGATIVE);
		// Cancelling the dialog changes neither the list nor the saved ids.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("1,6,8", saved("inventory", "idx"));

		remove(list, 1, AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Sodium Hypochlorite", text(row(list, 1), R.id.inventoryTitleTextView));
		// Confirming on row 1 drops id 6 from the list, from "idx" and from the reactor selection.
		assertEquals("1,8", saved("inventory", "idx"));
		assertEquals("1,8", saved("selected_inventory", "toReactor"));
		// Ids 1 and 8 form one hazardous couple, so the reactor shows one card.
		assertEquals(1, ((ViewGroup) tab(2).findViewById(R.id.reactorInnerLinearLayout)).getChildCount());

		list = inventory();
		remove(list, 0, AlertDialog.BUTTON_POSITIVE);
		remove(list, 0, AlertDialog.BUTTON_POSITIVE);
		assertEquals("", saved("inventory", "idx"));
		// After the last removal, idx is "" and the placeholder row returns.
		assertEquals("Your Inventory is Empty", text(row(list, 0), R.id.inventoryTitleTextView));
	}

	@Test
	public void tappingRowsTogglesHighlightAndSavedSelection() {
		save("inventory", "idx", "1,8");
		start();
		ListView list = inventory();
		View first = row(list, 0);
		first.findViewById(R.id.inventoryItemLinearLayout).performClick();
		assertEquals(InventoryAdapter.SELECTED_COLOR, color(first));
		row(list, 1).findViewById(R.id.inventoryItemLinearLayout).performClick();
		// The selection is saved in inventory order, "1,8".
		assertEquals("1,8", saved("selected_inventory", "toReactor"));
		first.findViewById(R.id.inventoryItemLinearLayout).performClick();
		assertEquals(InventoryAdapter.WHITE, color(first));
		// A second tap on a row clears its highlight and removes its id from the saved selection.
		assertEquals("8", saved("selected_inventory", "toReactor"));

		tab(2);
		list = inventory();
		// The rebuilt Inventory fragment restores the highlights from the saved selection.
		assertEquals(InventoryAdapter.WHITE, color(row(list, 0)));
		assertEquals(InventoryAdapter.SELECTED_COLOR, color(row(list, 1)));
	}

	@Test
	public void reactorShowsACardPerHazardousCouple() {
		start();
		// Empty, single and non-reacting selections each give one card whose title explains why
		// there is nothing to show.
		assertEquals("Nothing Selected", text(reactor("").getChildAt(0), R.id.reactorSectionTitleTextView));
		assertEquals("One or No Item Selected", text(reactor("1").getChildAt(0), R.id.reactorSectionTitleTextView));
		assertEquals("No Hazards Have Been Found", text(reactor("4,9").getChildAt(0), R.id.reactorSectionTitleTextView));

		ViewGroup cards = reactor("1,8,9");
		assertEquals(2, cards.getChildCount());
		// For ids 1, 8 and 9 there are two cards, numbered 1 and 3, so a card's number is not its
		// position in the layout.
		assertEquals("Possible Reaction 1", text(cards.getChildAt(0), R.id.reactorSectionTitleTextView));
		String reactants = text(cards.getChildAt(0), R.id.reactorReactantsTextView);
		assertTrue(reactants.contains("Hydrochloric Acid") && reactants.contains("Sodium Hypochlorite"));
		// A card names the reactants but keeps the hazard text for the Read More dialog.
		assertFalse(reactants.contains("Toxic"));
		assertEquals("Possible Reaction 3", text(cards.getChildAt(1), R.id.reactorSectionTitleTextView));
	}

	@Test
	public void readMoreShowsTheCouplesFullTextAndSendsIt() {
		start();
		reactor("3,6").getChildAt(0).findViewById(R.id.reactorReadMoreButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.reactorDialogTextView)).getText();
		// Nitric acid's groups 1 and 4 each react with sodium's group 3, so both pairs' hazards show,
		// each hazard once.
		assertTrue(text.toString().contains("Explosive"));
		// The first and last index being equal means "Fire, Ignition" appears exactly once.
		assertEquals(text.toString().indexOf("Fire, Ignition"), text.toString().lastIndexOf("Fire, Ignition"));
		assertTrue(text.toString().contains("Gas Products") && text.toString().contains("H2"));
		// Formulas inside the text, such as H2, get subscripts too.
		assertTrue(text.getSpans(0, text.length(), SubscriptSpan.class).length > 0);

		dialog.findViewById(R.id.sendEmailButton).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sending wraps a message/rfc822 intent in a chooser.
		assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		// With activity checking on, starting an activity that nothing can handle throws, so the
		// second click shows the toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		dialog.findViewById(R.id.sendEmailButton).performClick();
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());

		dialog.findViewById(R.id.reactorDialogCloseButton).performClick();
		assertFalse(dialog.isShowing());

		// Sodium's groups 3 and 4 meet ethanol's groups 5 and 42: the pairs (3, 42) and (4, 5) both
		// show their text.
		SQLiteDatabase db = activity.getBridge().db.getWritableDatabase();
		// Rows are written straight into the activity's own database, so the reactor built next
		// sees them.
		db.execSQL("INSERT INTO reacts (id, name) VALUES (42, 'Group 42')");
		db.execSQL("INSERT INTO mm_chemical_react VALUES (6, 4), (9, 42)");
		db.execSQL("INSERT INTO reactivity (react1, react2, hazards_documentation) VALUES (3, 42, 'Group 42 text.')");
		reactor("6,9").getChildAt(0).findViewById(R.id.reactorReadMoreButton).performClick();
		String full = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.reactorDialogTextView)).getText().toString();
		// Text from both group pairs appears, so every reacting pair of groups between two
		// chemicals contributes.
		assertTrue(full.contains("Group 42 text.") && full.contains("Strong oxidizers may ignite alcohols"));
	}

	@Test
	public void sqlQueriesGiveChemicalsWithPercentProgressOnMainThread() {
		start();
		final List<Object> seen = new ArrayList<Object>();
		activity.getSearchEngine().searchRealChemicals("SELECT * FROM chemicals WHERE name LIKE ?", new SearchEngine.QueryListener<Chemical>() {
			@Override
			public void onQueryResult(List<Chemical> chemicals) {
				// Records whether the result arrived on the main thread.
				seen.add(Looper.myLooper() == Looper.getMainLooper());
				seen.add(chemicals.get(2).formula);
			}

			@Override
			public void onProcessUpdate(int progress) {
				seen.add(progress);
			}
		}, new String[]{"%acid%"});
		activity.getSearchEngine().searchChemicals("SELECT * FROM chemicals WHERE id = ?", new SearchEngine.QueryListener<Chemical.ShortData>() {
			@Override
			public void onQueryResult(List<Chemical.ShortData> chemicals) {
				seen.add(chemicals.get(0).subTitle);
			}

			@Override
			public void onProcessUpdate(int progress) {
				seen.add(progress);
			}
		}, new String[]{"8"});
		flush();
		// Three rows give progress 1*100/3 = 33, 2*100/3 = 66 and 100, then the result; the
		// single-row query reports only 100. The first query finishes before the second reports
		// anything, and subTitle carries the formula.
		assertEquals(Arrays.<Object>asList(33, 66, 100, true, "HNO3", 100, "NaClO"), seen);
	}

}
