/*
 * Runs the settings screen: it shows the app version, keeps the save-history checkbox in sync with
 * SharedPreferences and the App flag, clears the history table, and opens the about, legal and
 * developers dialogs. onStart must load prefs before setUpInfoScreen reads the saved flag.
 * showDialog puts a MyDialogFragment under the tag "dialog" on a back-stack entry also named
 * "dialog", which the dialog's button pops to close itself.
 */
package com.cylelin.nedirnedemek;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylelin.nedirnedemek.db.NebulaContract;
import com.cylelin.nedirnedemek.db.NebulaDBHelper;
import com.cylelin.nedirnedemek.utilities.Constants;

public class SettingsFragment extends Fragment implements
		View.OnClickListener {

	private TextView appVersion;
	private LinearLayout aboutPage, legalPage, developerPage, ll2;
	private CheckBox historyChecker;

	private SharedPreferences prefs;

	public SettingsFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings, container,
				false);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Loaded before setUpInfoScreen, which reads SAVE_HISTORY from it.
		prefs = this.getActivity().getSharedPreferences(Constants.PREFS_NAME,
				Context.MODE_PRIVATE);

		setUpInfoScreen();

	}

	// sets up the settings screen
	private void setUpInfoScreen() {
		aboutPage = (LinearLayout) getActivity().findViewById(R.id.aboutPage);
		aboutPage.setOnClickListener(this);

		legalPage = (LinearLayout) getActivity().findViewById(R.id.legalPage);
		legalPage.setOnClickListener(this);

		developerPage = (LinearLayout) getActivity().findViewById(
				R.id.developerPage);
		developerPage.setOnClickListener(this);
		
		appVersion = (TextView) getActivity().findViewById(R.id.appVersion);
		// Shown as "vNot Available" when the package lookup fails.
		String version = "Not Available";
		try {
			version = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
		}
		appVersion.setText("v" + version);

		ll2 = (LinearLayout) getActivity().findViewById(R.id.ll2);
		ll2.setOnClickListener(this);

		historyChecker = (CheckBox) getActivity()
				.findViewById(R.id.historyChecker);
		// The default is true, so history is saved until the user unticks the box.
		if (prefs.getBoolean(Constants.SAVE_HISTORY, true)) {
			historyChecker.setChecked(true);
		} else {
			historyChecker.setChecked(false);
		}

		historyChecker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click writes the preference and updates the App flag to the same value,
				// keeping the two in step.
				if (historyChecker.isChecked()) {
					prefs.edit().putBoolean(Constants.SAVE_HISTORY, true)
							.apply();
					App.setSaveHistoryCheck(true);

				} else {
					prefs.edit().putBoolean(Constants.SAVE_HISTORY, false)
							.apply();
					App.setSaveHistoryCheck(false);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ll2:

			NebulaDBHelper dbHelper = new NebulaDBHelper(getActivity());

			// Clears the history table. The helper is closed right after, within the same click.
			dbHelper.deleteAllEntriesFromDB(NebulaContract.HistoryTable.TABLE_NAME);
			dbHelper.close();

			Toast.makeText(getActivity(),
					"Geçmiş temizlendi!", Toast.LENGTH_LONG).show();
			break;

		case R.id.aboutPage:
			showDialog(R.layout.layout_dialog);
			break;

		case R.id.legalPage:
			showDialog(R.layout.layout_dialog_legal);
			break;

		case R.id.developerPage:
			showDialog(R.layout.layout_dialog_developers);
			break;

		default:
			break;

		}

	}

	void showDialog(int layoutResID) {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// A dialog already under the tag is removed in the same transaction, so only one is shown
		// at a time.
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");

		if (prev != null) {

			ft.remove(prev);
		}
		// The named entry lets the back button or the dialog's button pop the dialog off again.
		ft.addToBackStack("dialog");

		// call dialog
		DialogFragment newFragment = MyDialogFragment.newInstance(layoutResID);

		// show adds the fragment under the tag and commits the transaction.
		newFragment.show(ft, "dialog");

	}

	// customized dialog fragment
	public static class MyDialogFragment extends DialogFragment {

		int _layoutResID;

		String _content;
		String _title;

		/**
		 * The layout id travels in the arguments, so it is restored with the fragment when it is
		 * recreated, and onCreate reads it back.
		 */
		static MyDialogFragment newInstance(int layoutResID) {

			MyDialogFragment f = new MyDialogFragment();

			Bundle args = new Bundle();

			args.putInt("resid", layoutResID);

			f.setArguments(args);

			return f;

		}

		// on creating fragment
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			_layoutResID = getArguments().getInt("resid");

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// requestFeature must be called before the window gets its content, which is why the
			// title is hidden here in onCreateView.
			View v = inflater.inflate(_layoutResID, container, false);

			// hides the default dialog title, the layout brings its own
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			// close btn
			Button okBut = (Button) v.findViewById(R.id.okBut);
			// cancel
			okBut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// delete from back stack
					getActivity().getSupportFragmentManager().popBackStack(
							"dialog",
							FragmentManager.POP_BACK_STACK_INCLUSIVE);

				}
			});

			return v;
		}
	}

}
