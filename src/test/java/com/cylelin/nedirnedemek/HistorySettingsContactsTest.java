/*
 * Drives the history, settings and contact screens through the drawer after MainScreen has started
 * and downloaded its lists, and checks the reference counting of NebulaDBManager. Drawer row 0
 * opens the dictionary, 2 history, 4 settings and 5 contacts, in the order of MainScreenTest's
 * SCREENS. The search helper runs a real search, so history rows are written the way the app
 * writes them.
 */
package com.cylelin.nedirnedemek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelin.nedirnedemek.db.NebulaDBManager;
import com.cylelin.nedirnedemek.utilities.Constants;
import com.cylelin.nedirnedemek.utilities.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

public class HistorySettingsContactsTest extends AppTestBase {

	@Before
	public void start() {
		startMainScreen();
	}

	@Test
	public void historyListsSearchesAndTapSearchesAgain() {
		search("göz");
		search("kalem");
		// Both saves must have closed what they opened; otherwise the count stays above zero and
		// the check fails.
		assertDatabaseClosed();
		selectDrawerRow(2);
		assertDatabaseClosed();
		ListView list = main.findViewById(R.id.historyList);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 holds the later search, so the list shows rows in the order they were saved.
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
		assertEquals("kalem", row.getText().toString());
		TextView date = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text2);
		assertEquals(Utils.getCurrentDate(), date.getText().toString());

		// Tapping göz runs that search again on the dictionary screen, with the word put into the
		// search box.
		list.performItemClick(null, 0, 0);
		waitFor(() -> shown(R.id.word1) && text(R.id.word1).equals("göz"));
		assertEquals("göz", text(R.id.searchBox));
		// The word handed over through App is emptied once the dictionary has used it.
		assertEquals("", App.getHistorySearchWord());
		// Searching göz again from history adds no third row.
		assertEquals(2, listAfterOpening(2).getAdapter().getCount());
	}

	@Test
	public void historyBoxOffStopsSavingSearches() {
		selectDrawerRow(4);
		CheckBox box = main.findViewById(R.id.historyChecker);
		assertTrue(box.isChecked());
		box.performClick();
		// Reading the box after reopening settings shows that the unchecked choice outlasts the
		// screen.
		selectDrawerRow(4);
		assertFalse(((CheckBox) main.findViewById(R.id.historyChecker)).isChecked());

		search("göz");
		assertEquals(0, listAfterOpening(2).getAdapter().getCount());
	}

	@Test
	public void clearingHistoryEmptiesTheHistoryScreen() {
		search("göz");
		selectDrawerRow(4);
		main.findViewById(R.id.ll2).performClick();
		assertEquals("Geçmiş temizlendi!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, listAfterOpening(2).getAdapter().getCount());
	}

	@Test
	public void settingsRowsOpenDialogsThatOkClosesAndVersionShows() {
		selectDrawerRow(4);
		assertEquals("v1.0", text(R.id.appVersion));
		for (int row : new int[] { R.id.aboutPage, R.id.legalPage, R.id.developerPage }) {
			main.findViewById(row).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(R.id.okBut).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void filledContactFormReachesTheServiceAndEmptyBoxToasts() throws IOException {
		selectDrawerRow(5);
		((EditText) main.findViewById(R.id.nameBox)).setText("Ayşe");
		((EditText) main.findViewById(R.id.emailBox)).setText("ayse@example.com");
		main.findViewById(R.id.sendBut).performClick();
		assertEquals("Lütfen kutuları doldurunuz.", ShadowToast.getTextOfLatestToast());
		// Half a second of looper time gives any send a chance to run before the check that
		// nothing reached the service.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(service.messages.isEmpty());

		((EditText) main.findViewById(R.id.subjectBox)).setText("Çok güzel bir sözlük.");
		main.findViewById(R.id.sendBut).performClick();
		waitFor(() -> "Teşekkürler Ayşe, mesajınız bize ulaştı.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, service.messages.size());
		// The service receives the form under the eposta and konu keys that ContactsModel
		// declares.
		assertEquals("ayse@example.com", service.messages.get(0).get("eposta").asText());
		assertEquals("Çok güzel bir sözlük.", service.messages.get(0).get("konu").asText());

		// The last send goes to a server that holds its reply, so leaveWhileWaiting can destroy
		// MainScreen mid-request; the test passes if the late empty reply throws nothing.
		Constants.SEND_CONTACT = emptyReplyServer() + "service_iletisim.php";
		main.findViewById(R.id.sendBut).performClick();
		leaveWhileWaiting();
	}

	@Test
	public void databaseClosesOnlyWhenEveryOpenIsClosed() {
		NebulaDBManager manager = NebulaDBManager.getInstance();
		SQLiteDatabase database = manager.openDatabase();
		assertSame(database, manager.openDatabase());
		manager.closeDatabase();
		assertTrue(database.isOpen());
		manager.closeDatabase();
		assertFalse(database.isOpen());
		// After the count returns to zero, the next open counts 1 again and asks the helper for a
		// new connection.
		assertTrue(manager.openDatabase().isOpen());
	}

	private void search(String word) {
		selectDrawerRow(0);
		((EditText) main.findViewById(R.id.searchBox)).setText(word);
		main.findViewById(R.id.searchButton).performClick();
		waitFor(() -> shown(R.id.word1) && text(R.id.word1).equals(word));
	}

	/** Every open of the database has been closed, so it closes with the next close. */
	private static void assertDatabaseClosed() {
		// With every earlier open closed, this open takes the count from 0 to 1 and the close
		// takes it back to 0, which closes the database; one unclosed open elsewhere would leave
		// the count at 1 and the database open.
		NebulaDBManager manager = NebulaDBManager.getInstance();
		SQLiteDatabase database = manager.openDatabase();
		manager.closeDatabase();
		assertFalse(database.isOpen());
	}

	private ListView listAfterOpening(int row) {
		// Opening the row again makes HistoryFragment's onStart reread the table.
		selectDrawerRow(row);
		return main.findViewById(R.id.historyList);
	}
}
