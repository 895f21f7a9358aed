/*
 * Checks what MainScreen does at start and through its drawer: six titled rows, the dictionary
 * shown first, both lists downloaded, a toast and no downloads without a network, screen, title
 * and highlight following each row, and a screen-view analytics hit. ROWS and SCREENS are indexed
 * by drawer position.
 */
package com.cylelin.nedirnedemek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelin.nedirnedemek.model.AutoCompleteModel;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class MainScreenTest extends AppTestBase {

	private static final String[] ROWS = { "Sözlük", "Türkçe Dil Araçları", "Geçmiş", "Testler", "Ayarlar", "İletişim" };
	private static final Class<?>[] SCREENS = { SearchWordFragment.class, LanguageToolsFragment.class,
			HistoryFragment.class, TestFragment.class, SettingsFragment.class, ContactsFragment.class };

	@Test
	public void startShowsDictionaryAndDownloadsTestsAndWords() {
		startMainScreen();
		assertEquals("Sözlük", main.getActionBar().getTitle());
		ListView drawer = main.findViewById(R.id.drawer_list);
		assertEquals(6, drawer.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			TextView title = drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.item_title);
			assertEquals(ROWS[i], title.getText().toString());
		}
		// Row 5 is checked for its icon resource, which the adapter sets from the model.
		ImageView icon = drawer.getAdapter().getView(5, null, drawer).findViewById(R.id.item_icon);
		assertEquals(R.drawable.contacts, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(currentScreen() instanceof SearchWordFragment);
		assertFalse(shown(R.id.left_drawer));

		assertEquals(2, App.getTestItemList().size());
		assertEquals("Yabancı Kökenli Kelimeler", App.getTestItemList().get(0).getTitle());
		// The info line carries the question and solver counts, with a leading space.
		assertEquals(" 12 tane soru var. 0 kişi çözmüş.", App.getTestItemList().get(0).getInfo());
		assertEquals("deyimler", App.getTestItemList().get(1).getWwwisim());
		assertEquals(30, App.getWordList().size());
		assertEquals("gözlük", App.getWordList().get(1).getName());
	}

	@Test
	public void startWithoutConnectionToastsAndDownloadsNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, MainScreen toasts and starts neither download.
		shadowOf(cm).setActiveNetworkInfo(null);
		// startMainScreen is not used because it waits for downloads that never come here; a
		// second of looper time is given instead.
		main = Robolectric.buildActivity(MainScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Lütfen Cihazınızın İnternete Bağlı Olduğundan Emin Olunuz.", ShadowToast.getTextOfLatestToast());
		assertTrue(App.getTestItemList().isEmpty());
		assertTrue(App.getWordList().isEmpty());
	}

	@Test
	public void drawerRowOpensItsScreenAndTitleFollows() {
		startMainScreen();
		ListView drawer = main.findViewById(R.id.drawer_list);
		// Counting down ends on row 0, so the closing checks below expect the dictionary's title.
		for (int i = 5; i >= 0; i--) {
			// The home item opens the drawer, and the action bar then shows the app name.
			main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
			assertTrue(shown(R.id.left_drawer));
			assertEquals("Nedir Ne Demek", main.getActionBar().getTitle());

			selectDrawerRow(i);
			assertTrue(SCREENS[i].isInstance(currentScreen()));
			assertEquals(ROWS[i], main.getActionBar().getTitle());
			assertFalse(shown(R.id.left_drawer));
			// The selected row is painted #D6D6D6 at full alpha, the adapter's highlight.
			assertEquals(0xFFD6D6D6, ((ColorDrawable) drawer.getAdapter().getView(i, null, drawer).getBackground()).getColor());
		}
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// A second home press closes the drawer and restores the title of the screen shown.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertFalse(shown(R.id.left_drawer));
		assertEquals("Sözlük", main.getActionBar().getTitle());
	}

	@Test
	public void screensSendAnalyticsHits() {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication());
		// Clearing earlier hits makes index 0 the first hit of this start, a screen view named
		// after SearchWordFragment.
		analytics.hits.clear();
		startMainScreen();
		Map<String, String> screen = analytics.hits.get(0);
		assertEquals("screenview", screen.get("&t"));
		assertEquals("SearchWordFragment", screen.get("&cd"));
	}

	private Object currentScreen() {
		// Idling first lets a pending fragment transaction commit before content_frame is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
