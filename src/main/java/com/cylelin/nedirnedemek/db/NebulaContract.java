package com.cylelin.nedirnedemek.db;

import android.provider.BaseColumns;

/**
 * Names of the app's tables and columns, and the row classes that NebulaDBHelper reads and writes.
 */
public final class NebulaContract {

	/**
	 * Holds only names and nested classes, so it is never instantiated.
	 */
	private NebulaContract() {
	}

	/**
	 * One saved search: the word and the date it was searched on.
	 */
	public static abstract class HistoryTable implements BaseColumns {
		public static final String TABLE_NAME = "historytable";
		public static final String COLUMN_NAME_SEARCH_WORD = "searchword";
		public static final String COLUMN_NAME_SEARCH_DATE = "searchdate";

		private int id;
		private String searchWord;
		private String searchDate;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getSearchWord() {
			return searchWord;
		}

		public void setSearchWord(String searchWord) {
			this.searchWord = searchWord;
		}

		public String getSearchDate() {
			return searchDate;
		}

		public void setSearchDate(String searchDate) {
			this.searchDate = searchDate;
		}
	}

	/**
	 * Only names the table; its rows are read into WordList.
	 */
	public static abstract class WordTABLE implements BaseColumns {
		public static final String TABLE_NAME = "wordtable";
		public static final String COLUMN_NAME_WORD = "word";
	}

	/**
	 * One row of the word table.
	 */
	public static abstract class WordList {
		private int id;
		private String word;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}
	}
}
