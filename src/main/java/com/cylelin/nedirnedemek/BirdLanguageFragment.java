/*
 * Sends text the user types to a remote conversion service and shows the reply under the entry
 * field. setUpInfoScreen, run from onStart, wires the views; the search key and the convert button
 * both build a BirdLanguageModel from sendText and the radio choice, then call
 * getBirdLanguageWordList. That method sends an analytics event and schedules
 * DownloadBirdLanguageTask on mTimer, which posts to mHandler to start
 * DownloadBirdLanguageTaskExec. The task posts the model as JSON in the background and, back on
 * the UI thread, parses the reply into convertedText, dismissing the progress dialog on every
 * outcome.
 */
package com.cylelin.nedirnedemek;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cylelin.nedirnedemek.model.BirdLanguageModel;
import com.cylelin.nedirnedemek.model.BirdLanguageResponseModel;
import com.cylelin.nedirnedemek.utilities.Constants;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class BirdLanguageFragment extends Fragment implements View.OnClickListener {

	/**
	 * Mirror of the entry text kept by the TextWatcher; both send paths read this field, not the
	 * EditText.
	 */
	private String sendText = "";
	private EditText birdLanguageEntry;
	/**
	 * Rebuilt before each send and serialised by doInBackground, so it must be set before the task
	 * is started.
	 */
	private BirdLanguageModel model;
	private LinearLayout convertBox;
	private Button convertBut;
	private RadioGroup radioGroup1;
	private TextView convertedText;

	private Tracker tracker;

	private Handler mHandler = new Handler();
	/**
	 * getBirdLanguageWordList cancels any earlier timer before making a new one, so only the
	 * latest request is pending; onDestroy cancels the last one.
	 */
	private Timer mTimer = null;

	/**
	 * Replaced by every request in doInBackground, whose finally block shuts down its connection
	 * manager.
	 */
	public static HttpClient httpclient;

	private ProgressDialog pDialog;

	/**
	 * Copied from App.isDebug in onStart; it gates the request and response logging in the task.
	 */
	private boolean debugEnabled = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_birdlanguage, container, false);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		debugEnabled = App.isDebug();
		setUpInfoScreen();
	}

	@Override
	public void onResume() {
		super.onResume();
		tracker = ((App) getActivity().getApplication()).getTracker();
		if (tracker != null) {
			Log.e("DT", "tracker send from birlanguage tools");
			tracker.setScreenName(this.getClass().getSimpleName());
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		} else {
			Log.e("DT", "tracker is null");
		}
	}

	private void setUpInfoScreen() {
		convertBox = (LinearLayout) getActivity().findViewById(R.id.convertBox);
		convertBut = (Button) getActivity().findViewById(R.id.convertBut);
		convertBut.setOnClickListener(this);
		radioGroup1 = (RadioGroup) getActivity().findViewById(R.id.radioGroup1);
		convertedText = (TextView) getActivity().findViewById(R.id.convertedText);
		birdLanguageEntry = (EditText) getActivity().findViewById(R.id.birdLanguageEntry);
		// The clear icon; its bounds are set by hand because setCompoundDrawables draws a drawable
		// with the bounds it already has.
		final Drawable x = getResources().getDrawable(android.R.drawable.presence_offline);
		x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());
		// A restart keeps the text that the user entered.
		String value = birdLanguageEntry.getText().toString();
		birdLanguageEntry.setText(value);
		// The clear icon shows only while the field holds text.
		birdLanguageEntry.setCompoundDrawables(null, null, value.equals("") ? null : x, null);

		birdLanguageEntry.addTextChangedListener(new TextWatcher() {

			// A null Editable counts as empty text.
			public void afterTextChanged(Editable s) {
				if (s != null) {
					sendText = s.toString();
				} else {
					sendText = "";
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Runs on every edit, so the clear icon appears with the first character and goes
				// when the field empties.
				birdLanguageEntry.setCompoundDrawables(null, null, birdLanguageEntry
						.getText().toString().equals("") ? null : x, null);

			}
		});

		birdLanguageEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action sends; any other action returns false and
				// keeps its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					removeKeyboard();

					if (sendText.length() > 0) {
						model = new BirdLanguageModel(sendText);
						int nereye = getNereyeValue();
						// 0 means no radio button is checked; then nothing is sent and no message
						// is shown.
						if (nereye != 0) {
							model.setNereye(nereye);
							getBirdLanguageWordList();
							convertBox.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(getActivity(),
								"Lütfen çevirmek istediğiniz kelimeyi yazınız.",
								Toast.LENGTH_SHORT).show();
					}

					handled = true;
				}
				return handled;
			}
		});

		birdLanguageEntry.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 of getCompoundDrawables is the right-hand drawable, the order being
				// left, top, right, bottom.
				final int DRAWABLE_RIGHT = 2;

				if (birdLanguageEntry.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// A release on the icon area clears the field; with width 600, right
						// padding 20 and a 48-wide icon, any x above 532 clears.
						if (event.getX() > birdLanguageEntry.getWidth()
								- birdLanguageEntry.getPaddingRight() - x.getIntrinsicWidth()) {
							birdLanguageEntry.setText("");
							birdLanguageEntry.setCompoundDrawables(null, null, null, null);
						}
					}
				}
				// Returning false lets the EditText handle the touch as well, so focus and cursor
				// placement still work.
				return false;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.convertBut:
				removeKeyboard();

				// Same send path as the search-key handler in setUpInfoScreen, with the same rules
				// for empty text and no radio choice.
				if (sendText.length() > 0) {
					model = new BirdLanguageModel(sendText);
					int nereye = getNereyeValue();
					if (nereye != 0) {
						model.setNereye(nereye);
						getBirdLanguageWordList();
						convertBox.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(getActivity(),
							"Lütfen çevirmek istediğiniz kelimeyi yazınız.",
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A timer's thread lives until the timer is cancelled.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	private int getNereyeValue() {
		int nereye = 0;

		// getCheckedRadioButtonId gives -1 when no button is checked, leaving the result at 0.
		if (radioGroup1.getCheckedRadioButtonId() != -1) {
			int id = radioGroup1.getCheckedRadioButtonId();
			View radioButton = radioGroup1.findViewById(id);
			int radioIndex = radioGroup1.indexOfChild(radioButton);
			RadioButton btn = (RadioButton) radioGroup1.getChildAt(radioIndex);
			String selection = (String) btn.getText();
			// A checked button whose label equals this exact string gives 1; any other checked
			// button gives 2.
			if (selection.equals("Kuş Diline Çevir")) {
				nereye = 1;
			} else {
				nereye = 2;
			}
		}
		return nereye;
	}

	private void getBirdLanguageWordList() {
		if (tracker != null) {
			Log.e("DT", "get tracker");
			// The event's action carries the text being sent, and its label names this screen.
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Kuş Dili Çevirme")
					.setAction(sendText)
					.setLabel("Screen : " + this.getClass().getSimpleName())
					.build());
		} else {
			Log.e("DT", "tracker is null");
		}

		if (mTimer != null) {
			mTimer.cancel();
		}
		// A cancelled Timer cannot take new tasks, so each call makes a fresh one.
		mTimer = new Timer();
		DownloadBirdLanguageTask task = new DownloadBirdLanguageTask();
		// The delay is 1 ms, so the task runs almost at once on the timer's own thread.
		mTimer.schedule(task, 1);

	}

	public void parseData(String data) {
		convertedText.setText(data);
	}

	protected void removeKeyboard() {
		birdLanguageEntry.clearFocus();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(birdLanguageEntry.getWindowToken(), 0);
	}

	/**
	 * Runs on the Timer's thread and posts to mHandler, so the AsyncTask is started on the looper
	 * thread that mHandler was built on, as AsyncTask needs for execute.
	 */
	class DownloadBirdLanguageTask extends TimerTask {
		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					new DownloadBirdLanguageTaskExec()
							.execute(Constants.GET_BIRD_LANGUAGE);
				}
			});
		}
	}

	class DownloadBirdLanguageTaskExec extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// Non-cancellable, so the user waits until onPostExecute or a catch block dismisses
			// it.
			pDialog = ProgressDialog.show(getActivity(), "Yoklama Bilgileri Yollanıyor",
					"Lütfen Bekleyiniz...", true);
			pDialog.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... uri) {
			String responseString = null;
			try {

				// A new client for each request; the finally block below shuts down its
				// connections.
				httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(uri[0]);

				ObjectMapper mapper = new ObjectMapper();
				// Jackson turns the current model into the JSON request body.
				String data = mapper.writeValueAsString(model);

				// The body is encoded as UTF-8 and marked as JSON.
				StringEntity se = new StringEntity(data, HTTP.UTF_8);
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json;charset=UTF-8"));
				httppost.setEntity(se);

				if (debugEnabled) {
					Log.d("AGENT", "send json is from sendyoklama --> " + data);
				}

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entitys = response.getEntity();

				if (entitys != null) {
					// Reads the whole body as a UTF-8 string; with no entity, responseString stays
					// null.
					responseString = EntityUtils.toString(entitys, HTTP.UTF_8);
				}

			} catch (ClientProtocolException e) {
				if (debugEnabled) {
					Log.e("AGENT", "ClientProtocolExpection: " + e);
				}
				pDialog.dismiss();
			} catch (IOException e) {
				if (debugEnabled) {
					Log.e("AGENT", "IOExpection : " + e);
				}
				pDialog.dismiss();
			} finally {
				// Runs on success and on either failure, so connections are released every time.
				httpclient.getConnectionManager().shutdown();
			}

			// Returns null on a network failure. onPostExecute shows the connection toast for that
			// and for an empty body.
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The screen may have gone while the request ran (a rotation, say): nothing is left to
			// show the reply on, and the dialog's window went with its activity.
			if (getActivity() == null) {
				return;
			}
			// A null or empty result takes the connection toast at the end.
			if (result != null && result.length() > 0) {
				if (debugEnabled) {
					Log.e("DT result message", result);
				}
				// Drops the first character of the response before parsing.
				String s = result.substring(1);

				ObjectMapper mapper = new ObjectMapper();
				// By default, the ObjectMapper will FAIL_ON_UNKNOWN_PROPERTIES ...
				// so we need to disable this feature.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				BirdLanguageResponseModel info = null;
				try {
					// On any of the parse failures below info stays null, which leads to the
					// connection toast.
					info = mapper.readValue(s, BirdLanguageResponseModel.class);

				} catch (JsonParseException e) {
					e.printStackTrace();
					if (debugEnabled) {
						Log.e("DT", "e mesajı" + e.toString());
						Log.e("DT", "json format of response field is wrong. Cannot parse it.");
					}
					pDialog.dismiss();
				} catch (JsonMappingException e) {
					e.printStackTrace();
					if (debugEnabled) {
						Log.e("DT",
								"JSONMapping Expection occured. Either sent data is wrong or mapper in app is wrong.");
					}
					pDialog.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					if (debugEnabled) {
						Log.e("DT", "IOExpection occured when mapping response from service.");
					}

					pDialog.dismiss();
				}
				if (info != null) {
					// Success needs both code 200 and status "OK"; any other reply shows the
					// connection toast instead of the data.
					if (info.getCode() == 200 && info.getStatus().equals("OK")) {
						if (debugEnabled) {
							Log.e("DT", "info data" + info.getData());
						}
						// The service's data field is placed into convertedText as given.
						parseData(info.getData());
						pDialog.dismiss();
					} else {
						Toast.makeText(getActivity(),
								"Internete bağlı olduğunuzdan emin olunuz.", Toast.LENGTH_LONG)
								.show();
						pDialog.dismiss();
					}

				} else {
					Toast.makeText(getActivity(),
							"Internete bağlı olduğunuzdan emin olunuz.", Toast.LENGTH_LONG)
							.show();
					pDialog.dismiss();
				}
			} else {
				Toast.makeText(getActivity(),
						"Internete bağlı olduğunuzdan emin olunuz.", Toast.LENGTH_LONG)
						.show();
				pDialog.dismiss();
			}
		}
	}

}
