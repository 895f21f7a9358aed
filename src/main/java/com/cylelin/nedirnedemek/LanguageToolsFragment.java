/*
 * Shows two tool buttons, each of which asks the hosting MainScreen to switch to another fragment
 * by index. Each resume reports a screen view, named after this class, to the application's
 * analytics tracker.
 */
package com.cylelin.nedirnedemek;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LanguageToolsFragment extends Fragment implements View.OnClickListener {

	private Button puzzleHelper;
	private Button birdLanguageHelper;
	
	private Tracker tracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_languagetools, container, false);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, finding the buttons again and reattaching their listeners.
		setUpInfoScreen();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		tracker = ((App) getActivity().getApplication()).getTracker();
		// The tracker from App may be null; then nothing is sent and only a log line is written.
		if (tracker != null) {
			Log.e("DT", "tracker send from language tools");
			tracker.setScreenName(getClass().getSimpleName());
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		else {
			Log.e("DT", "tracker is null");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void setUpInfoScreen() {
		puzzleHelper = (Button) getActivity().findViewById(R.id.puzzleHelper);
		puzzleHelper.setOnClickListener(this);

		birdLanguageHelper = (Button) getActivity().findViewById(R.id.birdLanguageHelper);
		birdLanguageHelper.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both casts assume the host activity is a MainScreen.
		case R.id.puzzleHelper:
			((MainScreen)getActivity()).switchFragment(1);
			break;

		case R.id.birdLanguageHelper:
			((MainScreen)getActivity()).switchFragment(2);
			break;
		}
	}
}
