/*
 * Lets the user type a letter pattern, see it echoed as one disabled box per character, pick a
 * length and an order mode, then POST a JSON query to a service and list the semicolon-separated
 * words it returns. onStart runs setUpInfoScreen, which wires the views; the text watcher keeps
 * searchWord and the echo row current, and the spinner listener sets length and sendLength. The
 * search button or the keyboard's search action calls performSearch, which fills the model field.
 * getPuzzleHelperWordList then starts a Timer task that hops to the main thread and launches the
 * AsyncTask. The task serializes model, posts it, and hands the parsed reply's data to parseData.
 */
package com.cylelin.nedirnedemek;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cylelin.nedirnedemek.model.PuzzleHelperModel;
import com.cylelin.nedirnedemek.model.PuzzleHelperResponseModel;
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
import org.apache.http.util.EntityUtils;

public class PuzzleHelperFragment extends Fragment implements View.OnClickListener {

	private Button puzzleHelperSearchBut;
	private LinearLayout enteredTextBox;
	private Spinner lengthSpinner;
	private RadioGroup radioGroup1;
	private ListView resultList;
	private EditText puzzleKey;
	private Tracker tracker;
	
	/**
	 * searchWord stays null until the text watcher first fires, and performSearch answers null
	 * with the prompt toast; serviceWord holds the part of the word shown in the echo row.
	 */
	private String searchWord, serviceWord = "";
	/**
	 * length caps how many characters the echo row shows, and is 20 when any length is allowed;
	 * sendLength is sent as harf_sayisi, where 0 means any length.
	 */
	private int length = 20;
	private int sendLength = 0;
	/**
	 * Holds the last reply split on ';'; list taps index into it, so it must match the adapter's
	 * rows.
	 */
	private String[] itemList;

	private PuzzleHelperModel model;

	/**
	 * Created with the fragment, so it posts to the looper of the thread that built the fragment;
	 * DownloadPuzzleHelperTask uses it to leave the timer thread.
	 */
	private Handler mHandler = new Handler();
	private Timer mTimer = null;

	/**
	 * Only one progress dialog is tracked. Each new download overwrites the reference.
	 */
	private ProgressDialog pDialog;

	/**
	 * Static, so all instances share it; each doInBackground replaces it with a fresh client.
	 */
	public static HttpClient httpclient;
	
	private boolean debugEnabled = false;

	public PuzzleHelperFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_puzzlehelper,
				container, false);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Gates every request, response and error log in this class.
		debugEnabled = App.isDebug();
		
		setUpInfoScreen();

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so a screen view is sent each time the fragment comes back to the
		// front.
		tracker = ((App) getActivity().getApplication()).getTracker();
    	if (tracker != null) {
    		Log.e("DT", "tracker send from birlanguage tools");
        	tracker.setScreenName(this.getClass().getSimpleName());
        	tracker.send(new HitBuilders.ScreenViewBuilder().build());
    	}else{
    		Log.e("DT", "tracker is null");
    	}
	}

	// sets up the puzzle helper screen
	private void setUpInfoScreen() {
		// Views are found through the activity, so this relies on the fragment's layout being
		// attached, which holds by onStart; setup runs again on each onStart.
		puzzleHelperSearchBut = (Button) getActivity().findViewById(
				R.id.puzzleHelperSearchBut);
		puzzleHelperSearchBut.setOnClickListener(this);

		enteredTextBox = (LinearLayout) getActivity().findViewById(
				R.id.enteredTextBox);
		lengthSpinner = (Spinner) getActivity().findViewById(R.id.lengthSpinner);
		lengthSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());

		radioGroup1 = (RadioGroup) getActivity().findViewById(R.id.radioGroup1);
		
		resultList = (ListView) getActivity().findViewById(R.id.resultList);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position,
	                long id) {
				AlertDialog.Builder diyalogOlusturucu = new AlertDialog.Builder(getActivity());

				// Shows the full text of the tapped result in a dialog that closes only through
				// its button.
				diyalogOlusturucu.setMessage(itemList[position])
						.setCancelable(false)
						.setPositiveButton("Tamam",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.dismiss();
									}
								});

				AlertDialog diyalogKutusu = diyalogOlusturucu.create();
				diyalogKutusu.show();
	        
			}
		});
		
		
		puzzleKey = (EditText) getActivity().findViewById(R.id.puzzleKey);
		
		// x butonu
		final Drawable x = getResources().getDrawable(android.R.drawable.presence_offline);
		
		// setCompoundDrawables draws with the drawable's own bounds, unlike the
		// WithIntrinsicBounds variant, so without these bounds the clear icon would not appear.
		x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());

		String phrase = "";
		
		puzzleKey.setText(phrase);
		puzzleKey.setCompoundDrawables(null, null, phrase.equals("") ? null : x, null);
		
		puzzleKey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while the field holds text.
				puzzleKey.setCompoundDrawables(null, null, puzzleKey.getText().toString().equals(
						"") ? null : x, null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Do nothing
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				if (s != null) {
					
					// Within the cap, every character is echoed. Example: limit 5 and "ab\nc" lose
					// the newline to give "abc", and createViews gets 3.
					if (s.length() <= length) {
						
						// Newlines are removed back to front so earlier indices stay valid after
						// each replace. Each replace triggers this watcher again, and that pass
						// removes the newlines left before i-1, so indexes past the shorter end are
						// skipped.
						for (int i = s.length(); i > 0; i--) {
							if (i > s.length()) {
								continue;
							}
							if (s.subSequence(i -1, i).toString().equals("\n")) {
								s.replace(i - 1, i, "");
							}
						}
					
						searchWord = s.toString();
						
						createViews(searchWord, s.length());
					} else {
						
						// Only the first length characters are scanned for newlines, so any after
						// the limit stay in searchWord. The passes that the replaces start may
						// leave fewer characters than the limit.
						for (int i = length; i > 0; i--) {
							if (i > s.length()) {
								continue;
							}
							if (s.subSequence(i -1, i).toString().equals("\n")) {
								s.replace(i - 1, i, "");
							}
						}
						
						searchWord = s.toString();
						
						createViews(searchWord, Math.min(length, s.length()));
					}
				} else {
					searchWord = "";
				}
				
			}
		});
		
		// x butonu calismasi icin gerekiyor
		puzzleKey.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 is the right-hand drawable; with no icon the touch passes straight
				// through.
				if (puzzleKey.getCompoundDrawables()[2] == null) {
			          return false;
			     }
			     if (event.getAction() != MotionEvent.ACTION_UP) {
			          return false;
			     }
			     // A touch counts as hitting the icon when x lies within the icon's width left of
			     // the right padding: width 400, padding 10 and icon 30 clear the field for x
			     // above 360. Returning false lets the EditText still handle the touch.
			     if (event.getX() > puzzleKey.getWidth() - puzzleKey.getPaddingRight() - x.getIntrinsicWidth()) {
			    	 // Clearing the text runs the watcher, which empties the echo row and sets
			    	 // searchWord to an empty string.
			    	 puzzleKey.setText("");
			    	 puzzleKey.setCompoundDrawables(null, null, null, null);
			    	
			     }
			     return false;
			}
			
		});

		puzzleKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search action does the same as the search button.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch(searchWord);
					removeKeyboard();
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Rebuilds the echo row from scratch. length must not exceed searchWord's length, or substring
	 * throws. The callers pass s.length() or the spinner limit, whichever is smaller.
	 */
	protected void createViews(final String s, final int length) {
		
		enteredTextBox.removeAllViews();
		
		serviceWord = searchWord.substring(0,length);
		
		for (int i = 0; i < length; i++) {
			EditText character = new EditText(getActivity());
			character.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			character.setText(String.valueOf(s.charAt(i)));
			character.setTextSize(13);
			character.setEnabled(false);
			character.setEms(1);
			character.setBackgroundResource(R.drawable.rectangle);
			enteredTextBox.addView(character);
			
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.puzzleHelperSearchBut:
			if(debugEnabled){
				Log.e("DT","serviceWord : " + serviceWord + " and searchword : " + searchWord);
			}
			performSearch(searchWord);
			removeKeyboard();
			break;
		}
	}

	/**
	 * Sends the whole searchWord, not the capped serviceWord. An empty string does nothing, and
	 * null shows the prompt toast.
	 */
	private void performSearch(final String word) {
		
		if (word != null) {
			if (word.length() > 0) {
				// The model must be complete before the download starts, because doInBackground
				// serializes this field when it runs.
				model = new PuzzleHelperModel(word);
				String sira = getSira();
				model.setSira(sira);
				model.setHarf_sayisi(sendLength);
				getPuzzleHelperWordList();
			}
		} else {
			// editTextBos
			Toast.makeText(getActivity(), "Lütfen aramak istediğiniz kelimeyi giriniz.", Toast.LENGTH_LONG)
					.show();
		}
		
	}

	/**
	 * Returns null when no button is checked. The mode is chosen by the checked button's label:
	 * "Sırası Önemli" maps to "sirali", and any other label maps to "sirasiz".
	 */
	private String getSira() {
		String sira = null;
		
		if (radioGroup1.getCheckedRadioButtonId() != -1) {
			  int id= radioGroup1.getCheckedRadioButtonId();
			  View radioButton = radioGroup1.findViewById(id);
			  int radioIndex = radioGroup1.indexOfChild(radioButton);
			  RadioButton btn = (RadioButton) radioGroup1.getChildAt(radioIndex);
			  String selection = (String) btn.getText();
			  if (selection.equals("Sırası Önemli")) {
				  sira = "sirali";
			  } else {
				  sira = "sirasiz";
			  }
		}
		
		return sira;
	}

	public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			
			boolean fail = false;
			int value = 20;
			
			// An item containing "Farketmez" means any length. Otherwise its first two characters
			// are parsed: for an item such as "12 harf" the result is 12, while for "7 harf" "7 "
			// fails to parse and the first character gives 7.
			if (parent.getItemAtPosition(pos).toString().contains("Farketmez")) {
				length = 20;
				sendLength = 0;
				
			} else {
				
				try {
					value = Integer.parseInt(parent.getItemAtPosition(pos).toString().substring(0, 2));
				} catch (NumberFormatException e) {
					fail = true;
				}

				if(fail) {
					value = Integer.parseInt(parent.getItemAtPosition(pos).toString().substring(0,1));
				}
			
				// The echo row is not rebuilt here; the new cap applies from the next text change.
				length = value;
				sendLength = value;
				
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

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

	// fetches matching words from the service
	private void getPuzzleHelperWordList() {

		// Cancelling drops a previous task that has not run yet. A cancelled Timer cannot schedule
		// again, so a new one is made, and it runs the task after 1 ms.
		if (mTimer != null) {
			mTimer.cancel();
		}

		// recreate new
		mTimer = new Timer();

		// schedule task
		mTimer.schedule(new DownloadPuzzleHelperTask(), 1);
	}

	// starts the download on the main thread
	class DownloadPuzzleHelperTask extends TimerTask {
		@Override
		public void run() {
			// The timer runs on its own thread, so the start is posted to the main thread, where
			// AsyncTask.execute and the progress dialog in onPreExecute must run.
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					new DownloadPuzzleHelperTaskExec()
							.execute(Constants.GET_PUZZLE_HELPER);
				}
			});
		}
	}

	class DownloadPuzzleHelperTaskExec extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			// before execution
			pDialog = ProgressDialog.show(getActivity(),
					"Sonuçlar Alınıyor", "Lütfen Bekleyiniz...",
					true);
			// The dialog cannot be cancelled, so it stays up until one of the dismiss calls in
			// this task.
			pDialog.setCancelable(false);

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... uri) {

			String responseString = null;
			try {

				// A fresh client is made per request, and the finally block shuts down its
				// connection manager whether or not the call succeeded.
				httpclient = new DefaultHttpClient();

				HttpPost httppost = new HttpPost(uri[0]);

				ObjectMapper mapper = new ObjectMapper();

				// Serializes the model that performSearch set just before scheduling.
				String json = mapper.writeValueAsString(model);

				StringEntity se = new StringEntity(json, "UTF-8");
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader("Content-Type", "application/json;charset=UTF-8"));
				httppost.setEntity(se);
				
				if(debugEnabled){
					Log.d("AGENT", "send json is from puzzlehelper --> "
							+ json);
				}
				
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entitys = response.getEntity();

				// A missing entity leaves responseString null, which onPostExecute treats as a
				// connection failure.
				if (entitys != null) {
					responseString = EntityUtils.toString(entitys, "UTF-8");
				}

			} catch (ClientProtocolException e) {

				// After an exception responseString stays null, so onPostExecute shows the
				// connection toast.
				if(debugEnabled){
					Log.e("AGENT", "ClientProtocolExpection: " + e);
				}

				pDialog.dismiss();

			} catch (IOException e) {

				if(debugEnabled){
					Log.e("AGENT", "IOExpection : " + e);
				}

				pDialog.dismiss();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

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

			if (result != null && result.length() > 0) {
				
				if(debugEnabled){
					Log.e("DT result message", result);
				}
				

				// Parsing starts at the reply's second character; the first character is always
				// skipped, so "Xabc" is parsed as "abc".
				String s = result.substring(1);

				ObjectMapper mapper = new ObjectMapper();

				// Fields in the reply that PuzzleHelperResponseModel lacks are ignored rather than
				// failing the mapping.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

				PuzzleHelperResponseModel info = null;

				try {

					info = mapper.readValue(s, PuzzleHelperResponseModel.class);

				} catch (JsonParseException e) {
					e.printStackTrace();
					
					if(debugEnabled){
						Log.e("DT", "e mesajı" + e.toString());
						Log.e("DT", "json format of response field is wrong. Cannot parse it.");
					}
						
					pDialog.dismiss();
				} catch (JsonMappingException e) {
					e.printStackTrace();
						
					if(debugEnabled){
						Log.e("DT", "JSONMapping Expection occured. Either sent data is wrong or mapper in app is wrong.");
					}	
					
					pDialog.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					
					if(debugEnabled){
						Log.e("DT", "IOExpection occured when mapping response from service.");
					}	
					
					pDialog.dismiss();
				}

				if (info != null) {

					// Only code 200 together with status "OK" counts as success; any other reply,
					// like a parse failure that leaves info null, shows the connection toast.
					if (info.getCode() == 200 && info.getStatus().equals("OK")) {
						
						if(debugEnabled){
							Log.e("DT", "info data" + info.getData());
						}
						

						parseData(info.getData());

						pDialog.dismiss();
						
					} else {
						Toast.makeText(
								getActivity(),
								"Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz.",
								Toast.LENGTH_LONG).show();

						pDialog.dismiss();
					}

				} else {

					Toast.makeText(
							getActivity(),
							"Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz.",
							Toast.LENGTH_LONG).show();

					pDialog.dismiss();
				}

			} else {

				Toast.makeText(
						getActivity(),
						"Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz.",
						Toast.LENGTH_LONG).show();

				pDialog.dismiss();

			}

		}

	}

	public void parseData(final String data) {
		
		resultList.setAdapter(null);
		
		// Each ';'-separated piece becomes a row: "elma;armut" gives two rows, while an empty
		// string gives a single empty row.
		itemList = data.split(";");
				
		ArrayAdapter<String> veriAdaptoru = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1,
				android.R.id.text1,
				itemList);
		resultList.setAdapter(veriAdaptoru);
		
	}
	
	// keyboard hide
	protected void removeKeyboard() {
		// Clearing focus first keeps the field from taking the keyboard back; the keyboard is then
		// hidden through the field's window token.
		puzzleKey.clearFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(puzzleKey.getWindowToken(), 0);
	}
}
