/*
 * Shows a contact form with subject, name and email boxes, and sends it as a JSON POST when the
 * send button is pressed. Text watchers copy each box's text into a string field and show a clear
 * icon while the box is non-empty; tapping that icon empties the box. onClick checks the copied
 * strings, sendMessage fills a new ContactsModel and starts a timer, and the timer task posts
 * through the handler to start SendUserMessageTaskExec. That task serializes the model on a
 * background thread, then parses the reply into a ContactsResponseModel and shows a toast. The
 * model and progress dialog are fields shared across these steps.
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
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cylelin.nedirnedemek.model.ContactsModel;
import com.cylelin.nedirnedemek.model.ContactsResponseModel;
import com.cylelin.nedirnedemek.utilities.Constants;
import com.cylelin.nedirnedemek.utilities.Utils;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Also marks whether setup has run: onStart only calls setUpInfoScreen while this is still
	 * null.
	 */
	private Button sendBut;

	private EditText nameBox;
	private EditText emailBox;
	private EditText subjectBox;

	/**
	 * These three strings mirror the boxes through afterTextChanged and are what validation and
	 * the request use; they start empty.
	 */
	private String subjectStr = "";
	private String nameStr = "";
	private String emailStr = "";

	/**
	 * Replaced with a new client on every request and shut down in that request's finally block.
	 */
	public static HttpClient httpclient;
	private ProgressDialog pDialog;
	/**
	 * Written by sendMessage before the timer is scheduled, then read by doInBackground when it
	 * builds the request body.
	 */
	private ContactsModel model;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment; the timer
	 * task posts through it so the AsyncTask is started there rather than on the timer's thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Holds the timer for the most recent send; sendMessage cancels the previous one, so only one
	 * send is pending at a time.
	 */
	private Timer mTimer = null;
	
	/**
	 * Refreshed from App.isDebug on every start; all logging in the request task is gated on it.
	 */
	private boolean debugEnabled = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contacts, container,
				false);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		debugEnabled = App.isDebug();
		if (sendBut == null) {
			setUpInfoScreen();
		}
	}

	/**
	 * Runs from onStart the first time the fragment starts, once its layout is attached, and looks
	 * up the views through the activity; they keep their listeners and text after a restart.
	 */
	private void setUpInfoScreen() {
		sendBut = (Button) getActivity().findViewById(
				R.id.sendBut);
		sendBut.setOnClickListener(this);

		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to the
		// intrinsic size here; without them the icon would have zero size.
		final Drawable offlineIcon = getResources().getDrawable(
				android.R.drawable.presence_offline);
		offlineIcon.setBounds(0, 0, offlineIcon.getIntrinsicWidth(),
				offlineIcon.getIntrinsicHeight());

		// Since value is empty, every box starts blank and the ternaries leave the right-hand icon
		// off.
		String value = "";
		subjectBox = (EditText) getActivity()
				.findViewById(R.id.subjectBox);
		subjectBox.setText(value);
		subjectBox.setCompoundDrawables(null, null,
				(value.equals("") ? null : offlineIcon), null);

		nameBox = (EditText) getActivity().findViewById(R.id.nameBox);
		nameBox.setText(value);
		nameBox.setCompoundDrawables(null, null,
				(value.equals("") ? null : offlineIcon), null);
		emailBox = (EditText) getActivity()
				.findViewById(R.id.emailBox);
		emailBox.setText(value);
		emailBox.setCompoundDrawables(null, null,
				(value.equals("") ? null : offlineIcon), null);

		subjectBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The icon sits in the right slot (index 2) and is shown only while the box holds
				// text.
				subjectBox
						.setCompoundDrawables(
								null,
								null,
								(subjectBox.getText().toString().equals("") ? null
										: offlineIcon), null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A null Editable leaves the previous subjectStr in place; otherwise the field
				// tracks the text exactly, including going back to "".
				if (s != null) {
					if (s.length() > 0) // has something
					{
						subjectStr = s.toString();
					} else {
						subjectStr = "";
					}
				}
			}
		});

		subjectBox.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 2 is the right drawable; with no icon showing, touches pass straight
				// through.
				if (subjectBox.getCompoundDrawables()[2] == null) {
					return false;
				}

				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}

				// The hit area is the icon's width inside the right padding: for a width of 600,
				// right padding of 20 and a 40-pixel icon, an ACTION_UP with x above 540 clears
				// the box. Clearing fires the text watcher, which also resets subjectStr.
				// Returning false lets the box still handle the touch itself.
				if (event.getX() > (subjectBox.getWidth()
						- subjectBox.getPaddingRight() - offlineIcon
						.getIntrinsicWidth())) {
					subjectBox.setText("");
					subjectBox.setCompoundDrawables(null, null, null, null);
				}
				return false;

			}
		});

		nameBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				nameBox.setCompoundDrawables(null, null,
						(nameBox.getText().toString().equals("") ? null
								: offlineIcon), null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					if (s.length() > 0) // has something
					{
						nameStr = s.toString();
					} else {
						nameStr = "";
					}
				}
			}
		});

		// Same icon and clear-on-touch rule as the subject box, applied to the name box.
		nameBox.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (nameBox.getCompoundDrawables()[2] == null) {
					return false;
				}

				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}

				if (event.getX() > (nameBox.getWidth()
						- nameBox.getPaddingRight() - offlineIcon
						.getIntrinsicWidth())) {
					nameBox.setText("");
					nameBox.setCompoundDrawables(null, null, null, null);
				}
				return false;

			}
		});

		emailBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				emailBox.setCompoundDrawables(null, null,
						(emailBox.getText().toString().equals("") ? null
								: offlineIcon), null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					if (s.length() > 0) // has something
					{
						emailStr = s.toString();
					} else {
						emailStr = "";
					}
				}
			}
		});
		
		// Same clear-on-touch rule for the email box; clearing also resets emailStr through its
		// watcher.
		emailBox.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (emailBox.getCompoundDrawables()[2] == null) {
					return false;
				}

				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}

				if (event.getX() > (emailBox.getWidth()
						- emailBox.getPaddingRight() - offlineIcon
						.getIntrinsicWidth())) {
					emailBox.setText("");
					emailBox.setCompoundDrawables(null, null, null, null);
				}
				return false;

			}
		});
		
		emailBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is consumed; any other action returns false and gets the
				// default handling.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					removeKeyboard();
			        handled = true;
			    }
			    return handled;
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A timer's thread lives until the timer is cancelled.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Clears the email box's focus, then hides the soft keyboard using that box's window token.
	 */
	protected void removeKeyboard() {
		emailBox.clearFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(emailBox.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendBut:
			// Validation sees the mirrored strings, not the boxes directly.
			if (Utils.isEntryValid(subjectStr, nameStr, emailStr)) {
				sendMessage();
			}
			else {
				Toast.makeText(getActivity(), "Lütfen kutuları doldurunuz.", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Takes the endpoint as its first argument and returns the raw reply body, or null when there
	 * was no body or the request threw.
	 */
	class SendUserMessageTaskExec extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			// The dialog is kept in a field so that both doInBackground and onPostExecute can
			// dismiss it.
			pDialog = ProgressDialog.show(getActivity(),
					"Mesajınız yollanıyor.", "Lütfen Bekleyiniz...", true);
			// Back cannot dismiss the dialog; only the task's own code closes it.
			pDialog.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... uri) {
			String responseString = null;
			try {

				httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(uri[0]);

				ObjectMapper mapper = new ObjectMapper();
				// Jackson turns the model built by sendMessage into the JSON request body.
				String json = mapper.writeValueAsString(model);

				StringEntity requestEntity = new StringEntity(json, HTTP.UTF_8);

				requestEntity.setContentType("application/json;charset=UTF-8");
				requestEntity.setContentEncoding(new BasicHeader(
						HTTP.CONTENT_TYPE,
						"application/json;charset=UTF-8"));
				httppost.setEntity(requestEntity);

				if (debugEnabled) {
					Log.d("AGENT", "send json is from sendyoklama --> " + json);
				}

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);

				// A reply with no entity leaves responseString null, which onPostExecute reports
				// as a connection problem.
				HttpEntity entitys = response.getEntity();
				if (entitys != null) {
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
				// Runs whether or not the request succeeded, releasing the connections of this
				// request's client.
				httpclient.getConnectionManager().shutdown();
			}
			return responseString;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The screen may have gone while the request ran (a rotation, say): nothing is left to
			// show the reply on, and the dialog's window went with its activity.
			if (getActivity() == null) {
				return;
			}

			if (result != null) {
		
				try {
					// Parses and re-serializes the body through JSONObject; if that fails, the
					// original string is kept and Jackson still tries to read it.
					JSONObject jsonObject = new JSONObject(result);
					result = jsonObject.toString();
		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				if (debugEnabled) {
					Log.e("DT", "result is : " + result);
				}
		
				ObjectMapper mapper = new ObjectMapper();
				// Fields in the reply that ContactsResponseModel lacks are ignored instead of
				// failing the parse.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

				ContactsResponseModel info = null;
				try {
		
					info = mapper.readValue(result,
							ContactsResponseModel.class);
		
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
						Log.e("DT", "JSONMapping Expection occured. Either sent data is wrong or mapper in app is wrong.");
					}
					pDialog.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					if (debugEnabled) {
						Log.e("DT", "IOExpection occured when mapping response from service.");
					}
					pDialog.dismiss();
				}
		
				// info stays null when any of the parse exceptions above was caught, which leads
				// to the generic connection toast.
				if (info != null) {
		
					// Success needs both checks: for example code 200 with a status other than
					// "OK" still shows the connection-problem toast.
					if (info.getCode() == 200
							&& info.getStatus().equals("OK")) {
						Toast.makeText(getActivity(),
								info.getUserMessage(), Toast.LENGTH_SHORT)
								.show();
						
						pDialog.dismiss();
						
					} else {
						Toast.makeText(
								getActivity(),
								"Bağlantı sorunu yaşandı. Internetinizi kontrol ediniz",
								Toast.LENGTH_LONG).show();
						
						pDialog.dismiss();
						
					}
		
				} else {
					Toast.makeText(
							getActivity(),
							"Bağlantı sorunu yaşandı. Internetinizi kontrol ediniz",
							Toast.LENGTH_LONG).show();
					pDialog.dismiss();
				}
		
			} else {
				Toast.makeText(
						getActivity(),
						"Bağlantı sorunu yaşandı. Internetinizi kontrol ediniz",
						Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}
		}
	}
	
	/**
	 * Runs on the timer's own thread and only hands the request start to the handler.
	 */
	class 	SendUserMessageTask extends TimerTask
	{
		@Override
		public void run() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					new SendUserMessageTaskExec().execute(Constants.SEND_CONTACT);
				}
			});
		}
	}
	
	/**
	 * Copies the current strings into a new model, so later edits don't change a message that is
	 * already scheduled. A press made before the previous timer fired cancels that send.
	 */
	private void sendMessage() {
		model = new ContactsModel();

		model.setEposta(emailStr);
		model.setIsim(nameStr);
		model.setKonu(subjectStr);
		
		if (mTimer != null) {
			mTimer.cancel();
		}
		// schedule task
		mTimer = new Timer();
		// The 1 ms delay runs the task on the timer's thread almost at once.
		mTimer.schedule(new SendUserMessageTask(), 1);
	}
}
