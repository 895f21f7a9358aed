/*
 * Exercises the language tools screen, drawer row 1, and its two tools: the puzzle helper, which
 * sends letters with an in-order or any-order choice and a letter count choice, and the
 * bird-language converter in both directions. Each test first checks the empty-input toast, then
 * real replies from the word service, and ends by leaving MainScreen while a request is held at
 * the empty-reply server.
 */
package com.cylelin.nedirnedemek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.cylelin.nedirnedemek.utilities.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageToolsTest extends AppTestBase {

	@Before
	public void openLanguageTools() {
		startMainScreen();
		selectDrawerRow(1);
	}

	@Test
	public void buttonsOpenPuzzleHelperAndBirdLanguage() {
		main.findViewById(R.id.puzzleHelper).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(R.id.puzzleKey));
		// Row 1 is reopened to bring back the tool buttons after the puzzle screen was shown.
		selectDrawerRow(1);
		main.findViewById(R.id.birdLanguageHelper).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(R.id.birdLanguageEntry));
	}

	@Test
	public void puzzleHelperListsWordsInOrderOrAnyOrderWithLetterCount() throws IOException {
		main.findViewById(R.id.puzzleHelper).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.puzzleHelperSearchBut).performClick();
		assertEquals("Lütfen aramak istediğiniz kelimeyi giriniz.", ShadowToast.getTextOfLatestToast());

		// Pasted newlines are dropped, also where they take the text below the 20-cell limit.
		EditText key = main.findViewById(R.id.puzzleKey);
		// 22 characters with 3 newlines leave 19 letters, one cell each.
		key.setText("abcdefgh\nijklmn\nopq\nrs");
		LinearLayout cells = main.findViewById(R.id.enteredTextBox);
		assertEquals(19, cells.getChildCount());
		// Here the two newlines are also removed from the box's own text, leaving "ek" in two
		// cells.
		key.setText("e\nk\n");
		assertEquals("ek", key.getText().toString());
		assertEquals(2, cells.getChildCount());
		assertEquals("k", ((EditText) cells.getChildAt(1)).getText().toString());
		assertEquals(Arrays.asList("rektör", "kulak vermek", "el vermek", "dil dökmek", "gözden düşmek", "ayağını denk almak",
				"içi içine sığmamak"), puzzleResults());

		((RadioButton) main.findViewById(R.id.unordered)).setChecked(true);
		// Any order with spinner position 4 narrows the results for "ek" to one word.
		chooseLetterCount(4);
		assertEquals(Arrays.asList("kalem"), puzzleResults());

		ListView results = main.findViewById(R.id.resultList);
		// Tapping a result shows its word in an alert with a "Tamam" button.
		results.performItemClick(null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("kalem", shadowOf(dialog).getMessage().toString());
		assertEquals("Tamam", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		((RadioButton) main.findViewById(R.id.ordered)).setChecked(true);
		((EditText) main.findViewById(R.id.puzzleKey)).setText("ba");
		chooseLetterCount(9);
		assertEquals(Arrays.asList("bilgisayar"), puzzleResults());

		Constants.GET_PUZZLE_HELPER = emptyReplyServer() + "service_bulmaca.php";
		main.findViewById(R.id.puzzleHelperSearchBut).performClick();
		leaveWhileWaiting();
	}

	@Test
	public void birdLanguageConvertsBothWaysAndEmptyTextToasts() throws IOException {
		main.findViewById(R.id.birdLanguageHelper).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.convertBut).performClick();
		assertEquals("Lütfen çevirmek istediğiniz kelimeyi yazınız.", ShadowToast.getTextOfLatestToast());

		EditText entry = main.findViewById(R.id.birdLanguageEntry);
		entry.setText("Merhaba");
		main.findViewById(R.id.convertBut).performClick();
		waitFor(() -> text(R.id.convertedText).equals("Megerhagabaga"));
		assertTrue(shown(R.id.convertBox));

		((RadioButton) main.findViewById(R.id.fromBird)).setChecked(true);
		entry.setText("kuguşdigili");
		// The keyboard's search action converts just as the button does.
		entry.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> text(R.id.convertedText).equals("kuşdili"));

		Constants.GET_BIRD_LANGUAGE = emptyReplyServer() + "service_kusdili.php";
		// One permit lets the first request get its empty reply at once, which the app reports
		// with the connection toast; the second click finds no permit and stays held for
		// leaveWhileWaiting.
		replies.release();
		main.findViewById(R.id.convertBut).performClick();
		waitFor(() -> "Internete bağlı olduğunuzdan emin olunuz.".equals(ShadowToast.getTextOfLatestToast()));
		main.findViewById(R.id.convertBut).performClick();
		leaveWhileWaiting();
	}

	/**
	 * Idling the main looper lets the pending selection reach the screen's listener before the
	 * next search.
	 */
	private void chooseLetterCount(int position) {
		((Spinner) main.findViewById(R.id.lengthSpinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> puzzleResults() {
		ListView results = main.findViewById(R.id.resultList);
		// Clearing the adapter first means a non-null adapter can only come from this search's
		// reply, not from the previous one.
		results.setAdapter(null);
		main.findViewById(R.id.puzzleHelperSearchBut).performClick();
		waitFor(() -> results.getAdapter() != null);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			// Items are read as String, so the result adapter holds plain strings.
			words.add((String) results.getAdapter().getItem(i));
		}
		return words;
	}
}
