/*
 * Runs the app's main screen: a navigation drawer whose six entries each swap a fragment into the
 * content frame, plus one-shot background downloads of a word list and a test list whose results
 * are stored in App. onCreate locks the orientation from a resource flag, initialises the database
 * manager, builds the drawer adapter and, when a connection is reported, schedules both downloads.
 * Each download goes from a Timer task to the main-thread Handler, which starts an AsyncTask on
 * the thread pool; the task fetches over HTTP on a worker thread, then parses the JSON with
 * Jackson on the UI thread and passes the data to saveWordList or saveTestSpecList. The activity
 * also holds quiz state (question index, previous answer, correct count, answer options) behind
 * public getters and setters, and switchFragment opens screens that are not in the drawer.
 */
package com.cylelin.nedirnedemek;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cylelin.nedirnedemek.adapter.CustomDrawerListAdapter;
import com.cylelin.nedirnedemek.db.NebulaDBHelper;
import com.cylelin.nedirnedemek.db.NebulaDBManager;
import com.cylelin.nedirnedemek.model.AutoCompleteModel;
import com.cylelin.nedirnedemek.model.CustomDrawerListModel;
import com.cylelin.nedirnedemek.model.GetWordModel;
import com.cylelin.nedirnedemek.model.TestModel;
import com.cylelin.nedirnedemek.model.TestSpecResponseModel;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MainScreen extends ActionBarActivity {

	/**
	 * Drawer titles from the drawer_items array. selectItem indexes it by position, so its order
	 * and length must match the positions 0–5 used in selectItem.
	 */
	private String[] 				drawerItemList;
	private ListView				mDrawerList;
	/**
	 * Title shown while the drawer is closed. mDrawerTitle is shown while it is open and is fixed
	 * to the activity title in onCreate.
	 */
	private CharSequence 			mTitle;
	private CharSequence 			mDrawerTitle;
	/**
	 * Null when the layout has no drawer_layout view; in that case no drawer toggle is created.
	 */
	private DrawerLayout 			mDrawerLayout;
	private CustomDrawerListAdapter adapter;
	private ActionBarDrawerToggle 	mDrawerToggle;
	private GetWordModel 			model;
	private String					questionnaireName;
	private String					questionnaireInfo;
	private String					questionnaireContent;
	private NebulaDBHelper			dbHelper;
	/**
	 * Created on the main thread along with the activity, so runnables posted to it run on the UI
	 * thread.
	 */
	private Handler					mHandler = new Handler();
	/**
	 * One-shot timers for the two downloads. Each is replaced on every new request and cancelled
	 * in onDestroy.
	 */
	private Timer 					mTimer = null;
	private Timer					testTimer = null;
	/**
	 * The drawer panel view that is passed to closeDrawer and isDrawerOpen.
	 */
	private RelativeLayout 			new_drawer;
	private String					wwwIsim;
	/**
	 * Quiz position counter. It starts at 1 and changes only through incrementKacinci or
	 * setKacinci.
	 */
	private int						kacinci = 1;
	/**
	 * Previous question id and previous answer, both 0 until a setter is called.
	 */
	private int						oncekisoruid = 0;
	private int						oncekisorucevap = 0;
	private String					soruid = "";
	private String					soru = "";
	private String					dogrucevap = "";
	private String					sorutipi = "";
	private int						sorusayisi = 0;
	private int						totalCorrectAnswer = 0;
	/**
	 * Answer options. setCevapList swaps the reference and getCevapList returns the live list
	 * rather than a copy.
	 */
	private ArrayList<String> 		cevapList = new ArrayList<String>();
	/**
	 * Static clients, one per download kind. Each download assigns a new client here and shuts
	 * down its connection manager in finally.
	 */
	public static HttpClient 		httpclient;
	public static HttpClient		testClient;
	private static ProgressDialog	pDialog;
	/**
	 * Copied from App.isDebug() once in onCreate; every Log call in this class is gated on it.
	 */
	private boolean					debugEnabled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bool resource picks one fixed orientation, so the activity never rotates between
		// portrait and landscape.
		if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
		setContentView(R.layout.layout_mainscreen);
		
		drawerItemList = getResources().getStringArray(R.array.drawer_items);
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		new_drawer = (RelativeLayout) findViewById(R.id.left_drawer);	
		debugEnabled = App.isDebug();
		// The database manager is initialised before the adapter is built and before any download
		// can start.
		createDB();
		createAdapter();
		
		// A status of 0 is treated as no connection; the test list and the word list are then not
		// fetched and only a message is shown.
		if (Utils.getConnectionStatusAsInt(getApplicationContext()) != 0) {
			getTestList();
			getWordList();
		}else{
			Toast.makeText(getApplicationContext(), "Lütfen Cihazınızın İnternete Bağlı Olduğundan Emin Olunuz.", Toast.LENGTH_LONG).show();
		}
		// Set after createAdapter has run, so adapter is non-null by this point.
		mDrawerList.setAdapter(adapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		if (mDrawerLayout != null) {
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                    GravityCompat.START);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);

			// Each callback swaps the action bar title and invalidates the options menu, so
			// onPrepareOptionsMenu runs again for the new drawer state.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.string.drawer_open, R.string.drawer_close) {
				public void onDrawerClosed(View view) {
					getSupportActionBar().setTitle(mTitle);
					invalidateOptionsMenu();
				}
				public void onDrawerOpened(View drawerView) {
					getSupportActionBar().setTitle(mDrawerTitle);
					invalidateOptionsMenu();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
		}
		// Runs only on a fresh start. After recreation the FragmentManager restores the fragment
		// that was shown before.
		if(savedInstanceState==null) {
			selectItem(0);
		}
		
	}
	
	
	/**
	 * Runs on the Timer's own thread, not the UI thread. Posting to mHandler creates and starts
	 * the AsyncTask from the main thread, which AsyncTask requires on older platform versions.
	 */
	class DownloadWordListTask extends TimerTask {
		@Override
		public void run() {
			// post a runnable to the handler
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// THREAD_POOL_EXECUTOR lets this download run in parallel with the test-spec
					// download, instead of queueing behind it on the default serial executor.
					new DownloadWordListTaskExec().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.GET_WORD_LIST);
				}
			});
		
		}
	}
	
	class DownloadTestSpecTask extends TimerTask{
		@Override
		public void run() {
			// post a runnable to the handler
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					new DownloadTestSpecTaskExec().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.GET_TEST_SPEC);
				}
			});
		}
	}
	
	/**
	 * doInBackground returns the raw body; onPostExecute parses it and stores the word list.
	 */
	class DownloadWordListTaskExec extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... uri) {
			String responseString = null;
			HttpResponse response;
			try {
				// A fresh client is created on each run. Shutting down its connection manager in
				// finally releases the connection after the body has been read or the call has
				// failed.
				httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(uri[0]);
				response = httpclient.execute(httpget);
				HttpEntity entitys = response.getEntity();
				if (entitys != null) {
					// UTF-8 is used only when the entity declares no charset of its own.
					responseString = EntityUtils.toString(entitys, HTTP.UTF_8);
				}
			} catch (ClientProtocolException e)
			{
				if(debugEnabled){
					Log.e("AGENT", "ClientProtocolExpection: " + e); 
				}
			} catch (IOException e)
			{ 
				if(debugEnabled){
					Log.e("AGENT", "IOExpection : " + e);
				}
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			// Null is returned on any network failure or missing entity; onPostExecute treats null
			// and an empty body as a connection problem.
			return responseString;
		} 	
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Three failure paths end in the same toast: an empty or null body, a body that fails
			// to map (info stays null), and a response without code 200 and status OK.
			if (result != null && result.length() > 0) {
				if(debugEnabled){
					Log.e("DT result message",result);
				}
				// The first character of the response is dropped before parsing, so a body that
				// does not start with one extra leading character loses real JSON.
				String s = result.substring(1);
				ObjectMapper mapper = new ObjectMapper();
				// Unknown JSON properties are ignored, so extra fields from the server do not make
				// mapping fail.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				//JSON from String to Object
				GetWordModel info = null;
				try {
					info = mapper.readValue(s, GetWordModel.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					if(debugEnabled){
						Log.e("DT", "e mesajı" + e.toString());
						Log.e("DT", "json format of response field is wrong. Cannot parse it.");
					}
				} catch (JsonMappingException e) {
					e.printStackTrace();
					if(debugEnabled){
						Log.e("DT", "JSONMapping Expection occured. Either sent data is wrong or mapper in app is wrong.");
					}
				} catch (IOException e) {
					e.printStackTrace();
					if(debugEnabled){
						Log.e("DT", "IOExpection occured when mapping response from service.");
					}
				}
				if(info!=null){
					// Both conditions must hold. For example, code 200 with a status other than
					// "OK" shows the toast and nothing is saved.
					if (info.getCode() == 200 && info.getStatus().equals("OK")) {
						if(debugEnabled){
							Log.e("DT", "info data" + info.getData());
						}
						saveWordList(info.getData());
					} else {
						Toast.makeText(MainScreen.this, "Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(MainScreen.this, "Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz",Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(MainScreen.this, "Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz",Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Follows the same fetch, parse and check flow as the word-list task, but maps to
	 * TestSpecResponseModel, whose data is a list of test entries.
	 */
	class DownloadTestSpecTaskExec extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... uri) {
			String responseString = null;
			HttpResponse response;
			try {
				testClient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(uri[0]);
				response = testClient.execute(httpget);
				HttpEntity entitys = response.getEntity();
				if (entitys != null) {
					responseString = EntityUtils.toString(entitys, HTTP.UTF_8);
				}
			} catch (ClientProtocolException e)
			{
				if(debugEnabled){
					Log.e("AGENT", "ClientProtocolExpection: " + e); 
				}
			} catch (IOException e)
			{ 
				if(debugEnabled){
					Log.e("AGENT", "IOExpection : " + e);
				}
			} finally {
				testClient.getConnectionManager().shutdown();
			}
			return responseString;
		} 	
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (result != null && result.length() > 0) {
				if(debugEnabled){
					Log.e("DT result message",result);
				}
				String s = result.substring(1);
				ObjectMapper mapper = new ObjectMapper();
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				//JSON from String to Object
				TestSpecResponseModel info = null;
				try {
					info = mapper.readValue(s, TestSpecResponseModel.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					if(debugEnabled){
						Log.e("DT", "e mesajı" + e.toString());
						Log.e("DT", "json format of response field is wrong. Cannot parse it.");
					}
				} catch (JsonMappingException e) {
					e.printStackTrace();
					if(debugEnabled){
						Log.e("DT", "JSONMapping Expection occured. Either sent data is wrong or mapper in app is wrong.");
					}
				} catch (IOException e) {
					e.printStackTrace();
					if(debugEnabled){
						Log.e("DT", "IOExpection occured when mapping response from service.");
					}
				}
				if(info!=null){
					if (info.getCode() == 200 && info.getStatus().equals("OK")) {
						if(debugEnabled){
							Log.e("DT", "info data" + info.getData().size());
						}
						// Saved only after the code and status checks pass; on failure the
						// previously stored test list is left unchanged.
						saveTestSpecList(info.getData());
					} else {
						Toast.makeText(MainScreen.this, "Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(MainScreen.this, "Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz.",Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(MainScreen.this, "Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz.",Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Cancelling any earlier timer first means at most one word-list download is pending. The 1 ms
	 * delay runs the task once, almost at once, on the new timer's thread.
	 */
	private void getWordList(){
		if (mTimer!=null) {          
			mTimer.cancel();            
		}   
		mTimer = new Timer();        
		mTimer.schedule(new DownloadWordListTask(), 1);   
	}
	
	/**
	 * Works like getWordList but uses its own timer, so the two downloads do not cancel each
	 * other.
	 */
	private void getTestList() {
		if (testTimer!=null) {          
			testTimer.cancel();            
		}   
		testTimer = new Timer();        
		testTimer.schedule(new DownloadTestSpecTask(), 1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A timer's thread lives until the timer is cancelled.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (testTimer != null) {
			testTimer.cancel();
		}
	}
	
	//Create and initialize NebulaDBManager
	private void createDB(){
		dbHelper = new NebulaDBHelper(getApplicationContext());
		// The application context is passed, so the helper does not keep a reference to this
		// activity.
		NebulaDBManager.initializeInstance(dbHelper);
	}
	
	//Create footer for List Adapter
	private void createFooter(){
		View footer = getLayoutInflater().inflate(R.layout.drawer_list_item, null);
		((ImageView)footer.findViewById(R.id.item_icon)).setImageResource(R.drawable.contacts);
		((TextView)footer.findViewById(R.id.item_title)).setText("İletişim");
		mDrawerList.addFooterView(footer);
	}
	
	//Create adapter for drawer list
	private void createAdapter(){
		// Drawer rows come from generateData.
		adapter = new CustomDrawerListAdapter(this,generateData());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_screen, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState after the activity state is restored makes the toggle icon match whether the
		// drawer is open or closed.
		if (mDrawerLayout != null)
			mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerLayout != null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes taps on the home button to open or close the drawer; any other item
		// falls through to the default handling.
		if (mDrawerToggle.onOptionsItemSelected(item))
			return true;
		
		return super.onOptionsItemSelected(item);
	}	
	
	/**
	 * Builds six rows in the same order as the cases of selectItem (0 dictionary through 5
	 * contacts). The third constructor argument is empty for every row.
	 */
	private ArrayList<CustomDrawerListModel> generateData() {
		ArrayList<CustomDrawerListModel> model = new ArrayList<CustomDrawerListModel>();
		model.add(new CustomDrawerListModel(R.drawable.search_word,"Sözlük",""));
		model.add(new CustomDrawerListModel(R.drawable.tools,"Türkçe Dil Araçları",""));
		model.add(new CustomDrawerListModel(R.drawable.history_hour,"Geçmiş",""));
		model.add(new CustomDrawerListModel(R.drawable.test_icon,"Testler",""));
		model.add(new CustomDrawerListModel(R.drawable.settings,"Ayarlar",""));
		model.add(new CustomDrawerListModel(R.drawable.contacts,"İletişim",""));
		return model;
	}

	/**
	 * A position outside 0–5 leaves fragment null, and then nothing changes. The replace is not
	 * added to the back stack, so Back does not return to the previously chosen drawer screen.
	 */
	private void selectItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = new SearchWordFragment();
			break;
		case 1:
			fragment = new LanguageToolsFragment();
			break;
		case 2:
			fragment = new HistoryFragment();
			break;
		case 3:
			fragment = new TestFragment();
			break;
		case 4:
			fragment = new SettingsFragment();
			break;
		case 5:
			fragment = new ContactsFragment();
			break;
		}
		
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
			.replace(R.id.content_frame, fragment).commit();
			
			// update selected item and title, then close the drawer
			mDrawerList.setItemChecked(position, true);
			// Needs drawer_items to have an entry at this position.
			setTitle(drawerItemList[position]);
			// The adapter keeps its own selected index next to the ListView check state, and both
			// are set to the same position.
			adapter.setSelectedItem(position);
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(new_drawer);
			}
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// The chosen screen's name is kept, so closing the drawer shows it again.
		mTitle = title;
		getSupportActionBar().setTitle(mTitle);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(mDrawerLayout!=null){
			mDrawerLayout.isDrawerOpen(new_drawer);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Index 1 opens the puzzle helper, 2 the bird-language screen, 3 and 4 the test and question
	 * screens, and 5 goes back to search. Only 3 and 4 are added to the back stack, so Back
	 * returns from them to the previous screen. Any other index does nothing.
	 */
	public void switchFragment(int index) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		switch (index) {
		case 1:
			Fragment fragment = new PuzzleHelperFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(new_drawer);
			}
			break;
		case 2:
			Fragment fragment1 = new BirdLanguageFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment1).commit();
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(new_drawer);
			}
			break;
		case 3:
			Fragment fragment2 = new TestScreenFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment2).addToBackStack(null).commit();
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(new_drawer);
			}
			break;
		case 4:
			Fragment fragment3 = new QuestionFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment3).addToBackStack(null).commit();
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(new_drawer);
			}
			break;
		case 5:
			Fragment fragment4 = new SearchWordFragment();
			fragmentManager.beginTransaction().replace(R.id.content_frame, fragment4).commit();
			// Resets the drawer highlight to the dictionary row to match the search fragment
			// shown.
			mDrawerList.setItemChecked(0, true);
			adapter.setSelectedItem(0);
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(new_drawer);
			}
			break;	
		}
	}
	/**
	 * Questionnaire name, info and content are plain holders with no checks. They last only as
	 * long as this activity instance.
	 */
	public String getQuestionnaireName() {
		return questionnaireName;
	}
	
	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}
	
	public String getQuestionnaireInfo() {
		return questionnaireInfo;
	}
	
	public void setQuestionnaireInfo(String info) {
		this.questionnaireInfo = info;
	}

	public String getQuestionnaireContent() {
		return questionnaireContent;
	}

	public void setQuestionnaireContent(String questionnaireContent) {
		this.questionnaireContent = questionnaireContent;
	}
	
	public String getWwwIsim() {
		return wwwIsim;
	}
	
	public void setWwwIsim(String _wwwIsim) {
		this.wwwIsim = _wwwIsim;
	}
	
	/**
	 * For example, three calls to incrementKacinci after the start value of 1 make this return 4.
	 */
	public int getKacinci(){
		return kacinci;
	}
	
	public void incrementKacinci(){
		kacinci++;
	}
	
	public void setKacinci(int _kacinci){
		this.kacinci = _kacinci;
	}
	
	public int getOncekiSoruId(){
		return oncekisoruid;
	}
	
	public void setOncekiSoruId(int _oncekisoruid){
		this.oncekisoruid = _oncekisoruid;
	}
	
	public int getOncekiSoruCevap(){
		return oncekisorucevap;
	}
	
	public void setOncekiSoruCevap(int cevap){
		this.oncekisorucevap = cevap;
	}
	
	public String getSoruId() {
		return soruid;
	}
	
	public void setSoruId(String _soruid) {
		this.soruid = _soruid;
	}
	
	public String getSoru() {
		return soru;
	}
	
	public void setSoru(String _soru) {
		this.soru = _soru;
	}
	
	public String getDogruCevap() {
		return dogrucevap;
	}

	public void setDogruCevap(String _dogrucevap) {
		this.dogrucevap = _dogrucevap;
	}
	
	/**
	 * Returns the stored list itself, so changes made by a caller are seen by later calls.
	 */
	public ArrayList<String> getCevapList() {
		return cevapList;
	}

	public void setCevapList(ArrayList<String> _cevapList) {
		this.cevapList = _cevapList;
	}
	
	public String getSorutipi() {
		return sorutipi;
	}
	
	public void setSorutipi(String _sorutipi) {
		this.sorutipi = _sorutipi;
	}
	
	public int getSorusayisi() {
		return sorusayisi;
	}
	
	public void setSorusayisi(int _sorusayisi) {
		this.sorusayisi = _sorusayisi;
	}
	
	public int getTotalCorrectAnswer() {
		return totalCorrectAnswer;
	}
	
	public void setTotalCorrectAnswer(int total){
		totalCorrectAnswer = total;
	}
	
	/**
	 * Adds one per call. setTotalCorrectAnswer is the only way to reset the count.
	 */
	public void incrementTotalCorrectAnswer(){
		totalCorrectAnswer++;
	}

	/**
	 * Splits the data on ';' and makes one AutoCompleteModel per piece. For example "elma;armut;"
	 * gives two models, "elma" and "armut", because String.split drops trailing empty strings. A
	 * null data would throw at split.
	 */
	public void saveWordList(String data){
		if(debugEnabled){
			Log.e("DT","save data");
		}
		ArrayList<AutoCompleteModel> list = new ArrayList<AutoCompleteModel>();
		String[] arr = data.split(";");
					
		for(int i=0;i<arr.length;i++)
		{
			AutoCompleteModel model = new AutoCompleteModel();
			model.setName(arr[i]);
			list.add(model);
		}
			
		// Replaces the list stored in App with the new one.
		App.setWordList(list);
	}
	
	//TEST SPEC 
	
	public void saveTestSpecList(List<TestSpecResponseModel.Data> data) {
		ArrayList<TestModel> tmList = new ArrayList<TestModel>();
		for(int i=0;i<data.size();i++){
			TestModel tm = new TestModel(data.get(i).getTest(),data.get(i).getAciklama(), " " +data.get(i).getSoru_sayisi()+" tane soru var. "+data.get(i).getCozen_sayisi()+" kişi çözmüş.",data.get(i).getWwwisim());
			tmList.add(tm);
		}
		
		// Replaces the test list stored in App.
		App.setTestItemList(tmList);
	}
	
	
	/**
	 * The clicked row position goes straight to selectItem, so row order must match the switch
	 * positions there.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

		
	@Override
	public void onBackPressed() {
		// Default handling pops the back-stack entries added by switchFragment cases 3 and 4
		// before it finishes the activity.
		super.onBackPressed();
	}
	
	
}
