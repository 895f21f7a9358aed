/*
 * Runs a dictionary search screen: the user types a word, the fragment posts it as JSON to a
 * search service, and the reply is laid out either as up to four groups of numbered meanings or as
 * a tappable list of similar words. onStart looks up the views and wires the listeners in
 * setUpInfoScreen, then replays any word left in App by startHistorySearch. Every search goes
 * through performSearch, which checks connectivity, sends an analytics event, starts the request
 * through getWordInfo and may store the word in the history table. getWordInfo hands off from a
 * Timer thread to the handler's thread and then to an AsyncTask, whose onPostExecute maps the
 * reply and calls parseData. The text watcher keeps the searchWord field in step with the box, and
 * the request body is the model field that performSearch sets before the request starts.
 */
package com.cylelin.nedirnedemek;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cylelin.nedirnedemek.adapter.CustomAutoCompleteAdapter;
import com.cylelin.nedirnedemek.db.NebulaContract;
import com.cylelin.nedirnedemek.db.NebulaDBHelper;
import com.cylelin.nedirnedemek.model.AutoCompleteModel;
import com.cylelin.nedirnedemek.model.AutoCompleteSuggessionModel;
import com.cylelin.nedirnedemek.model.SearchWord;
import com.cylelin.nedirnedemek.model.SearchWordResponse;
import com.cylelin.nedirnedemek.model.SearchWordResponse.Data;
import com.cylelin.nedirnedemek.model.SearchWordResponse.Data.Kelime;
import com.cylelin.nedirnedemek.utilities.Constants;
import com.cylelin.nedirnedemek.utilities.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWordFragment extends Fragment implements OnClickListener {

	/**
	 * Headers for the result groups: w1 to w4 show the word of each of the four meaning groups,
	 * and w5 is shown only when no direct result came back.
	 */
	private TextView w1,w2,w3,w4,w5;
	private ImageView searchButton;
	private AutoCompleteTextView searchBox;
	/**
	 * Replaced by a new client on every request in doInBackground and shut down in that method's
	 * finally block.
	 */
	public static HttpClient httpclient;	
	private ScrollView mainScroll;
	private LinearLayout box,lv1,lv2,lv3,lv4;
	private ListView lv5;
	/**
	 * Clickable labels for groups two to four; onClick searches again for the word shown in the
	 * matching header.
	 */
	private TextView ndm2,ndm3,ndm4;
	private CustomAutoCompleteAdapter adapter;	
	private String[] autoSuggessionArray;
	private AutoCompleteSuggessionModel aModel;
	private ArrayAdapter<String> suggestAdapter;
	/**
	 * The box text with newlines removed, written by afterTextChanged. performSearch goes on only
	 * when this field is non-empty, whatever word it is passed.
	 */
	private String searchWord;
	private Filter filter;
	/**
	 * The request body: set by performSearch on the UI thread and serialized by doInBackground on
	 * a worker thread.
	 */
	private SearchWord model;
	private Tracker tracker;	
	private SharedPreferences prefs;	
	private NebulaDBHelper dbHelper;
	private boolean dataAdded = false;	
	private MediaPlayer mediaPlayer;		
	/**
	 * Bound to the looper of the thread that creates the fragment; DownloadSearchWordTask posts
	 * through it so the AsyncTask is started on that thread rather than on the timer thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Holds at most one timer; getWordInfo cancels the previous one before it schedules a new one,
	 * and onDestroy cancels the last one.
	 */
	private Timer mTimer = null;	
	
	/**
	 * Read from App in onStart; it gates the logging of request and response bodies.
	 */
	private boolean enableDebug = false;			
	
	/**
	 * Android needs a public no-argument constructor to recreate a fragment.
	 */
	public SearchWordFragment() {
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is not attached here (false), because the fragment manager attaches it; the
        // container only supplies the layout parameters.
        View rootView = inflater.inflate(R.layout.fragment_searchword, container, false);
        
        return rootView;
    }
	
	private boolean autoCompleteSearchStarted = false;
	
	@Override
	public void onResume() {
	
		super.onResume();
		
		// Fetched again on each resume; the same tracker is used later by performSearch to send
		// search events.
		tracker = ((App)getActivity().getApplication()).getTracker();
		if(tracker != null)
		{
			Log.e("DT", "get tracker");
			tracker.setScreenName(getClass().getSimpleName());
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		else
		{
			Log.e("DT", "tracker is null");
		}
	}	
	
	
	@Override
	public void onStart() {
		
		super.onStart();					
		
		// The fields below are set up again on each start, so they match the activity the fragment
		// is attached to at that time.
		enableDebug = App.isDebug();
		
		dbHelper = new NebulaDBHelper(getActivity());
		
		prefs = getActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);									
		
		// Must run before startHistorySearch, because it assigns searchBox, which
		// startHistorySearch writes to.
		setUpInfoScreen();	
		
		
		startHistorySearch();
		
		dataAdded = false;
	}	
	
	/**
	 * Runs a search for a word that App holds for replay; an empty word does nothing. setText
	 * fires the text watcher at once, which fills searchWord, so performSearch's non-empty check
	 * passes. The word is then cleared so the next onStart does not search again.
	 */
	private void startHistorySearch()
	{
		String word = App.getHistorySearchWord();
		if(word.length() > 0)
		{
			searchBox.setText(word);
			removeKeyboard();
			performSearch(word);
			
			App.setHistorySearchWord("");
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
	
	@Override
	public void onPause() {
		super.onPause();
		// setUpInfoScreen builds a new adapter on the next onStart.
		adapter = null;		
	}

	//opening screen
	private void setUpInfoScreen(){		
		
		// The views are found through the activity, and every result view starts hidden, so the
		// screen shows only the search box until a reply arrives. The three labels route their
		// clicks to this fragment's onClick.
		mainScroll = (ScrollView) getActivity().findViewById(R.id.mainScroll);
		mainScroll.requestFocus();
		w1 = (TextView)getActivity().findViewById(R.id.word1);
		w1.setVisibility(View.GONE);
		
		w2 = (TextView)getActivity().findViewById(R.id.word2);
		w2.setVisibility(View.GONE);		
		
		w3 = (TextView)getActivity().findViewById(R.id.word3);
		w3.setVisibility(View.GONE);		
		
		w4 = (TextView)getActivity().findViewById(R.id.word4);
		w4.setVisibility(View.GONE);		
		
		w5 = (TextView)getActivity().findViewById(R.id.word5);
		w5.setVisibility(View.GONE);		
		
		ndm2 = (TextView)getActivity().findViewById(R.id.ndm2);
		ndm2.setVisibility(View.GONE);
		ndm2.setOnClickListener(this);
		
		ndm3 = (TextView)getActivity().findViewById(R.id.ndm3);		
		ndm3.setVisibility(View.GONE);
		ndm3.setOnClickListener(this);
		
		ndm4 = (TextView)getActivity().findViewById(R.id.ndm4);
		ndm4.setVisibility(View.GONE);
		ndm4.setOnClickListener(this);
		 
		lv1 = (LinearLayout)getActivity().findViewById(R.id.lv1);
		lv1.setVisibility(View.GONE);
		lv2 = (LinearLayout)getActivity().findViewById(R.id.lv2);
		lv2.setVisibility(View.GONE);
		lv3 = (LinearLayout)getActivity().findViewById(R.id.lv3);
		lv3.setVisibility(View.GONE);
		lv4 = (LinearLayout)getActivity().findViewById(R.id.lv4);
		lv4.setVisibility(View.GONE);
		lv5 = (ListView)getActivity().findViewById(R.id.lv5);
		lv5.setVisibility(View.GONE);
		
		
		box = (LinearLayout)getActivity().findViewById(R.id.box);
		searchBox = (AutoCompleteTextView)getActivity().findViewById(R.id.searchBox);	
		
		// The clear icon shown at the right end of the box while it has text. Its bounds are set
		// here because setCompoundDrawables draws a drawable at its own bounds.
		final Drawable x = getResources().getDrawable(android.R.drawable.presence_offline);
		x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());

		String value = "";
					
		searchBox.setText(value);		
		// Suggestions drop down only from the third typed character onward.
		searchBox.setThreshold(3);	
		
		
		// value is empty, so the box starts without the clear icon.
		searchBox.setCompoundDrawables(null, null,  value.equals("") ? null : x, null);
		
		// The suggestion adapter starts with an empty list.
		adapter = new CustomAutoCompleteAdapter(getActivity(),R.layout.auto_layout, new ArrayList<AutoCompleteModel>()); 
		
		searchBox.setAdapter(adapter);		
		
		searchBox.addTextChangedListener(new TextWatcher() {			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
	
				// Shows the clear icon while the box has text and removes it once the box is
				// empty.
				searchBox.setCompoundDrawables(null, null, searchBox.getText().toString().equals("") ? null : x, null);
			}			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}		

			@Override
			public void afterTextChanged(Editable s) {
				
				if(s != null)
				{
					int strLength = s.length();
					
					// Walks from the end so removing a newline at i-1 leaves the indexes still to
					// be visited unchanged. s.replace fires this watcher again, and that pass
					// removes the newlines left before i-1, so indexes past the shorter end are
					// skipped.
					for(int i = strLength;i > 0;i--)
					{
						if(i > s.length())
						{
							continue;
						}
						String element = s.subSequence(i-1, i).toString();
						if(element.equals("\n"))
						{
							s.replace(i-1, i, "");
						}
					}					
					
					// Trace for a pasted "ab\n": at i = 3 the newline is removed, the nested
					// watcher pass finds no newline and stores "ab", and i = 2 and i = 1 find
					// letters, so searchWord ends as "ab".
					searchWord = s.toString();
				}					
				else
				{
					searchWord = "";
				}				
	
				// Puts the cursor at the end, after the second character for "ab", so that a
				// removed newline does not leave it somewhere in the middle.
				if(searchWord.length() > 0)
				{
					searchBox.setSelection(searchWord.length());
				}			
			}					
		});        
		 

	    // Only the keyboard's search action starts a search; other actions return false and keep
	    // their default handling.
	    searchBox.setOnEditorActionListener(new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			 boolean handled = false;
		     if (actionId == EditorInfo.IME_ACTION_SEARCH) {		    	 
		         performSearch(searchWord);
		         removeKeyboard();
		         handled = true;
		     }
		     return handled;
		} });             
		
		searchButton = (ImageView) getActivity().findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
					performSearch(searchWord);
					removeKeyboard();
			} });	
		
		// Picking a suggestion searches with searchWord, which the watcher keeps in step with the
		// box text.
		searchBox.setOnItemClickListener(new OnItemClickListener(){			
			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {			
				performSearch(searchWord);				
				removeKeyboard();
			} });					
		
		// Every path returns false, so the box still handles the touch itself, for example to
		// place the cursor.
		searchBox.setOnTouchListener(new OnTouchListener(){			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(searchBox.getCompoundDrawables()[2] == null)
			    {
			      return false;
			    }
			    if(event.getAction() != MotionEvent.ACTION_UP)
			    {
			      return false;
			    }
			    
			    // An up event within the icon's width of the inner right edge counts as a tap on
			    // the clear icon. Example: width 600, right padding 20 and an icon 48 wide clear
			    // the box for any x above 532.
			    if(event.getX() > searchBox.getWidth() - searchBox.getPaddingRight() - x.getIntrinsicWidth())
			    {
			    	searchBox.setText("");			    	
			    	searchBox.setCompoundDrawables(null, null, null, null);				    	
			    }
				return false;
			} });
	}		
	
	/**
	 * Focus is cleared before the soft keyboard is hidden through the box's window token.
	 */
	protected void removeKeyboard() {
		searchBox.clearFocus();
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	}		
	
	/**
	 * Two checks run before any request: an empty searchWord shows a toast asking for a word, and
	 * a connection status of 0 shows a toast asking the user to check the connection. Any other
	 * status counts as connected.
	 */
	protected void performSearch(String word) {				
		
		if(searchWord != null && searchWord.length() > 0)
		{
			// The request body carries the word argument, which may differ from searchWord when it
			// comes from a label or a list tap.
			model = new SearchWord(word);		
			
			if(Utils.getConnectionStatusAsInt(getActivity()) != 0)
			{		
				if(tracker != null)
				{
					Log.e("DT", "get tracker");
					// The searched word is sent as the event action, and the screen name as the
					// label.
					tracker.send(new HitBuilders.EventBuilder().setCategory("Kelime Arama").
																setAction(searchWord).
																setLabel("Screen : " + getClass().getSimpleName()).build());
				}
				else
				{
					Log.e("DT", "tracker is null");
				}		
				
				getWordInfo();			
				
				// History is saved unless the user has turned the preference off; it is on by
				// default.
				boolean saveSearchHistory = prefs.getBoolean(Constants.SAVE_HISTORY, true);
				if(saveSearchHistory)
				{
					saveSearchHistory();
				}
			}
			else
			{
				Toast.makeText(getActivity(), "Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(getActivity(), "Lütfen aramak istediğiniz kelimeyi giriniz.", Toast.LENGTH_LONG).show();			
		}		
	}	
	
	/**
	 * Adds the word with today's date only when the history has no entry for the box text, so
	 * repeated searches make no duplicate rows.
	 */
	private void saveSearchHistory() {
		boolean exist = dbHelper.isWordExist(searchBox.getText().toString());
		if(!exist)
		{
			NebulaContract.HistoryTable ht = new NebulaContract.HistoryTable(){};
			ht.setSearchWord(searchWord);
			ht.setSearchDate(Utils.getCurrentDate());
			
			dbHelper.createHistoryTableEntry(ht);
		}
	}

	/**
	 * Cancelling the old timer drops a request that has not started yet, but an AsyncTask that is
	 * already running keeps going. The 1 ms delay moves the start off the calling stack.
	 */
	private void getWordInfo() {
		
		if (mTimer != null) {
			mTimer.cancel();				
		}
		mTimer = new Timer();
		mTimer.schedule(new DownloadSearchWordTask(), 1L);
	}	
	
	/**
	 * Runs on the timer's own thread and posts the AsyncTask launch to mHandler. The thread pool
	 * executor lets several searches run side by side rather than one after another. The service
	 * address arrives in doInBackground as uri[0].
	 */
	class DownloadSearchWordTask extends TimerTask{

		@Override
		public void run() {
			mHandler.post(new Runnable() { public void run() {
				new DownloadSearchWordTaskExec().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.GET_SEARCH_WORD);	
			} });
		} }
	
	/**
	 * Sends the model as UTF-8 JSON to the search endpoint and fills the result views. Every path
	 * through onPostExecute but the one for a screen that has gone dismisses the non-cancelable
	 * pDialog, because the user cannot close it any other way.
	 */
	class DownloadSearchWordTaskExec extends AsyncTask<String, String, String>{

		/**
		 * Each search task keeps its own dialog, so searches that run side by side each close
		 * theirs.
		 */
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request starts; the true argument makes it
			// indeterminate.
			pDialog = ProgressDialog.show(getActivity(), "Kelime aranıyor.",
	                "Lütfen Bekleyiniz...", true);	
			pDialog.setCancelable(false);
			super.onPreExecute();
		} 

		/**
		 * Returns the reply body as a string, or null when the request fails or the reply has no
		 * entity. onPostExecute treats null as a connection problem.
		 */
		@Override
		protected String doInBackground(String... uri) {
			String responseString = null;
			try { 
				// A new client per request, shut down in finally whether the call succeeds or
				// throws.
				httpclient = new DefaultHttpClient(); 
				HttpPost httppost = new HttpPost(uri[0]); 
				ObjectMapper mapper = new ObjectMapper();
				// The model is turned into JSON by Jackson and sent as UTF-8, with the content
				// type naming that charset so the server decodes non-ASCII letters correctly.
				String json = mapper.writeValueAsString(model);
				StringEntity se = new StringEntity(json, "UTF-8");
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json;charset=UTF-8"));				
				httppost.setEntity(se);									
				if(enableDebug)
					Log.d("AGENT","send json is from sendyoklama --> " + json);
				HttpResponse response = httpclient.execute(httppost);					
				HttpEntity entitys = response.getEntity(); 
				// Without an entity, responseString stays null.
				if (entitys != null) {        				    	       						     				 
					responseString  = EntityUtils.toString(entitys, "UTF-8");				    	       												    					    	
				}						
			}catch (ClientProtocolException e) {
				if(enableDebug)
					Log.e("AGENT","ClientProtocolExpection: " +e);
				pDialog.dismiss();
			}catch (IOException e) {
				if(enableDebug)
					Log.e("AGENT", "IOExpection : "+ e);
				pDialog.dismiss();
			}finally {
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
			
			if(result != null)
			{
				// The reply is parsed and printed again with org.json. If that fails, result keeps
				// the raw text, and Jackson then reports the problem below.
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					result = jsonObject.toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}			
				if(enableDebug)					
					Log.e("DT", "result is : " + result);			
				
				ObjectMapper mapper = new ObjectMapper();
				// Fields in the reply that SearchWordResponse does not model are ignored rather
				// than failing the parse.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				SearchWordResponse info = null;			
				try {					
					// Any of the three exceptions leaves info null, so the null branch below also
					// shows the toast.
					info = mapper.readValue(result,SearchWordResponse.class);								
				} catch (JsonParseException e) {
					e.printStackTrace();
					if(enableDebug)
					{
						Log.e("DT", "e mesajı"+e.toString());
						Log.e("DT", "json format of response field is wrong. Cannot parse it.");	
					}						
					pDialog.dismiss();
					} 
				catch (JsonMappingException e) {
				    e.printStackTrace();	
				    if(enableDebug)
				    	Log.e("DT", "JSONMapping Expection occured. Either sent data is wrong or mapper in app is wrong."); 
				    pDialog.dismiss();
				    } 
				catch (IOException e) {
				    e.printStackTrace();	
				    if(enableDebug)
				    	Log.e("DT","IOExpection occured when mapping response from service."); 
				    pDialog.dismiss();				    
				}			
				if(info != null)
				{
					// A result is shown only when the code is 200 and the status is "OK"; any
					// other reply gets the same retry toast.
					if(info.getCode() == 200)
					{
						if(info.getStatus().equals("OK"))
						{
							if(enableDebug)
								Log.e("DT", "info data"+info.getData().getSonuc());
							parseData(info.getData());
																					
							pDialog.dismiss();
						}
						else
						{
							Toast.makeText(getActivity(), "Bağlantıda sorun yaşandı. Lütfen tekrar deneyiniz", Toast.LENGTH_LONG).show();
							pDialog.dismiss();
						}
					}
					else
					{
						Toast.makeText(getActivity(), "Bağlantıda sorun yaşandı. Lütfen tekrar deneyiniz", Toast.LENGTH_LONG).show();
						pDialog.dismiss();
					}
				}
				else
				{
					Toast.makeText(getActivity(), "Bağlantıda sorun yaşandı. Lütfen tekrar deneyiniz", Toast.LENGTH_LONG).show();
					pDialog.dismiss();
				}
			}
			else
			{
				Toast.makeText(getActivity(), "Bağlantıda sorun yaşandı. Lütfen tekrar deneyiniz", Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}
		} 
	}

	/**
	 * A sonuc of 1 means direct results: up to four groups of meanings are rebuilt. Any other
	 * value hides those groups and lists similar words that can be tapped to search for them.
	 */
	public void parseData(Data data) {					
		
		if(data.getSonuc() ==1 )
		{
			w5.setVisibility(View.GONE);
			lv5.setVisibility(View.GONE);
			
			// Rows from the previous search are removed first, so the rows of repeated searches do
			// not pile up.
			lv1.removeAllViews();
			lv2.removeAllViews();
			lv3.removeAllViews();
			lv4.removeAllViews();
			lv5.setAdapter(null);
			
			List<Kelime> kelime1 = data.getKelime1();
			List<Kelime> kelime2 = data.getKelime2();
			List<Kelime> kelime3 = data.getKelime3();
			List<Kelime> kelime4 = data.getKelime4();
			data.getTambulamadim();
			
			ArrayList<String> kelimeList1 = new ArrayList<String>();
			ArrayList<String> languageList1 = new ArrayList<String>();
			String word1 = "";
			// Each meaning loses its control characters, and two HTML entities become plain
			// apostrophes. The group's header word is taken from getIsim of each item in turn, so
			// the last item's value is the one used.
			for(int i=0;i<kelime1.size();i++)
			{
				String kelime = kelime1.get(i).getAnlam().replaceAll("\\p{Cntrl}", "");					
				kelime = kelime.replaceAll("&#8217;", "'");
				kelime = kelime.replaceAll("&acute;", "'");
				kelimeList1.add(kelime);
				languageList1.add(kelime1.get(i).getDil());
				word1 = kelime1.get(i).getIsim();
			}					
			
			ArrayList<String> kelimeList2 = new ArrayList<String>();
			ArrayList<String> languageList2 = new ArrayList<String>();
			String word2 = "";
			for(int i=0;i<kelime2.size();i++)
			{
				String kelime = kelime2.get(i).getAnlam().replaceAll("\\p{Cntrl}", "");
				kelime = kelime.replaceAll("&#8217;", "'");
				kelime = kelime.replaceAll("&acute;", "'");				
				kelimeList2.add(kelime);
				languageList2.add(kelime2.get(i).getDil());
				word2 = kelime2.get(i).getIsim();
			}			
			
			ArrayList<String> kelimeList3 = new ArrayList<String>();
			ArrayList<String> languageList3 = new ArrayList<String>();
			String word3 = "";
			for(int i=0;i<kelime3.size();i++)
			{
				String kelime = kelime3.get(i).getAnlam().replaceAll("\\p{Cntrl}", "");
				kelime = kelime.replaceAll("&#8217;", "'");
				kelime = kelime.replaceAll("&acute;", "'");				
				kelimeList3.add(kelime);
				languageList3.add(kelime3.get(i).getDil());
				word3 = kelime3.get(i).getIsim();
			}			
			
			
			ArrayList<String> kelimeList4 = new ArrayList<String>();
			ArrayList<String> languageList4 = new ArrayList<String>();
			String word4 = "";
			for(int i=0;i<kelime4.size();i++)
			{
				String kelime = kelime4.get(i).getAnlam().replaceAll("\\p{Cntrl}", "");
				kelime = kelime.replaceAll("&#8217;", "'");
				kelime = kelime.replaceAll("&acute;", "'");				
				kelimeList4.add(kelime);
				languageList4.add(kelime4.get(i).getDil());
				word4 = kelime4.get(i).getIsim();
			}
			
			// Each meaning becomes one horizontal row of a number, a flag image and the meaning
			// text, added to lv1 in list order.
			if(kelimeList1.size() > 0)
			{
				w1.setText(word1);				
				w1.setVisibility(View.VISIBLE);								
								
				int i2=0;
				while(i2 < kelimeList1.size())
				{
					LinearLayout l = new LinearLayout(getActivity());
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(3, 5, 3, 0);
					l.setLayoutParams(params);
					l.setOrientation(LinearLayout.HORIZONTAL);				
					
					TextView numberText = new TextView(getActivity());
					LayoutParams params2 =  new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					
					numberText.setLayoutParams(params2);
					// The number gets leading spaces: index 0 shows "   1. ", and index 10 shows "
					// 11. ".
					if(i2 < 9)
					{
						numberText.setText("   " + (i2+1) + ". ");
					}
					else if(i2 > 9 && i2 < 99)
					{
						numberText.setText(" " + (i2+1) + ". ");
					}
					else
					{
						numberText.setText(" " + (i2+1) + ". ");
					}
					numberText.setTextSize(15);
					numberText.setTextColor(Color.parseColor("#000000"));
					
					l.addView(numberText);
					
					ImageView img = new ImageView(getActivity());
					LayoutParams params3 =  new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					img.setLayoutParams(params3);		
					
					// getDil must hold a decimal integer, or Integer.parseInt throws.
					int language = Integer.parseInt(languageList1.get(i2));
					
					// The flag drawable is picked by code 1000, 1001, 1002 or 1004; any other code
					// leaves the image without a background.
					if(language == 1000)
					{
						img.setBackgroundResource(R.drawable.us_flag);
					}
					else if(language == 1001)
					{
						img.setBackgroundResource(R.drawable.de_flag);
					}
					else if(language == 1002)
					{
						img.setBackgroundResource(R.drawable.fr_flag);
					}
					else if(language == 1004)
					{
						img.setBackgroundResource(R.drawable.la_flag);					
					}
					
					l.addView(img);
					
					TextView kelimeText = new TextView(getActivity());
					LayoutParams params4 =  new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);										
					
					kelimeText.setLayoutParams(params4);
					kelimeText.setText(kelimeList1.get(i2));
					kelimeText.setTextSize(15);
					kelimeText.setTextColor(Color.parseColor("#000000"));
					kelimeText.setGravity(Gravity.LEFT);
					
					l.addView(kelimeText);
					
					lv1.addView(l);					
					
					i2++;
				}		
				lv1.setVisibility(View.VISIBLE);
			}
			else
			{
				// With no meanings, the header and group are hidden and emptied, so no rows are
				// left from an earlier search.
				w1.setVisibility(View.GONE);
				lv1.setVisibility(View.GONE);
				lv1.removeAllViews();
			}
			
			// Group two is laid out the same way as group one and also shows its ndm2 label.
			if(kelimeList2.size() > 0)
			{
				w2.setText(word2);
				ndm2.setVisibility(View.VISIBLE);
				w2.setVisibility(View.VISIBLE);
				
				int i2=0;
				while(i2 < kelimeList2.size())
				{
					LinearLayout l = new LinearLayout(getActivity());
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(3, 5, 3, 0);
					l.setLayoutParams(params);
					l.setOrientation(LinearLayout.HORIZONTAL);						
					
					TextView numberText = new TextView(getActivity());
					LayoutParams params2 =  new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					
					numberText.setLayoutParams(params2);
					
					if(i2 < 9)
					{
						numberText.setText("   " + (i2+1) + ". ");
					}
					else if(i2 > 9 && i2 < 99)
					{
						numberText.setText(" " + (i2+1) + ". ");
					}
					else
					{
						numberText.setText(" " + (i2+1) + ". ");
					}
					numberText.setTextSize(15);
					numberText.setTextColor(Color.parseColor("#000000"));
					l.addView(numberText);
					
					ImageView img = new ImageView(getActivity());
					LayoutParams params3 =  new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					img.setLayoutParams(params3);		
					
					int language = Integer.parseInt(languageList2.get(i2));
					
					if(language == 1000)
					{
						img.setBackgroundResource(R.drawable.us_flag);
					}
					else if(language == 1001)
					{
						img.setBackgroundResource(R.drawable.de_flag);
					}
					else if(language == 1002)
					{
						img.setBackgroundResource(R.drawable.fr_flag);
					}
					else if(language == 1004)
					{
						img.setBackgroundResource(R.drawable.la_flag);					
					}
					
					l.addView(img);
	
					
					TextView kelimeText = new TextView(getActivity());
					LayoutParams params4 =  new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
					kelimeText.setLayoutParams(params4);
					kelimeText.setText(kelimeList2.get(i2));
					kelimeText.setTextSize(15);
					kelimeText.setTextColor(Color.parseColor("#000000"));
					kelimeText.setGravity(Gravity.LEFT);
					l.addView(kelimeText);	
					
					lv2.addView(l);	
					
					i2++;
				}		
				lv2.setVisibility(View.VISIBLE);
			}				
			else
			{
				w2.setVisibility(View.GONE);
				ndm2.setVisibility(View.GONE);
				lv2.setVisibility(View.GONE);
				lv2.removeAllViews();
			}
									
			// Group three uses the same row layout and also shows its ndm3 label.
			if(kelimeList3.size() > 0)
			{
				w3.setText(word3);
				w3.setVisibility(View.VISIBLE);		
				
				ndm3.setVisibility(View.VISIBLE);
				int i2=0;
				while(i2 < kelimeList3.size())
				{
					LinearLayout l = new LinearLayout(getActivity());
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(3, 5, 3, 0);
					l.setLayoutParams(params);
					l.setOrientation(LinearLayout.HORIZONTAL);						
					
					TextView numberText = new TextView(getActivity());
					LayoutParams params2 =  new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					
					numberText.setLayoutParams(params2);
					if(i2 < 9)
					{
						numberText.setText("   " + (i2+1) + ". ");
					}
					else if(i2 > 9 && i2 < 99)
					{
						numberText.setText(" " + (i2+1) + ". ");
					}
					else
					{
						numberText.setText(" " + (i2+1) + ". ");
					}					
					numberText.setTextSize(15);
					numberText.setTextColor(Color.parseColor("#000000"));
					
					l.addView(numberText);
					
					ImageView img = new ImageView(getActivity());
					LayoutParams params3 =  new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					img.setLayoutParams(params3);		
					
					int language = Integer.parseInt(languageList3.get(i2));
					
					if(language == 1000)
					{
						img.setBackgroundResource(R.drawable.us_flag);
					}
					else if(language == 1001)
					{
						img.setBackgroundResource(R.drawable.de_flag);
					}
					else if(language == 1002)
					{
						img.setBackgroundResource(R.drawable.fr_flag);
					}
					else if(language == 1004)
					{
						img.setBackgroundResource(R.drawable.la_flag);					
					}
					
					l.addView(img);
					
					TextView kelimeText = new TextView(getActivity());
					LayoutParams params4 =  new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
					kelimeText.setLayoutParams(params4);
					kelimeText.setText(kelimeList3.get(i2));
					kelimeText.setTextSize(15);
					kelimeText.setTextColor(Color.parseColor("#000000"));
					kelimeText.setGravity(Gravity.LEFT);
					l.addView(kelimeText);							
					
					lv3.addView(l);	
					
					i2++;
				}			
				lv3.setVisibility(View.VISIBLE);
			}
			else
			{
				w3.setVisibility(View.GONE);
				ndm3.setVisibility(View.GONE);
				lv3.setVisibility(View.GONE);
				lv3.removeAllViews();
			}
			
			// Group four uses the same row layout, except that indexes 10 to 98 get two leading
			// spaces.
			if(kelimeList4.size() > 0)
			{
				w4.setText(word4);
				w4.setVisibility(View.VISIBLE);
				
				ndm4.setVisibility(View.VISIBLE);
				int i2=0;
				while(i2 < kelimeList4.size())
				{
					LinearLayout l = new LinearLayout(getActivity());
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
					params.setMargins(3, 5, 3, 0);
					l.setLayoutParams(params);
					l.setOrientation(LinearLayout.HORIZONTAL);				
					
					TextView numberText = new TextView(getActivity());
					LayoutParams params2 =  new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					
					
					numberText.setLayoutParams(params2);
					if(i2 < 9)
					{
						numberText.setText("   " + (i2+1) + ". ");
					}
					else if(i2 > 9 && i2 < 99)
					{
						numberText.setText("  " + (i2+1) + ". ");
					}
					else
					{
						numberText.setText(" " + (i2+1) + ". ");
					}
					numberText.setTextSize(15);
					numberText.setTextColor(Color.parseColor("#000000"));
					
					l.addView(numberText);
					
					ImageView img = new ImageView(getActivity());
					LayoutParams params3 =  new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					img.setLayoutParams(params3);					
					
					int language = Integer.parseInt(languageList4.get(i2));
					
					if(language == 1000)
					{
						img.setBackgroundResource(R.drawable.us_flag);
					}
					else if(language == 1001)
					{
						img.setBackgroundResource(R.drawable.de_flag);
					}
					else if(language == 1002)
					{
						img.setBackgroundResource(R.drawable.fr_flag);
					}
					else if(language == 1004)
					{
						img.setBackgroundResource(R.drawable.la_flag);					
					}
					
					l.addView(img);
					
					TextView kelimeText = new TextView(getActivity());
					LayoutParams params4 =  new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);										
					
					kelimeText.setLayoutParams(params4);
					kelimeText.setText(kelimeList4.get(i2));
					kelimeText.setTextSize(15);
					kelimeText.setTextColor(Color.parseColor("#000000"));
					kelimeText.setGravity(Gravity.LEFT);
					
					l.addView(kelimeText);							
					
					lv4.addView(l);	
					
					i2++;
				}
				lv4.setVisibility(View.VISIBLE);
			}
			else
			{
				w4.setVisibility(View.GONE);
				ndm4.setVisibility(View.GONE);
				lv4.setVisibility(View.GONE);
				lv4.removeAllViews();
			}
			
		}
		else	
		{
			// Every result group and label is hidden and emptied before the list of similar words
			// is shown.
			w1.setVisibility(View.GONE);
			w2.setVisibility(View.GONE);
			w3.setVisibility(View.GONE);
			w4.setVisibility(View.GONE);			
			
			ndm2.setVisibility(View.GONE);
			ndm3.setVisibility(View.GONE);
			ndm4.setVisibility(View.GONE);		
			
			lv1.setVisibility(View.GONE);
			lv1.removeAllViews();
			lv2.setVisibility(View.GONE);
			lv2.removeAllViews();
			lv3.setVisibility(View.GONE);
			lv3.removeAllViews();
			lv4.setVisibility(View.GONE);
			lv4.removeAllViews();					
			
			w5.setVisibility(View.VISIBLE);			
			
			// bk is final so the click listener can index it. position is the tapped position in
			// that same array.
			final String[] bk = data.getBenzer_kelimeler();
			// This local adapter hides the field of the same name, which keeps the search box's
			// suggestion adapter.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
			        android.R.layout.simple_list_item_1, android.R.id.text1, bk);
			lv5.setAdapter(adapter);	
			
			lv5.setOnItemClickListener(new OnItemClickListener(){
	
				@Override					
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// setText fires the watcher, which updates searchWord, so performSearch's
					// non-empty check sees the tapped word.
					searchBox.setText(bk[position]);
					performSearch(bk[position]);
					removeKeyboard();					
				} });						
			
			// The list's height is fixed to fit all of its rows before it is shown.
			setListViewHeightBasedOnChildren(lv5);
			lv5.setVisibility(View.VISIBLE);
		}		
	}		

	
	/**
	 * Method for Setting the Height of the ListView dynamically.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter();
	    if (listAdapter == null)
	        return;

	    // The list's current width is passed with an UNSPECIFIED mode, so rows are measured
	    // without a width limit.
	    int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.UNSPECIFIED);
	    int totalHeight = 0;
	    View view = null;
	    for (int i = 0; i < listAdapter.getCount(); i++) {
	        // The previous row view is passed back as the convert view, so the adapter may reuse
	        // it for each measurement.
	        view = listAdapter.getView(i, view, listView);
	        if (i == 0)
	            view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

	        view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
	        totalHeight += view.getMeasuredHeight();
	    }
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Height is the sum of the rows plus one divider between each pair: three rows of 48 px
	    // and a 2 px divider give 144 + 2 × 2 = 148.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);	   
	}

	/**
	 * Each label fills the box with the word of its group before searching, so the watcher updates
	 * searchWord and performSearch accepts it.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.ndm2:
			searchBox.setText(w2.getText().toString());
			removeKeyboard();
			performSearch(w2.getText().toString());
			break;
			
		case R.id.ndm3:
			searchBox.setText(w3.getText().toString());
			removeKeyboard();
			performSearch(w3.getText().toString());
			break;
			
		case R.id.ndm4:
			searchBox.setText(w4.getText().toString());
			removeKeyboard();
			performSearch(w4.getText().toString());
			break;			
		}		
	}	
}
