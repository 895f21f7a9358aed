/*
 * Prints the main screen as text after an optional drawer tap and search: the action bar title,
 * each drawer row, then the visible texts of the content frame, walked depth first.
 */
package com.cylelin.nedirnedemek;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: MainScreen started under Robolectric against the word-service
 * stand-in, printing what the screen shows. -Drow=N first taps drawer row N; -Dsearch=WORD
 * searches WORD on the dictionary screen.
 */
public class StartMainScreen extends AppTestBase {

	@Test
	public void start() {
		startMainScreen();
		// Integer.getInteger gives 0 when -Drow is missing or not a number, and row 0 taps
		// nothing.
		int row = Integer.getInteger("row", 0);
		if (row != 0) {
			selectDrawerRow(row);
		}
		String word = System.getProperty("search");
		if (word != null) {
			((EditText) main.findViewById(R.id.searchBox)).setText(word);
			main.findViewById(R.id.searchButton).performClick();
			waitFor(() -> shown(R.id.word1) || shown(R.id.word2) || shown(R.id.word5));
		}
		StringBuilder out = new StringBuilder("\n=== " + main.getActionBar().getTitle() + " ===\nDrawer:");
		ListView drawer = main.findViewById(R.id.drawer_list);
		// Each row is built anew from the adapter, so rows print even while the list itself is
		// hidden and texts would skip it.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			out.append(" | ").append(texts(drawer.getAdapter().getView(i, null, drawer)).trim());
		}
		out.append("\nScreen:").append(texts(main.findViewById(R.id.content_frame)));
		System.out.println(out.append("\n"));
	}

	/**
	 * A view that is not visible gives "" for itself and all its children. AdapterView is checked
	 * before ViewGroup so that rows come from the adapter, each on a line starting "  -". An empty
	 * TextView shows its hint in brackets, or "[null]" without one.
	 */
	private static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				out.append("\n  -").append(texts(adapter.getView(i, null, (ViewGroup) view)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		} else if (view instanceof TextView) {
			TextView textView = (TextView) view;
			out.append(' ').append(textView.length() > 0 ? textView.getText() : "[" + textView.getHint() + "]");
		}
		return out.toString();
	}
}
