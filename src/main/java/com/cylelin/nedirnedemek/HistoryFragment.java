/*
 * Shows the saved searches as a two-line list, word above date, and sends a tapped word back to
 * the dictionary screen. onCreateView only inflates the layout, and onStart reads the history
 * table through NebulaDBHelper each time the fragment starts, so rows saved since the last visit
 * appear. A tap stores the word in App before asking MainScreen to switch, so the word is in place
 * when the next screen starts.
 */
package com.cylelin.nedirnedemek;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cylelin.nedirnedemek.db.NebulaContract;
import com.cylelin.nedirnedemek.db.NebulaDBHelper;

import java.util.ArrayList;

/**
 * Lists the saved searches, word and date; a tap searches the word again on the dictionary screen.
 */
public class HistoryFragment extends Fragment {

	private ListView historyList;
	private ArrayList<NebulaContract.HistoryTable> entries;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_history, container, false);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		setUpInfoScreen();
	}

	private void setUpInfoScreen() {
		// Looked up through the activity, which works because by onStart the inflated layout is
		// part of the activity's view tree.
		historyList = (ListView) getActivity().findViewById(R.id.historyList);
		entries = new NebulaDBHelper(getActivity()).getHistoryTableEntryList();
		historyList.setAdapter(new ArrayAdapter<NebulaContract.HistoryTable>(getActivity(),
				android.R.layout.simple_list_item_2, android.R.id.text1, entries) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView recycles the row and writes the entry's toString into text1; both
				// texts are set after it, so that text is never seen.
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(android.R.id.text1)).setText(entries.get(position).getSearchWord());
				((TextView) row.findViewById(android.R.id.text2)).setText(entries.get(position).getSearchDate());
				return row;
			}
		});
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				App.setHistorySearchWord(entries.get(position).getSearchWord());
				((MainScreen) getActivity()).switchFragment(5);
			}
		});
	}
}
