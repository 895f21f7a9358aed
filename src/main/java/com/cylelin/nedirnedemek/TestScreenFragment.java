/*
 * Lets the user pick a question count and difficulty for the test chosen earlier, then fetches its
 * first question from the server and hands it to MainScreen. onStart binds views and fills the
 * header from MainScreen's stored test fields. A click on createTest reads the radio groups,
 * builds the request model, sends an analytics event and starts the download. The download moves
 * from a Timer thread to the main thread through mHandler, then runs an AsyncTask that posts the
 * model as JSON. On a 200/OK reply it stores the question in MainScreen and switches to fragment
 * 4.
 */
package com.cylelin.nedirnedemek;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cylelin.nedirnedemek.model.SendQuestionnaireModel;
import com.cylelin.nedirnedemek.model.SendQuestionnaireResponseModel;
import com.cylelin.nedirnedemek.utilities.Constants;

import java.io.IOException;
import java.util.ArrayList;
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

public class TestScreenFragment extends Fragment implements View.OnClickListener{
	
	private Button createTest;
	private RadioGroup radioGroup1;
	private RadioGroup radioGroup2;
	private TextView testInfo;
	private TextView testContent ;
	private TextView titleText;
	/**
	 * Parallel to the buttons in radioGroup1: the checked button's child index picks the count, so
	 * the order of buttons in the layout must match this array.
	 */
	private String [] questionList = {"10", "20", "30"};
	/**
	 * Parallel to radioGroup2 in the same way. Values are lowercased before being sent as
	 * sorutipi.
	 */
	private String [] levelList = {"Karisik", "Kolay", "Orta", "Zor"};
	private String numberOfQuestions = "";
	private String typeOfQuestions = "";
	/**
	 * Created with the fragment, so Runnables posted from the timer thread run on the thread that
	 * constructed it, where AsyncTask.execute can be called.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Holds at most one pending download. It is replaced on each click and cancelled in onDestroy.
	 */
	private Timer mTimer=null;
	/**
	 * Static, and reassigned on every request by doInBackground.
	 */
	public static HttpClient httpclient;
	private SendQuestionnaireModel model;
	/**
	 * Shown in onPreExecute and dismissed on each outcome path.
	 */
	private ProgressDialog pDialog;
	private boolean enableDebug;
	private Tracker tracker;

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_testscreen, container, false);
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Read before any download, which logs the request and the reply only when this is true.
		enableDebug = App.isDebug();
		// Must run before setupTextView, which writes into the views bound here.
		setUpInfoScreen();
		setupTextView();
	}
	
	
	
	  @Override
	  public void onResume() {
	    super.onResume();
	    
	    // Kept in a field so onClick can send its event too. While it is null, both the screen hit
	    // and the event hit are skipped.
	    tracker = ((App) getActivity().getApplication()).getTracker();
	    
	    if (tracker != null) {
	      Log.e("DT", "get tracker");
	      tracker.setScreenName(this.getClass().getSimpleName());
	      tracker.send(new HitBuilders.ScreenViewBuilder().build());
	    }else {
	      Log.e("DT", "tracker is null");
	    }
	 
	    
	    
	    
	  }
	  
	private void setupTextView() {
		testContent.setText(((MainScreen) getActivity()).getQuestionnaireContent());
		testInfo.setText(((MainScreen) getActivity()).getQuestionnaireInfo());
		// The header shows the test name followed by " Testi".
		titleText.setText(((MainScreen) getActivity()).getQuestionnaireName()+" Testi");
	}

	private void setUpInfoScreen(){
		
		createTest = (Button) getActivity().findViewById(R.id.createTest);
		createTest.setOnClickListener(this);
		
		radioGroup1 = (RadioGroup) getActivity().findViewById(R.id.radioGroup1);
		radioGroup2 = (RadioGroup) getActivity().findViewById(R.id.radioGroup2);
		
		testInfo = (TextView) getActivity().findViewById(R.id.testInfo);
		testContent = (TextView) getActivity().findViewById(R.id.testContent);
		titleText = (TextView) getActivity().findViewById(R.id.titleText);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.createTest:
			// Order matters: the choices are read first, createModel parses them, and the
			// analytics event reads the finished model.
			getChosenItemSet();
			createModel();
			// Registering event for Google Analytics.
		
			if (tracker != null) {
				Log.e("DT", "get tracker");
				tracker.send(new HitBuilders.EventBuilder()
			    .setCategory(model.getWwwisim() + " Testi Yarat")
			    .setAction(model.getSorusayisi() + " Sayı - " + model.getSorutipi())
			    .setLabel("Screen : " + this.getClass().getSimpleName())
			    .build());
			}else {
				Log.e("DT", "tracker is null");
			}
		    
			
			
			// The download starts only after the model is built, since doInBackground serializes
			// it.
			createQuestionList();
			break;
		}
	}
	


	/**
	 * Starts a fresh question sequence by clearing the soru id chain and setting the position to 1
	 * before the model copies them. The first request therefore sends an empty soruid and kacinci
	 * 1. Count and type go into both the model and MainScreen for the screens that follow.
	 */
	private void createModel() {
		((MainScreen) getActivity()).setSoruId("");
		((MainScreen) getActivity()).setKacinci(1);
		String wwwIsim = ((MainScreen) getActivity()).getWwwIsim();
		model = new SendQuestionnaireModel(wwwIsim);
		model.setSorusayisi(Integer.parseInt(numberOfQuestions));
		((MainScreen) getActivity()).setSorusayisi(Integer.parseInt(numberOfQuestions));
		model.setSorutipi(typeOfQuestions);
		((MainScreen) getActivity()).setSorutipi(typeOfQuestions);
		model.setKacinci(((MainScreen) getActivity()).getKacinci());
		model.setOncekisoruid(((MainScreen) getActivity()).getOncekiSoruId());
		model.setOncekisorucevap(((MainScreen) getActivity()).getOncekiSoruCevap());
		model.setSoruid(((MainScreen) getActivity()).getSoruId());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A timer's thread lives until the timer is cancelled.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	private void createQuestionList() {
		 downloadQuestionList();
	}
	private void downloadQuestionList() {
		// Cancelling first leaves only one scheduled download.
		if(mTimer != null) {
            mTimer.cancel();
        }
        // recreate new
        mTimer = new Timer();
        // schedule task
        mTimer.schedule(new DownloadQuestionListTask(), 1L);
	}
	private void startQuestions(){
		((MainScreen)getActivity()).switchFragment(4);
	}
	/**
	 * Maps each group's checked button to its child index, e.g. the second button of radioGroup1
	 * gives "20". Type values are lowercased, so "Zor" becomes "zor" and "Karisik" becomes
	 * "karisik".
	 */
	private void getChosenItemSet(){
		//find first radiogroup
		numberOfQuestions = questionList[radioGroup1.indexOfChild(getActivity().findViewById(radioGroup1.getCheckedRadioButtonId()))];
		//find second radiogrup
		typeOfQuestions = levelList[radioGroup2.indexOfChild(getActivity().findViewById(radioGroup2.getCheckedRadioButtonId()))];
		if(typeOfQuestions.equals("Karışık")) {
			typeOfQuestions = "karisik";
		}else {
			typeOfQuestions = typeOfQuestions.toLowerCase();
		}
	}
	/**
	 * Appends the new question id to MainScreen's ';'-separated chain: "" becomes "12", then
	 * "12;35". The id is also parsed as the previous-question id for the next request, so a
	 * non-numeric soruid throws NumberFormatException here.
	 */
	public void parseTestData(SendQuestionnaireResponseModel.Data data){
		String soruid =data.getSoruid();
		if(((MainScreen) getActivity()).getSoruId().length()==0){
			((MainScreen) getActivity()).setSoruId(soruid);
		}
		else{
			String id = ((MainScreen) getActivity()).getSoruId();
			id = id+";"+soruid;
			((MainScreen) getActivity()).setSoruId(id);
		}
		((MainScreen) getActivity()).setOncekiSoruId(Integer.parseInt(soruid));
		((MainScreen) getActivity()).setSoru(data.getSoru());
		((MainScreen) getActivity()).setDogruCevap(data.getDogrucevap());
		// Answers keep the order cevap1 to cevap4.
		ArrayList<String> list = new ArrayList<String>();
		list.add(data.getCevap1());
		list.add(data.getCevap2());
		list.add(data.getCevap3());
		list.add(data.getCevap4());
		
		((MainScreen) getActivity()).setCevapList(list);
	}
	/**
	 * Runs on the Timer thread, so it only posts to mHandler, which starts the AsyncTask on the
	 * main thread.
	 */
	class DownloadQuestionListTask extends TimerTask {
		@Override
		public void run() {
		    //post a runnable to the handler
		    mHandler.post(new Runnable() {
		        @Override
		        public void run() {
		        	new DownloadQuestionListTaskExec().execute(Constants.DOWNLOAD_QUESTION_LIST);
		        }
		    });
		}
	}
	class DownloadQuestionListTaskExec extends AsyncTask<String, String, String>{
		


    	@Override
		protected void onPreExecute() {
			// Not cancelable, so the user waits until one of the result paths dismisses it.
			pDialog = ProgressDialog.show(getActivity(), "Test Hazırlanıyor.", "Lütfen Bekleyiniz...", true);
			pDialog.setCancelable(false);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... uri) {
			// Stays null on a network failure or a missing entity, which onPostExecute treats as a
			// connection problem.
			String responseString = null;
			try {
				httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(uri[0]);
				ObjectMapper mapper = new ObjectMapper();
				// The model from createModel is sent as UTF-8 JSON, with the JSON content type set
				// on both the entity and its encoding header.
				String json = mapper.writeValueAsString(model);
				StringEntity se = new StringEntity(json, HTTP.UTF_8);
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json;charset=UTF-8"));
				httppost.setEntity(se);
				if(enableDebug){
					Log.d("AGENT", "send json is from sendyoklama testscreenfragment--> "+ json);
				}
				
				HttpResponse response = httpclient.execute(httppost);
				
				HttpEntity entitys = response.getEntity();
				
				if (entitys != null){
					responseString = EntityUtils.toString(entitys, "UTF-8");
				}
				
			} catch (ClientProtocolException e) {
				if(enableDebug){
					Log.e("AGENT", "ClientProtocolExpection: "+e);
				}
				pDialog.dismiss();

			} catch (IOException e) {
				if(enableDebug){
					Log.e("AGENT", "IOExpection : "+e);
				}
				pDialog.dismiss();
			} finally {
				// Connections are released whether or not the request succeeded.
				httpclient.getConnectionManager().shutdown();
			}
			return responseString;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The screen may have gone while the request ran (a rotation, say): nothing is left to
			// show the reply on, and the dialog's window went with its activity.
			if (getActivity() == null) {
				return;
			}
			if(result!=null && result.length()>0){
				if(enableDebug){
					Log.e("DT result message", result);
				}
				
				// The first character of the reply is dropped before parsing, so the rest must be
				// the response JSON.
				String s = result.substring(1);
				ObjectMapper mapper = new ObjectMapper();

				// Extra fields in the reply are ignored instead of failing the parse.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				SendQuestionnaireResponseModel info = null;
				// Any parse failure leaves info null and falls through to the error toast below.
				try {
					info = mapper.readValue(s, SendQuestionnaireResponseModel.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					if(enableDebug){
						Log.e("DT", "json format of response field is wrong. Cannot parse it.");
					}
					pDialog.dismiss();
				} catch (JsonMappingException e) {
					e.printStackTrace();
					if(enableDebug){
						Log.e("DT", "JSONMapping Expection occured. Either sent data is wrong or mapper in app is wrong.");
					}
					pDialog.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					if(enableDebug){
						Log.e("DT", "IOExpection occured when mapping response from service.");
					}
					pDialog.dismiss();
				}
				if(info!=null){
					// Only code 200 with status "OK" counts as success. The first element of data
					// is the question used.
					if(info.getCode()==200 && info.getStatus().equals("OK")){
						if(enableDebug){
							Log.e("DT", "info data" +info.getData().get(0).getCevap1());
						}
						parseTestData(info.getData().get(0));
						// MainScreen's question state is filled before switching to fragment 4,
						// which can then read it.
						startQuestions();
						pDialog.dismiss();
					}else{
						Toast.makeText(getActivity(), "Bağlantıda sorunla karşılaşıldı. Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_LONG).show();
						pDialog.dismiss();
					}
				}else{
					Toast.makeText(getActivity(), "Bağlantıda sorunla karşılaşıldı. Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_LONG).show();
					pDialog.dismiss();
				}
			}else{
				Toast.makeText(getActivity(), "Bağlantıda sorunla karşılaşıldı. Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}
		}
	}
	
}
