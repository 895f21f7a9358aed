/*
 * Robolectric tests of the dictionary search. Each test types into the main screen's search box,
 * searches by the button or the keyboard action, and waits until the result views change before
 * checking them. They check meaning groups and flags, history rows, the last analytics hit,
 * toasts, the similar-word list and the autocomplete drop-down.
 */
package com.cylelin.nedirnedemek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelin.nedirnedemek.db.NebulaContract;
import com.cylelin.nedirnedemek.db.NebulaDBHelper;
import com.cylelin.nedirnedemek.utilities.Constants;
import com.cylelin.nedirnedemek.utilities.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class SearchWordFragmentTest extends AppTestBase {

	private AutoCompleteTextView searchBox;

	@Before
	public void openDictionary() {
		startMainScreen();
		searchBox = main.findViewById(R.id.searchBox);
	}

	@Test
	public void searchShowsGroupsMeaningsAndFlagsAndSavesHistoryOnce() {
		// Typed line breaks are dropped, so "Gö\nz\n" reads back as "Göz".
		searchBox.setText("Gö\nz\n");
		assertEquals("Göz", searchBox.getText().toString());
		search("Göz");
		assertEquals("göz", text(R.id.word1));
		LinearLayout lv1 = main.findViewById(R.id.lv1);
		// One row per meaning of göz: column 0 holds the padded number and column 2 the meaning.
		assertEquals(3, lv1.getChildCount());
		assertEquals("   1. ", rowText(lv1, 0, 0));
		assertEquals("Görme organı.", rowText(lv1, 0, 2));
		assertEquals("Nazar.", rowText(lv1, 2, 2));
		// Groups 2 to 4 show other words. The similar-word group 5 stays hidden because an exact
		// meaning was found.
		assertEquals("gözlük", text(R.id.word2));
		assertEquals("gözlem", text(R.id.word3));
		assertEquals("gözyaşı", text(R.id.word4));
		assertTrue(shown(R.id.ndm2) && shown(R.id.ndm4) && !shown(R.id.word5));

		// Tapping a group's button searches that group's word; gözlük's result has no second
		// group.
		main.findViewById(R.id.ndm2).performClick();
		waitFor(() -> text(R.id.word1).equals("gözlük"));
		assertFalse(shown(R.id.word2));

		searchBox.setText("ot");
		// The keyboard's search action searches like the button. "ot" gets no group 1 but groups 2
		// and 3 show.
		searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> text(R.id.word2).equals("otobüs") && shown(R.id.word2));
		assertFalse(shown(R.id.word1));
		assertEquals("otoban", text(R.id.word3));
		// The flag beside a group's first meaning tells its language: French for the otobüs group,
		// German for the otoban group.
		assertEquals(R.drawable.fr_flag, flagOf(main.findViewById(R.id.lv2)));
		assertEquals(R.drawable.de_flag, flagOf(main.findViewById(R.id.lv3)));

		// Four searches (Göz, gözlük, ot, Göz) leave three history rows: Göz is first and dated
		// today, and gözlük is second.
		search("Göz");
		ArrayList<NebulaContract.HistoryTable> history = new NebulaDBHelper(main).getHistoryTableEntryList();
		assertEquals(3, history.size());
		assertEquals("Göz", history.get(0).getSearchWord());
		assertEquals(Utils.getCurrentDate(), history.get(0).getSearchDate());
		assertEquals("gözlük", history.get(1).getSearchWord());

		// The action of the latest event hit is the word as typed, "Göz", not lowercased.
		Map<String, String> hit = GoogleAnalytics.getInstance(main).hits.get(GoogleAnalytics.getInstance(main).hits.size() - 1);
		assertEquals("Kelime Arama", hit.get("&ec"));
		assertEquals("Göz", hit.get("&ea"));
	}

	@Test
	public void emptyBoxToastsAndSendsNothing() {
		main.findViewById(R.id.searchButton).performClick();
		assertEquals("Lütfen aramak istediğiniz kelimeyi giriniz.", ShadowToast.getTextOfLatestToast());
		assertTrue(new NebulaDBHelper(main).getHistoryTableEntryList().isEmpty());
	}

	@Test
	public void unknownWordListsSimilarWordsAndTapSearchesOne() {
		// "gözlüj" gets no group 1; group 5 lists gözlük as its one similar word, and tapping it
		// searches gözlük.
		search("gözlüj");
		assertTrue(shown(R.id.word5) && !shown(R.id.word1));
		ListView lv5 = main.findViewById(R.id.lv5);
		assertEquals(1, lv5.getAdapter().getCount());
		assertEquals("gözlük", lv5.getAdapter().getItem(0));

		lv5.performItemClick(null, 0, 0);
		waitFor(() -> text(R.id.word1).equals("gözlük") && shown(R.id.word1));
		assertFalse(shown(R.id.word5));
	}

	@Test
	public void threeLettersDropDownSuggestionsAndPickingOneSearchesIt() {
		// AutoCompleteTextView opens its drop-down only while it and its window have focus, so
		// both come before the three letters are typed.
		showWindow();
		searchBox.requestFocus();
		searchBox.setText("göz");
		waitFor(() -> searchBox.isPopupShowing());
		// Six suggestions for "göz"; picking row 1 puts gözlük into the box and searches it.
		assertEquals(6, searchBox.getAdapter().getCount());
		searchBox.setListSelection(1);
		searchBox.performCompletion();
		assertEquals("gözlük", searchBox.getText().toString());
		waitFor(() -> text(R.id.word1).equals("gözlük"));
	}

	@Test
	public void errorReplyShowsRetryToast() throws IOException {
		// An unknown service name gets an error reply, so the retry toast shows instead of a
		// result.
		Constants.GET_SEARCH_WORD = base + "service_yok.php";
		searchBox.setText("göz");
		main.findViewById(R.id.searchButton).performClick();
		waitFor(() -> "Bağlantıda sorun yaşandı. Lütfen tekrar deneyiniz".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shown(R.id.word1));

		// The box still holds "göz"; this search waits on the server from emptyReplyServer while
		// leaveWhileWaiting runs.
		Constants.GET_SEARCH_WORD = emptyReplyServer() + "service_search.php";
		main.findViewById(R.id.searchButton).performClick();
		leaveWhileWaiting();
	}

	/**
	 * The wait ends when word1 shows the lowercased word or group 5 shows; && binds tighter than
	 * ||, so either one ends it.
	 */
	private void search(String word) {
		searchBox.setText(word);
		main.findViewById(R.id.searchButton).performClick();
		waitFor(() -> shown(R.id.word1) && text(R.id.word1).equals(word.toLowerCase()) || shown(R.id.word5));
	}

	private static String rowText(LinearLayout group, int row, int column) {
		return ((TextView) ((LinearLayout) group.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	/**
	 * The flag is column 1 of the first row; Robolectric's shadow gives the resource id its
	 * background was made from.
	 */
	private static int flagOf(LinearLayout group) {
		ImageView flag = (ImageView) ((LinearLayout) group.getChildAt(0)).getChildAt(1);
		return shadowOf(flag.getBackground()).getCreatedFromResId();
	}
}
