/*
 * Holds process-wide state in static fields that any component can read or replace through plain
 * static getters and setters: a test item list, an autocomplete word list, the save-history
 * switch, the last history search word and a debug switch. It also builds analytics trackers for
 * callers that have the Application instance, such as BirdLanguageFragment, which casts
 * getApplication() to App to reach getTracker.
 */
package com.cylelin.nedirnedemek;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.cylelin.nedirnedemek.model.AutoCompleteModel;
import com.cylelin.nedirnedemek.model.TestModel;

import java.util.ArrayList;

public class App extends Application {


	/**
	 * Static, so these values live as long as the process and are shared by every screen; the
	 * setters swap the list reference rather than copying its contents.
	 */
	public static ArrayList<TestModel> testItemList = new ArrayList<TestModel>();
	public static ArrayList<AutoCompleteModel> wordList = new ArrayList<AutoCompleteModel>();
	public static boolean saveHistoryCheck = true;
	public static String historySearchWord = "";
	public static boolean debug = false;

  /**
   * Builds a new Tracker from R.xml.tracker_config on each call, serialised on this object; any
   * exception is logged and turns into null, so callers must check for null before sending.
   */
  synchronized Tracker getTracker() {
      Tracker t;
      try{
    	  t = GoogleAnalytics.getInstance(this).newTracker(R.xml.tracker_config);
      }
      catch(Exception ex)
      {
    	  Log.e("DT", "Failed to initialize Google Analytics V4");
    	  t=null;
      }
      return t;
  }

  


	public static ArrayList<TestModel> getTestItemList() {
		return testItemList;
	}

	public static void setTestItemList(ArrayList<TestModel> items) {
		App.testItemList = items;
	}

	public static ArrayList<AutoCompleteModel> getWordList() {
		return wordList;
	}

	public static void setWordList(ArrayList<AutoCompleteModel> wordList) {
		App.wordList = wordList;
	}

	public static boolean isSaveHistoryCheck() {
		return saveHistoryCheck;
	}

	public static void setSaveHistoryCheck(boolean saveHistoryCheck) {
		App.saveHistoryCheck = saveHistoryCheck;
	}

	public static String getHistorySearchWord() {
		return historySearchWord;
	}

	public static void setHistorySearchWord(String historySearchWord) {
		App.historySearchWord = historySearchWord;
	}

	public static boolean isDebug() {
		return debug;
	}


}
