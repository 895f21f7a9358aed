/*
 * Runs one multiple-choice test screen inside MainScreen, which holds the current question, its
 * four answers, the question count and the running score. onStart reads those values and fills
 * four buttons, putting the first answer, which the code treats as correct, at a random position.
 * A tap colours the right and wrong buttons and records the outcome in MainScreen and in a
 * per-question model; unless it was the last question, it also POSTs a JSON request for the next
 * question through a Timer that starts an AsyncTask. Two seconds later a fade-out and fade-in swap
 * the question, and the downloading and waitingForQuestion flags decide whether the fade-in or the
 * late reply shows it. After the last question a result box shows the score, a percentage and
 * smileys, with links to list all answers or restart the same test.
 */
package com.cylelin.nedirnedemek;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cylelin.nedirnedemek.adapter.CustomAnswerListAdapter;
import com.cylelin.nedirnedemek.model.CustomAnswerListModel;
import com.cylelin.nedirnedemek.model.SendQuestionnaireModel;
import com.cylelin.nedirnedemek.model.SendQuestionnaireResponseModel;
import com.cylelin.nedirnedemek.utilities.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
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

/**
 * The fragment is the click listener of the four answer buttons and the two result links, so every
 * tap on them goes through onClick.
 */
public class QuestionFragment extends Fragment implements OnClickListener{

	private TextView titleText;
	private TextView infoText;
	private TextView questionText;
	private TextView questionNumberText;

	/**
	 * The four answers read from MainScreen; index 0 is always the one scored as correct, whatever
	 * button it lands on.
	 */
	private ArrayList<String> answerList = new ArrayList<String>();
	private Button answerBut1;
	private Button answerBut2;
	private Button answerBut3;
	private Button answerBut4;

	/**
	 * Value 0 to 3: the correct answer is shown on button randomIndex + 1, and onClick compares a
	 * tapped button against it.
	 */
	private int randomIndex = 0;
	private String title;
	private String wwwisim;
	private int sorusayisi = 0;
	/**
	 * Number of the question on screen; when it equals sorusayisi the tap is treated as the last
	 * one and no further question is requested.
	 */
	private int kacinci = 1;
	private String soruid;
	private String sorutipi;
	private String questionName;

	private LinearLayout gülenBox;
	private TextView percentageText;
	private TextView dogruText;
	private TextView yanlisText;

	// views
	private RelativeLayout questionBox;
	private RelativeLayout sonucBox;
	private Handler handler;
	private ImageView iconView;


	private CustomAnswerListAdapter adapter;
	private TextView showAnswers;
	private TextView generateTest;
	private ListView showAnswerList;
	/**
	 * Created with the fragment, on the main thread, so Runnables posted to it from the timer
	 * thread run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private Timer mTimer = null;
	/**
	 * Chooses what createAnimation shows after its fade-out: the result box when true, the next
	 * question when false.
	 */
	private boolean lastAnimation = false;
	// True while the next question's request runs, and while a fade-in waits for that reply.
	private boolean downloading = false;
	private boolean waitingForQuestion = false;
	/**
	 * Record of the question on screen (its text, the four answers as shown, the correct button
	 * and the pick); createAnimation moves it into customAnswerList.
	 */
	private CustomAnswerListModel answerListModel;
	/**
	 * Request body for the next download; the background task serializes whatever this field holds
	 * when it runs, so it must be set before downloadQuestionList.
	 */
	private SendQuestionnaireModel model;
	/**
	 * Replaced by each request and shut down in that request's finally block.
	 */
	public static HttpClient httpclient;
	/**
	 * One entry per answered question, in answer order; the showAnswers link lists it and a
	 * restart clears it.
	 */
	private ArrayList<CustomAnswerListModel> customAnswerList = new ArrayList<CustomAnswerListModel>();
	private boolean debugEnabled = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_question,
				container, false);
		// A new question screen starts a new score; a restart of the app keeps it.
		((MainScreen)getActivity()).setTotalCorrectAnswer(0);
		return rootView;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Read here so the background task and onPostExecute only check a field.
		debugEnabled = App.isDebug();
		// Order matters: getValues fills the data and setUpInfoScreen looks up the buttons, and
		// putAnswersToViews needs both.
		getValues();
		setUpInfoScreen();
		putAnswersToViews();   
	}

	/**
	 * Puts answerList item 0 on button randomIndex + 1 by swapping it with item randomIndex.
	 * Example: randomIndex 2 shows items 2, 1, 0, 3 on buttons 1 to 4, and the model stores 3 as
	 * the correct button. answerList needs at least four items and each must be non-empty, since
	 * capitalize reads the first character.
	 */
	private void putAnswersToViews() {

		// A fresh model per question, because createAnimation keeps the previous one in
		// customAnswerList.
		answerListModel = new CustomAnswerListModel();
		
		
		switch (randomIndex) {
		case 0:
			answerListModel.setDogruanswer(1);
			answerBut1.setText(capitalize(answerList.get(0)));
			answerListModel.setAnswer1(capitalize(answerList.get(0)));
			answerBut2.setText(capitalize(answerList.get(1)));
			answerListModel.setAnswer2(capitalize(answerList.get(1)));

			answerBut3.setText(capitalize(answerList.get(2)));
			answerListModel.setAnswer3(capitalize(answerList.get(2)));
			answerBut4.setText(capitalize(answerList.get(3)));
			answerListModel.setAnswer4(capitalize(answerList.get(3)));

			break;

		case 1:
			answerListModel.setDogruanswer(2);
			answerBut1.setText(capitalize(answerList.get(1)));
			answerListModel.setAnswer1(capitalize(answerList.get(1)));
			answerBut2.setText(capitalize(answerList.get(0)));
			answerListModel.setAnswer2(capitalize(answerList.get(0)));
			answerBut3.setText(capitalize(answerList.get(2)));
			answerListModel.setAnswer3(capitalize(answerList.get(2)));
			answerBut4.setText(capitalize(answerList.get(3)));
			answerListModel.setAnswer4(capitalize(answerList.get(3)));

			break;

		case 2:
			answerListModel.setDogruanswer(3);
			answerBut1.setText(capitalize(answerList.get(2)));
			answerListModel.setAnswer1(capitalize(answerList.get(2)));
			answerBut2.setText(capitalize(answerList.get(1)));
			answerListModel.setAnswer2(capitalize(answerList.get(1)));
			answerBut3.setText(capitalize(answerList.get(0)));
			answerListModel.setAnswer3(capitalize(answerList.get(0)));
			answerBut4.setText(capitalize(answerList.get(3)));
			answerListModel.setAnswer4(capitalize(answerList.get(3)));

			break;

		case 3:
			answerListModel.setDogruanswer(4);
			answerBut1.setText(capitalize(answerList.get(3)));
			answerListModel.setAnswer1(capitalize(answerList.get(3)));
			answerBut2.setText(capitalize(answerList.get(1)));
			answerListModel.setAnswer2(capitalize(answerList.get(1)));
			answerBut3.setText(capitalize(answerList.get(2)));
			answerListModel.setAnswer3(capitalize(answerList.get(2)));
			answerBut4.setText(capitalize(answerList.get(0)));
			answerListModel.setAnswer4(capitalize(answerList.get(0)));

			break;

		}

		// Shows the position as "current - total", for example "3 - 10".
		questionNumberText.setText(kacinci + " - " + sorusayisi);
		questionText.setText(capitalize(questionName));
		answerListModel.setQuestionText(capitalize(questionName));
		titleText.setText(title + " Testi");
	}

	/**
	 * Pulls the question state that MainScreen holds, including after a reply's parseTestData has
	 * stored a new question there.
	 */
	private void getValues() {
		answerList = ((MainScreen) getActivity()).getCevapList();
		wwwisim = ((MainScreen) getActivity()).getWwwIsim();
		sorutipi = ((MainScreen) getActivity()).getSorutipi();
		sorusayisi = ((MainScreen) getActivity()).getSorusayisi();
		kacinci = ((MainScreen) getActivity()).getKacinci();
		questionName = ((MainScreen) getActivity()).getSoru();
		// pick the button position of the correct answer
		randomIndex = new Random().nextInt(4);
		title = ((MainScreen) getActivity()).getQuestionnaireName();

	}

	/**
	 * Views are looked up through the activity rather than the fragment's own root view, so this
	 * must run once the fragment's layout is in the activity, as it is by onStart.
	 */
	private void setUpInfoScreen() {

		titleText = (TextView) getActivity().findViewById(R.id.titleText);
		infoText = (TextView) getActivity().findViewById(R.id.infoText);
		questionText = (TextView) getActivity().findViewById(
				R.id.questionText);
		questionNumberText = (TextView) getActivity().findViewById(
				R.id.questionNumberText);
		answerBut1 = (Button) getActivity().findViewById(R.id.answerBut1);
		// Clearing the transformation method stops a button style, such as an all-caps one, from
		// changing the answer text set later.
		answerBut1.setTransformationMethod(null);
		answerBut1.setOnClickListener(this);
		answerBut2 = (Button) getActivity().findViewById(R.id.answerBut2);
		answerBut2.setTransformationMethod(null);
		answerBut2.setOnClickListener(this);
		answerBut3 = (Button) getActivity().findViewById(R.id.answerBut3);
		answerBut3.setTransformationMethod(null);
		answerBut3.setOnClickListener(this);
		answerBut4 = (Button) getActivity().findViewById(R.id.answerBut4);
		answerBut4.setTransformationMethod(null);
		answerBut4.setOnClickListener(this);
		iconView = (ImageView) getActivity().findViewById(R.id.iconView);
		questionBox = (RelativeLayout) getActivity().findViewById(
				R.id.questionBox);

		// last layout items
		sonucBox = (RelativeLayout) getActivity()
				.findViewById(R.id.sonucBox);
		showAnswers = (TextView) getActivity().findViewById(
				R.id.showAnswers);
		showAnswers.setOnClickListener(this);
		generateTest = (TextView) getActivity().findViewById(
				R.id.generateTest);
		generateTest.setOnClickListener(this);
		// OR-ing the flag adds the underline and keeps the flags the text already had.
		showAnswers.setPaintFlags(showAnswers.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		generateTest.setPaintFlags(generateTest.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		dogruText = (TextView) getActivity().findViewById(R.id.dogruText);
		yanlisText = (TextView) getActivity().findViewById(R.id.yanlisText);
		gülenBox = (LinearLayout) getActivity().findViewById(R.id.gülenBox);
		percentageText = (TextView) getActivity().findViewById(
				R.id.percentageText);
		showAnswerList = (ListView) getActivity().findViewById(
				R.id.showAnswerList);
	}

	/**
	 * Alpha from transparent to opaque over t milliseconds, speeding up towards the end; FadeOut
	 * below is the same in reverse.
	 */
	private Animation FadeIn(int t) {
		Animation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(t);
		fade.setInterpolator(new AccelerateInterpolator());
		return fade;
	}

	private Animation FadeOut(int t) {
		Animation fade = new AlphaAnimation(1.0f, 0.0f);
		fade.setDuration(t);
		fade.setInterpolator(new AccelerateInterpolator());
		return fade;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Buttons are disabled first so a second tap can't score the question twice; they come
		// back only after the next question is on screen. The three other button cases follow the
		// same steps with their own index.
		case R.id.answerBut1:
			disableButtons();
			// On the last question no request is sent; lastAnimation makes createAnimation show
			// the results instead of a new question.
			if (kacinci == sorusayisi) {
				lastAnimation = true;
				if (randomIndex == 0) {
					((MainScreen)getActivity()).incrementTotalCorrectAnswer();
					((MainScreen)getActivity()).setOncekiSoruCevap(1);
					iconView.setBackgroundResource(R.drawable.correct);
					answerBut1.setBackgroundColor(Color.parseColor("#00FF00"));
					// The model stores 0 for a correct pick and otherwise the number of the button
					// tapped, here 1.
					answerListModel.setDogrucevap(0);
				} else {
					answerListModel.setDogrucevap(1);
					((MainScreen)getActivity()).setOncekiSoruCevap(0);
					answerBut1.setBackground(getResources().getDrawable(R.drawable.red));
					iconView.setBackgroundResource(R.drawable.crossimage);
					// The tapped answer was wrong, so the one button that holds the correct answer
					// is marked green; randomIndex 0 can't reach this chain.
					if (randomIndex == 1) {
						answerBut2.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 2) {
						answerBut3.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 3) {
						answerBut4.setBackgroundColor(Color
								.parseColor("#00FF00"));
					}
				}
				iconView.setVisibility(View.VISIBLE);
				handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						createAnimation();
					}
				};
				// The 2000 ms delay leaves the colours and the icon in view before the fade-out
				// starts.
				handler.postDelayed(r, 2000);
			} else {
				lastAnimation = false;
				if (randomIndex == 0) {
					answerListModel.setDogrucevap(0);
					((MainScreen)getActivity()).incrementTotalCorrectAnswer();
					((MainScreen)getActivity()).setOncekiSoruCevap(1);
					iconView.setBackgroundResource(R.drawable.correct);
					answerBut1.setBackgroundColor(Color.parseColor("#00FF00"));
				} else {
					answerListModel.setDogrucevap(1);
					((MainScreen)getActivity()).setOncekiSoruCevap(0);
					answerBut1.setBackgroundColor(Color.parseColor("#FF0000"));
					iconView.setBackgroundResource(R.drawable.crossimage);
					if (randomIndex == 1) {
						answerBut2.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 2) {
						answerBut3.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 3) {
						answerBut4.setBackgroundColor(Color
								.parseColor("#00FF00"));
					}
				}

				iconView.setVisibility(View.VISIBLE);
				// setOncekiSoruCevap has just run, so the request built here carries this
				// question's outcome; the download then runs during the 2 s pause and the 1.5 s
				// fade-out.
				createModel();
				downloadQuestionList();
				handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						createAnimation();
					}
				};
				handler.postDelayed(r, 2000);
			}
			break;

		// Same flow as the first button, with button 2 correct when randomIndex is 1 and a wrong
		// pick stored as 2.
		case R.id.answerBut2:
			disableButtons();
			if (kacinci == sorusayisi) {
				lastAnimation = true;
				if (randomIndex == 1) {
					answerListModel.setDogrucevap(0);
					((MainScreen)getActivity()).incrementTotalCorrectAnswer();
					((MainScreen)getActivity()).setOncekiSoruCevap(1);
					iconView.setBackgroundResource(R.drawable.correct);
					answerBut2.setBackgroundColor(Color.parseColor("#00FF00"));
				} else {
					answerListModel.setDogrucevap(2);
					((MainScreen)getActivity()).setOncekiSoruCevap(0);
					answerBut2.setBackgroundColor(Color.parseColor("#FF0000"));
					iconView.setBackgroundResource(R.drawable.crossimage);
					if (randomIndex == 0) {
						answerBut1.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 2) {
						answerBut3.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 3) {
						answerBut4.setBackgroundColor(Color
								.parseColor("#00FF00"));
					}
				}
				iconView.setVisibility(View.VISIBLE);
				handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						createAnimation();
					}
				};
				handler.postDelayed(r, 2000);
			} else {
				lastAnimation = false;
				if (randomIndex == 1) {
					answerListModel.setDogrucevap(0);
					((MainScreen)getActivity()).incrementTotalCorrectAnswer();
					((MainScreen)getActivity()).setOncekiSoruCevap(1);
					iconView.setBackgroundResource(R.drawable.correct);
					answerBut2.setBackgroundColor(Color.parseColor("#00FF00"));
				} else {
					answerListModel.setDogrucevap(2);
					((MainScreen)getActivity()).setOncekiSoruCevap(0);
					answerBut2.setBackgroundColor(Color.parseColor("#FF0000"));
					iconView.setBackgroundResource(R.drawable.crossimage);
					if (randomIndex == 0) {
						answerBut1.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 2) {
						answerBut3.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 3) {
						answerBut4.setBackgroundColor(Color
								.parseColor("#00FF00"));
					}
				}
				iconView.setVisibility(View.VISIBLE);
				createModel();
				downloadQuestionList();
				handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						createAnimation();
					}
				};
				handler.postDelayed(r, 2000);
			}
			break;

		// Same flow, with button 3 correct when randomIndex is 2 and a wrong pick stored as 3.
		case R.id.answerBut3:
			disableButtons();
			if (kacinci == sorusayisi) {
				lastAnimation = true;
				if (randomIndex == 2) {
					answerListModel.setDogrucevap(0);
					((MainScreen)getActivity()).incrementTotalCorrectAnswer();
					((MainScreen)getActivity()).setOncekiSoruCevap(1);
					iconView.setBackgroundResource(R.drawable.correct);
					answerBut3.setBackgroundColor(Color.parseColor("#00FF00"));
				} else {
					answerListModel.setDogrucevap(3);
					((MainScreen)getActivity()).setOncekiSoruCevap(0);
					answerBut3.setBackgroundColor(Color.parseColor("#FF0000"));
					iconView.setBackgroundResource(R.drawable.crossimage);
					if (randomIndex == 0) {
						answerBut1.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 1) {
						answerBut2.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 3) {
						answerBut4.setBackgroundColor(Color
								.parseColor("#00FF00"));
					}
				}
				iconView.setVisibility(View.VISIBLE);
				handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						createAnimation();
					}
				};
				handler.postDelayed(r, 2000);
			} else {
				lastAnimation = false;
				if (randomIndex == 2) {
					answerListModel.setDogrucevap(0);
					((MainScreen)getActivity()).incrementTotalCorrectAnswer();
					((MainScreen)getActivity()).setOncekiSoruCevap(1);
					iconView.setBackgroundResource(R.drawable.correct);
					answerBut3.setBackgroundColor(Color.parseColor("#00FF00"));
				} else {
					answerListModel.setDogrucevap(3);
					((MainScreen)getActivity()).setOncekiSoruCevap(0);
					answerBut3.setBackgroundColor(Color.parseColor("#FF0000"));
					iconView.setBackgroundResource(R.drawable.crossimage);
					if (randomIndex == 0) {
						answerBut1.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 1) {
						answerBut2.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 3) {
						answerBut4.setBackgroundColor(Color
								.parseColor("#00FF00"));
					}
				}
				iconView.setVisibility(View.VISIBLE);
				createModel();
				downloadQuestionList();
				handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						createAnimation();
					}
				};
				handler.postDelayed(r, 2000);
			}
			break;

		// Same flow, with button 4 correct when randomIndex is 3 and a wrong pick stored as 4.
		case R.id.answerBut4:
			disableButtons();
			if (kacinci == sorusayisi) {
				lastAnimation = true;
				if (randomIndex == 3) {
					answerListModel.setDogrucevap(0);
					((MainScreen)getActivity()).incrementTotalCorrectAnswer();
					((MainScreen)getActivity()).setOncekiSoruCevap(1);
					iconView.setBackgroundResource(R.drawable.correct);
					answerBut4.setBackgroundColor(Color.parseColor("#00FF00"));
				} else {
					answerListModel.setDogrucevap(4);
					((MainScreen)getActivity()).setOncekiSoruCevap(0);
					answerBut4.setBackgroundColor(Color.parseColor("#FF0000"));
					iconView.setBackgroundResource(R.drawable.crossimage);
					if (randomIndex == 0) {
						answerBut1.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 1) {
						answerBut2.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 2) {
						answerBut3.setBackgroundColor(Color
								.parseColor("#00FF00"));
					}
				}
				iconView.setVisibility(View.VISIBLE);
				handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						createAnimation();
					}
				};
				handler.postDelayed(r, 2000);
			} else {
				lastAnimation = false;
				if (randomIndex == 3) {
					answerListModel.setDogrucevap(0);
					((MainScreen)getActivity()).incrementTotalCorrectAnswer();
					((MainScreen)getActivity()).setOncekiSoruCevap(1);
					iconView.setBackgroundResource(R.drawable.correct);
					answerBut4.setBackgroundColor(Color.parseColor("#00FF00"));
				} else {
					answerListModel.setDogrucevap(4);
					((MainScreen)getActivity()).setOncekiSoruCevap(0);
					answerBut4.setBackgroundColor(Color.parseColor("#FF0000"));
					iconView.setBackgroundResource(R.drawable.crossimage);
					if (randomIndex == 0) {
						answerBut1.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 1) {
						answerBut2.setBackgroundColor(Color
								.parseColor("#00FF00"));
					} else if (randomIndex == 2) {
						answerBut3.setBackgroundColor(Color
								.parseColor("#00FF00"));
					}
				}
				iconView.setVisibility(View.VISIBLE);
				createModel();
				downloadQuestionList();
				handler = new Handler();
				Runnable r = new Runnable() {
					public void run() {
						createAnimation();
					}
				};
				handler.postDelayed(r, 2000);
			}
			break;

		case R.id.showAnswers:

			// The adapter is built over customAnswerList, the per-question records gathered by
			// createAnimation, so the list shows every answered question in order.
			adapter = new CustomAnswerListAdapter(getActivity(),
					R.layout.layout_custom_answer_list, customAnswerList);
			showAnswerList.setAdapter(adapter);
			showAnswerList.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Disallow the touch request for parent scroll on touch of child view
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
	
			break;

		case R.id.generateTest:
			
			// Both links are disabled so the restart can't be started twice while its request and
			// animations run; createAnimation enables them again at the end of the next test.
			showAnswers.setEnabled(false);
			generateTest.setEnabled(false);
			// The request for question 1 replaces the model before the download starts, because
			// the background task serializes this field.
			model = generateSameTest();
			downloadQuestionList();
			handler = new Handler();
			Runnable r = new Runnable() {
				public void run() {
					createAnimationForNewTest();
				}
			};
			handler.postDelayed(r, 2000);
			break;
		}
	}
	
	/**
	 * Builds the request for the first question of the same test: question 1, no previous id or
	 * answer, and an empty id list. MainScreen's count goes back to 0 and its id list to empty, so
	 * the reply's incrementKacinci and parseTestData start over from there.
	 */
	private SendQuestionnaireModel generateSameTest() {
		
		SendQuestionnaireModel sqm = new SendQuestionnaireModel(((MainScreen)getActivity())
				.getWwwIsim());
		sqm.setSorusayisi(sorusayisi);
		sqm.setSorutipi(sorutipi);
		sqm.setKacinci(1);
		((MainScreen) getActivity()).setKacinci(0);
		sqm.setOncekisorucevap(0);
		sqm.setOncekisoruid(0);
		((MainScreen) getActivity()).setOncekiSoruId(0);
		sqm.setSoruid("");
		((MainScreen) getActivity()).setSoruId("");
		return sqm;
	}
	/**
	 * Asks for the question after MainScreen's current one, for example 4 when 3 is on screen, and
	 * sends the previous id, its outcome and the semicolon-joined ids seen so far, as
	 * parseTestData builds them.
	 */
	private void createModel() {
		String wwwIsim = ((MainScreen) getActivity()).getWwwIsim();
		model = new SendQuestionnaireModel(wwwIsim);
		model.setSorusayisi(sorusayisi);
		model.setSorutipi(sorutipi);
		model.setKacinci(((MainScreen)getActivity()).getKacinci() + 1);
		model.setOncekisoruid(((MainScreen)getActivity()).getOncekiSoruId());
		model.setOncekisorucevap(((MainScreen)getActivity()).getOncekiSoruCevap());
		model.setSoruid(((MainScreen) getActivity()).getSoruId());
		
		
	}
	/**
	 * Fades out the result box, clears the stored answers and score, then fades the question box
	 * back in. The new question's values are read at the start of the fade-in, or when a slower reply
	 * comes.
	 */
	private void createAnimationForNewTest() {
		AnimationSet set = new AnimationSet(true);
		// Fill-after keeps the result box transparent after the fade until the listener hides it.
		set.setFillAfter(true);
		set.setFillEnabled(true);
		Animation fadeout = FadeOut(1500);
		set.addAnimation(fadeout);
		sonucBox.startAnimation(set);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Any value set here is replaced by the next answer tap, which sets lastAnimation
				// from kacinci and sorusayisi.
				lastAnimation = true;
				sonucBox.setVisibility(View.GONE);
				customAnswerList.clear();
				showAnswerList.setAdapter(null);
				showAnswerList.setVisibility(View.GONE);
				((MainScreen)getActivity()).setTotalCorrectAnswer(0);
				questionBox.setVisibility(View.VISIBLE);
				questionNumberText.setVisibility(View.VISIBLE);
				infoText.setVisibility(View.VISIBLE);
				AnimationSet set = new AnimationSet(true);
				Animation fadein = FadeIn(1500);
				set.addAnimation(fadein);
				questionBox.startAnimation(set);

				set.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// Same handshake as in createAnimation: while the reply is still pending,
						// onPostExecute shows the question and enables the buttons when it
						// arrives.
						waitingForQuestion = downloading;
						if (!waitingForQuestion) {
							updateViews();
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Buttons stay disabled until the new question is in place, either here or
						// in onPostExecute.
						if (!waitingForQuestion) {
							enableButtons();
						}
					}
				});

			}
		});
	}
	
	
	private void createAnimation() {
		
		// The finished question's record is kept for the answer list; clearing the field means the
		// next putAnswersToViews call makes a new record.
		customAnswerList.add(answerListModel);
		answerListModel = null;
		
		AnimationSet set = new AnimationSet(true);
		// Fill-after keeps the box invisible between the end of this fade-out and the start of the
		// fade-in or the switch to the results.
		set.setFillAfter(true);
		set.setFillEnabled(true);
		Animation fadeout = FadeOut(1500);
		set.addAnimation(fadeout);
		questionBox.startAnimation(set);

		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				AnimationSet set = new AnimationSet(true);
				Animation fadein = FadeIn(1500);
				set.addAnimation(fadein);
				// After the last question the question box is hidden and the results fade in;
				// otherwise the same box fades back in, to show the next question.
				if (lastAnimation) {
					showAnswers.setEnabled(true);
					generateTest.setEnabled(true);
					showAnswerList.setVisibility(View.VISIBLE);
					
					// The answer buttons stay inert while the results are up; a restart enables
					// them once the first question of the new run shows.
					disableButtons();
					questionBox.setVisibility(View.GONE);
					questionNumberText.setVisibility(View.GONE);
					infoText.setVisibility(View.GONE);

					// Example: 7 correct of 10 gives "% 70", 7 in dogruText and 3 in yanlisText.
					percentageText.setText("% " + getPercentageText());
					dogruText.setText(""
							+ ((MainScreen) getActivity())
									.getTotalCorrectAnswer());
					yanlisText.setText(""
							+ (sorusayisi - ((MainScreen) getActivity())
									.getTotalCorrectAnswer()));
					// One smiley per full ten percent: 70 gives 7, and 7 correct of 9 gives 77,
					// which also gives 7.
					int length = Integer.parseInt(getPercentageText()) / 10;
					createViews(length);

					sonucBox.setVisibility(View.VISIBLE);
					sonucBox.startAnimation(set);
				} else {
					questionBox.startAnimation(set);
				}
				set.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The results fade-in has nothing to load, so only the question fade-in
						// reads the new values.
						if (!lastAnimation) {
							// A slower reply shows its question itself when it comes.
							waitingForQuestion = downloading;
							if (!waitingForQuestion) {
								updateViews();
							}
						}

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// On the question path buttons come back only when the new question was
						// already shown at the start of this fade-in.
						if (!lastAnimation && !waitingForQuestion) {
							enableButtons();
						}
					}
				});
			}
		});
	}

	/**
	 * Integer arithmetic truncates: 2 correct of 3 gives 200 / 3 = 66. A sorusayisi of 0 throws
	 * ArithmeticException.
	 */
	protected String getPercentageText() {

		return String.valueOf(((MainScreen) getActivity())
				.getTotalCorrectAnswer() * 100 / sorusayisi);
	}

	/**
	 * Stores the reply's question in MainScreen, where getValues reads it. The id joins
	 * MainScreen's semicolon-separated list: "" becomes "12", then "12;31". The id must parse as
	 * an int or Integer.parseInt throws NumberFormatException.
	 */
	public void parseTestData(SendQuestionnaireResponseModel.Data data) {

		String soruId = data.getSoruid();
		if (((MainScreen) getActivity()).getSoruId()
				.length() == 0) {
			((MainScreen) getActivity()).setSoruId(soruId);
		} else {
			String id = ((MainScreen) getActivity()).getSoruId();
			id += ";" + soruId;
			soruid = id;
			((MainScreen) getActivity()).setSoruId(id);
		}

		((MainScreen)getActivity()).setOncekiSoruId(Integer.parseInt(soruId));
		((MainScreen)getActivity()).setSoru(data.getSoru());
		((MainScreen)getActivity()).setDogruCevap(data.getDogrucevap());

		// The answers keep the reply's order, so cevap1 becomes list index 0, the answer that
		// putAnswersToViews and onClick score as correct.
		ArrayList<String> list = new ArrayList<String>();
		list.add(data.getCevap1());
		list.add(data.getCevap2());
		list.add(data.getCevap3());
		list.add(data.getCevap4());

		((MainScreen)getActivity()).setCevapList(list);
	}

	/**
	 * Clears the marks of the last answer (icon and coloured buttons back to grey) and then loads
	 * and shows whatever question MainScreen holds, with a new random position for the correct
	 * answer.
	 */
	private void updateViews() {
		iconView.setVisibility(View.GONE);
		answerBut1.setBackgroundColor(Color.parseColor("#C6C6C6"));
		answerBut2.setBackgroundColor(Color.parseColor("#C6C6C6"));
		answerBut3.setBackgroundColor(Color.parseColor("#C6C6C6"));
		answerBut4.setBackgroundColor(Color.parseColor("#C6C6C6"));

		getValues();
		putAnswersToViews();

	}

	private void enableButtons() {
		answerBut1.setEnabled(true);
		answerBut2.setEnabled(true);
		answerBut3.setEnabled(true);
		answerBut4.setEnabled(true);
	}

	private void disableButtons() {
		answerBut1.setEnabled(false);
		answerBut2.setEnabled(false);
		answerBut3.setEnabled(false);
		answerBut4.setEnabled(false);
	}

	/**
	 * Sends the current request model and turns the reply into the next question in MainScreen; an
	 * instance is started on the main thread by DownloadQuestionListTask.
	 */
	class DownloadQuestionListTaskExec extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... uri) {
			String responseString = null;
			try {
				httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(uri[0]);
				ObjectMapper mapper = new ObjectMapper();
				String json = mapper.writeValueAsString(model);
				StringEntity se = new StringEntity(json, HTTP.UTF_8); // Encode the request
															// parameters
															// entity to a
															// sequence of bytes
															// as the entity's
															// content.
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json;charset=UTF-8"));
				httppost.setEntity(se);
				if (debugEnabled) {
					Log.d("AGENT", "send json is from sendyoklama --> " + json);
				}
				// Blocks this background thread until the server answers or the connection fails.
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entitys = response.getEntity();
				if (entitys != null) {
					responseString = EntityUtils.toString(entitys, HTTP.UTF_8);
				}
			} catch (ClientProtocolException e) {
				if(debugEnabled)Log.e("AGENT", "ClientProtocolExpection: " + e);

			} catch (IOException e) {
				if(debugEnabled)Log.e("AGENT", "IOExpection : " + e);

			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The screen may have gone while the request ran (a rotation, say): nothing is left to
			// show the reply on.
			if (getActivity() == null) {
				return;
			}
			// From here on a fade-in start no longer waits; it shows what MainScreen holds.
			downloading = false;
			if (result != null && result.length() > 0) {
				if (debugEnabled)Log.e("DT result message", result);
				// The first character of the response is dropped before parsing, so the JSON must
				// start at the second character.
				String s = result.substring(1);
				ObjectMapper mapper = new ObjectMapper();
				// Fields in the reply that the response model lacks are ignored instead of failing
				// the parse.
				mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
				SendQuestionnaireResponseModel info = null;
				// Any of the three Jackson failures leaves info null, which leads to the same
				// toast as an empty reply.
				try {
					info = mapper.readValue(s,
							SendQuestionnaireResponseModel.class);
				} catch (JsonParseException e) {
					e.printStackTrace();										
					if (debugEnabled)Log.e("DT", "json format of response field is wrong. Cannot parse it.");
					
				} catch (JsonMappingException e) {
					e.printStackTrace();					
					if (debugEnabled)Log.e("DT", "JSONMapping Expection occured. Either sent data is wrong or mapper in app is wrong.");
					
				} catch (IOException e) {
					e.printStackTrace();					
					if (debugEnabled)Log.e("DT", "IOExpection occured when mapping response from service.");
					
				}
				if (info != null) {
					// Only code 200 with status "OK" counts as success, and only the first data
					// item is used.
					if (info.getCode() == 200 && info.getStatus().equals("OK")) {

						if (debugEnabled)Log.e("DT", "info data" + info.getData().get(0).getCevap1());
						// parse data and add it to answer list
						parseTestData(info.getData().get(0));
						// increment our question total number
						((MainScreen) getActivity()).incrementKacinci();

					} else {
						// server return wrong data or error while serving.
						Toast.makeText(getActivity(),
								"Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz.",
								Toast.LENGTH_LONG).show();
					}

				} else {
					// server return wrong data or error while serving.
					Toast.makeText(getActivity(),
							"Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz.",
							Toast.LENGTH_LONG).show();
				}

			} else {
				// no response from server.
				Toast.makeText(getActivity(),
						"Bağlantıda sorun yaşandı. Lütfen internet bağlantınızı kontrol ediniz.",
						Toast.LENGTH_LONG).show();
			}

			// The fade-in came before this reply: the question shows now, or the same one again
			// after a failure, so that the answer can be sent once more.
			if (waitingForQuestion) {
				waitingForQuestion = false;
				updateViews();
				enableButtons();
			}
		}
	}

	/**
	 * Runs on the timer's own thread and hands the AsyncTask start to mHandler, since an AsyncTask
	 * is to be started on the main thread.
	 */
	class DownloadQuestionListTask extends TimerTask {

		@Override
		public void run() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					new DownloadQuestionListTaskExec()
							.execute(Constants.DOWNLOAD_QUESTION_LIST);
				}
			});
		}

	}

	/**
	 * The flag goes up at once, before the timer fires, so a fade-in that starts before the reply
	 * sees it and waits. Any earlier timer is cancelled and a new one runs the task after 1 ms.
	 */
	private void downloadQuestionList() {

		downloading = true;
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new DownloadQuestionListTask(), 1);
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
	 * Upper-cases the first character and keeps the rest: "apple" gives "Apple". An empty string
	 * throws StringIndexOutOfBoundsException and null throws NullPointerException.
	 */
	private String capitalize(String line)
	{
	   return Character.toUpperCase(line.charAt(0)) + line.substring(1);
	}
	
	/**
	 * Rebuilds the smiley row from scratch: one two-line label with the count, then length bold
	 * ":)" text views, so length 7 gives 8 children. Clearing first stops rows from piling up when
	 * a test is restarted.
	 */
	protected void createViews(int length) {

		gülenBox.removeAllViews();
		TextView gülenTextView = new TextView(getActivity());
		gülenTextView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT));
		gülenTextView.setText(length + " Gülenyüz\nKazandınız.");
		gülenTextView.setMaxLines(2);
		gülenTextView.setLines(2);
		gülenTextView.setTextSize(14f);
		gülenBox.addView(gülenTextView);
		for (int i = 0; i < length; i++) {
			TextView character = new TextView(getActivity());
			character.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			character.setText(":)");
			character.setTextSize(24f);
			character.setTypeface(null, Typeface.BOLD);
			character.setTextColor(Color.parseColor("#000000"));
			// The disabled state only affects how the smiley is drawn; it takes no input anyway.
			character.setEnabled(false);
			gülenBox.addView(character);
		}

	}
	
	
	/**
	 * Sets the list's height to the sum of all its rows plus the dividers between them, so the
	 * whole list shows at full height inside a parent that scrolls. Example: three rows of 100 px
	 * with 2 px dividers give 300 + 2 × 2 = 304. With no adapter nothing changes; with an empty
	 * one the sum is 0 plus one divider times -1.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            View view = null;
            // Each pass hands the previous row back as the convert view, so the adapter may reuse
            // one view to measure every row.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                view = listAdapter.getView(i, view, listView);
                if (i == 0) {
                    view.setLayoutParams(new LayoutParams(desiredWidth, LayoutParams.WRAP_CONTENT));
                }

                // UNSPECIFIED lets each row take its natural height instead of one capped by the
                // list's current size.
                view.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            
            
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

}
