/*
 * Owns the SQLite schema for a search-history table and a word table, and offers synchronous
 * insert, read-all, update and delete helpers plus two asynchronous exec entry points. Every
 * helper gets its database from NebulaDBManager.getInstance().openDatabase() and calls
 * closeDatabase() before returning, so the open and close calls must stay paired. The
 * SQLiteOpenHelper callbacks build both tables on first creation, and a version change in either
 * direction rebuilds only the history table. The exec overloads run a DatabaseRead or
 * DatabaseWrite on an AsyncTask worker thread, and only the read variant reports back, through
 * done().
 */
package com.cylelin.nedirnedemek.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

public class NebulaDBHelper extends SQLiteOpenHelper {
    /**
     * Each fragment starts with a space so it can be appended straight after a column name; the
     * comma variants end a column definition that another column follows.
     */
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String PRIMARY_COMMA_TYPE = " INTEGER PRIMARY KEY,";
    private static final String PRIMARY_INTEGER_KEY = " INTEGER PRIMARY KEY";
    private static final String INTEGER_COMMA_TYPE = " INTEGER,";
    private static final String TEXT_TYPE = " TEXT";
    private static final String TEXT_COMMA_TYPE = " TEXT,";
    private static final String REAL_COMMA_TYPE = " REAL,";
    private static final String REAL_TYPE = " REAL";
    private static final String COMMA_SEP = ",";
    /**
     * Builds, for example, "CREATE TABLE <name> (<id> INTEGER PRIMARY KEY,<word> TEXT,<date> TEXT
     * )", so the date is stored as text rather than as a number.
     */
    private static final String SQL_CREATE_HISTORY_TABLE = "CREATE TABLE " + NebulaContract.HistoryTable.TABLE_NAME + " (" +
            NebulaContract.HistoryTable._ID + PRIMARY_COMMA_TYPE +
            NebulaContract.HistoryTable.COLUMN_NAME_SEARCH_WORD + TEXT_COMMA_TYPE +
            NebulaContract.HistoryTable.COLUMN_NAME_SEARCH_DATE + TEXT_TYPE + " )";


    /**
     * The word table has one data column after the key, so its last definition uses TEXT_TYPE
     * without a trailing comma.
     */
    private static final String SQL_CREATE_WORD_TABLE = "CREATE TABLE " + NebulaContract.WordTABLE.TABLE_NAME + " (" +
            NebulaContract.WordTABLE._ID + PRIMARY_COMMA_TYPE +
            NebulaContract.WordTABLE.COLUMN_NAME_WORD + TEXT_TYPE +  " )";

    private static final String SQL_DELETE_HISTORY_TABLE =
            "DROP TABLE IF EXISTS " + NebulaContract.HistoryTable.TABLE_NAME;
    private static final String SQL_DELETE_WORD_TABLE =
            "DROP TABLE IF EXISTS " + NebulaContract.WordTABLE.TABLE_NAME;

    public static final String DATABASE_NAME = "NedirNeDemek.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database at its
     * next open, and lowering it calls onDowngrade.
     */
    public static final int DATABASE_VERSION = 5;

    public NebulaDBHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no schema yet, and it is the only place the word
        // table is created, since onUpgrade rebuilds history alone.
        db.execSQL(SQL_CREATE_HISTORY_TABLE);
        db.execSQL(SQL_CREATE_WORD_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.e("DT", "ON UPGRADE DB");
        // Dropping before recreating means every stored history row is lost on a version change,
        // while the word table and its rows are left untouched.
        sqLiteDatabase.execSQL(SQL_DELETE_HISTORY_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_HISTORY_TABLE);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws, so routing it here lets an older version
        // number open the file by rebuilding history.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Only the word and date are written; the id comes from the INTEGER PRIMARY KEY, and the
     * return value is the new row id, or -1 if the insert failed.
     */
    public long createHistoryTableEntry(NebulaContract.HistoryTable ht) {

        SQLiteDatabase db = NebulaDBManager.getInstance().openDatabase();

        ContentValues cv = new ContentValues();

        cv.put(NebulaContract.HistoryTable.COLUMN_NAME_SEARCH_WORD, ht.getSearchWord());
        cv.put(NebulaContract.HistoryTable.COLUMN_NAME_SEARCH_DATE, ht.getSearchDate());

        long historyTableID = db.insert(NebulaContract.HistoryTable.TABLE_NAME, null, cv);
        NebulaDBManager.getInstance().closeDatabase();
        return historyTableID;
    }

    /**
     * Reads every history row with no WHERE or ORDER BY; an empty table gives an empty list,
     * because moveToFirst returns false and the loop never runs.
     */
    public ArrayList<NebulaContract.HistoryTable> getHistoryTableEntryList() {
        ArrayList<NebulaContract.HistoryTable> htList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + NebulaContract.HistoryTable.TABLE_NAME;
        SQLiteDatabase db = NebulaDBManager.getInstance().openDatabase();
        // The cursor and the database opened above are closed once the rows are read, if any.
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                NebulaContract.HistoryTable ht = new NebulaContract.HistoryTable() {
                };
                // Columns are looked up by name, so the column order that SELECT * returns does
                // not matter.
                ht.setId(c.getInt(c.getColumnIndex(NebulaContract.HistoryTable._ID)));
                ht.setSearchWord(c.getString(c.getColumnIndex(NebulaContract.HistoryTable.COLUMN_NAME_SEARCH_WORD)));
                ht.setSearchDate(c.getString(c.getColumnIndex(NebulaContract.HistoryTable.COLUMN_NAME_SEARCH_DATE)));

                htList.add(ht);
            } while (c.moveToNext());
        }
        c.close();
        NebulaDBManager.getInstance().closeDatabase();
        return htList;
    }

    /**
     * Matches on id only and returns the number of rows changed, 0 if the id is absent.
     */
    public int updateHistoryTableEntry(NebulaContract.HistoryTable ht) {
        SQLiteDatabase db = NebulaDBManager.getInstance().openDatabase();

        ContentValues cv = new ContentValues();

        cv.put(NebulaContract.HistoryTable.COLUMN_NAME_SEARCH_WORD, ht.getSearchWord());
        cv.put(NebulaContract.HistoryTable.COLUMN_NAME_SEARCH_DATE, ht.getSearchDate());

        // The id is bound as text, so an id of 7 becomes the argument "7".
        int rows = db.update(NebulaContract.HistoryTable.TABLE_NAME, cv, NebulaContract.HistoryTable._ID + " = ?",
                new String[]{String.valueOf(ht.getId())});
        NebulaDBManager.getInstance().closeDatabase();
        return rows;
    }

    /**
     * Matches the search word exactly via a bound argument, so quotes in the word need no
     * escaping. The cursor and the database are closed before it returns.
     */
    public boolean isWordExist(String word){
        Log.e("DT","word : "+word);
        final String MY_QUERY = "SELECT * FROM " + NebulaContract.HistoryTable.TABLE_NAME + " where " + NebulaContract.HistoryTable.COLUMN_NAME_SEARCH_WORD + "= ?";
        SQLiteDatabase db = NebulaDBManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(MY_QUERY, new String[] {word});
        // Only the count matters, so two duplicate history rows for the same word give the same
        // true as one.
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        NebulaDBManager.getInstance().closeDatabase();
        return exist;
    }




    /**
     * Mirrors the history insert: returns the new row id, or -1 if the insert failed.
     */
    public long createWordTableEntry(NebulaContract.WordList word) {

        SQLiteDatabase db = NebulaDBManager.getInstance().openDatabase();

        ContentValues cv = new ContentValues();

        cv.put(NebulaContract.WordTABLE.COLUMN_NAME_WORD, word.getWord());

        long wordTableID = db.insert(NebulaContract.WordTABLE.TABLE_NAME, null, cv);
        NebulaDBManager.getInstance().closeDatabase();
        return wordTableID;
    }

    public ArrayList<NebulaContract.WordList> getWordTableEntryList() {
        ArrayList<NebulaContract.WordList> wordList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + NebulaContract.WordTABLE.TABLE_NAME;
        SQLiteDatabase db = NebulaDBManager.getInstance().openDatabase();
        // As with history, the cursor and the database are closed once the rows are read.
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                // Each row gets a new WordList instance, so the returned list shares no objects
                // between rows.
                NebulaContract.WordList word = new NebulaContract.WordList() {
                };
                word.setId(c.getInt(c.getColumnIndex(NebulaContract.WordTABLE._ID)));
                word.setWord(c.getString(c.getColumnIndex(NebulaContract.WordTABLE.COLUMN_NAME_WORD)));
                wordList.add(word);
            } while (c.moveToNext());
        }
        c.close();
        NebulaDBManager.getInstance().closeDatabase();
        return wordList;
    }

    /**
     * Matches on id only and returns the number of rows changed, which is 0 when no row has that
     * id.
     */
    public int updateWordTableEntry(NebulaContract.WordList word) {
        SQLiteDatabase db = NebulaDBManager.getInstance().openDatabase();

        ContentValues cv = new ContentValues();

        cv.put(NebulaContract.WordTABLE.COLUMN_NAME_WORD, word.getWord());

        int rows = db.update(NebulaContract.WordTABLE.TABLE_NAME, cv, NebulaContract.WordTABLE._ID + " = ?",
                new String[]{String.valueOf(word.getId())});
        NebulaDBManager.getInstance().closeDatabase();
        return rows;
    }














    /**
     * The WHERE clause names the key column literally as _id and binds the id as text; nothing is
     * returned, so deleting an absent id does nothing visible.
     */
    public void deleteEntryFromDB(long id, String tableName) {
        SQLiteDatabase db = NebulaDBManager.getInstance().openDatabase();
        db.delete(tableName, "_id = ? ", new String[]{String.valueOf(id)});
        NebulaDBManager.getInstance().closeDatabase();
    }

    /**
     * Removes every row but keeps the table and its schema in place.
     */
    public void deleteAllEntriesFromDB(String tableName) {
        SQLiteDatabase db = NebulaDBManager.getInstance().openDatabase();
        // The table name goes straight into SQL.
        db.execSQL("delete from " + tableName);
        NebulaDBManager.getInstance().closeDatabase();
    }




    /**
     * The database is opened on the worker thread inside doInBackground, and any exception from
     * execute is caught and dropped, so the finally close always runs and done() still follows a
     * failed session.
     */
    public void exec(final DatabaseRead session) {

        AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                SQLiteDatabase db = NebulaDBManager.getInstance().openDatabase();
                try {
                    session.execute(db);
                } catch (Exception ignored) {
                } finally {
                    NebulaDBManager.getInstance().closeDatabase();
                }

                return 0;
            }


            @Override
            protected void onPostExecute(Integer result) {
                // onPostExecute runs on the main thread, so this Handler binds to the main looper
                // and done() runs in a later message rather than inside onPostExecute.
                Handler mainHandler = new Handler();
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        session.done();
                    }
                };
                mainHandler.post(myRunnable);
            }
        };

        // execute() uses AsyncTask's default executor, which runs tasks one at a time in
        // submission order.
        task.execute();
    }

    /**
     * Unlike the read variant, the database is opened here on the calling thread before the task
     * starts and closed on the worker; there is no completion callback, and any exception from
     * execute is dropped.
     */
    public void exec(final DatabaseWrite session) {

        final SQLiteDatabase db = NebulaDBManager.getInstance().openDatabase();
        AsyncTask<Integer, Integer, Integer> task = new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                try {
                    session.execute(db);
                } catch (Exception ignored) {
                } finally {
                    NebulaDBManager.getInstance().closeDatabase();
                }
                return 0;
            }
        };
        task.execute();
    }
}
