package com.cylelin.nedirnedemek.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one database connection between callers: the first open opens it, and it is closed when
 * every open has been matched by a close.
 */
public class NebulaDBManager {

	private static NebulaDBManager instance;

	private final SQLiteOpenHelper databaseHelper;
	private SQLiteDatabase database;
	private int openCounter = 0;

	private NebulaDBManager(SQLiteOpenHelper helper) {
		this.databaseHelper = helper;
	}

	/**
	 * Binds the manager to the helper of the screen being created; opens then go through it.
	 */
	public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
		// Each call makes a new manager with its count at zero, replacing any earlier one.
		instance = new NebulaDBManager(helper);
	}

	public static synchronized NebulaDBManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(NebulaDBManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) first.");
		}
		return instance;
	}

	/**
	 * Every call needs one matching closeDatabase; only the first open of a count asks the helper
	 * for a connection.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		openCounter++;
		if (openCounter == 1) {
			database = databaseHelper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		openCounter--;
		if (openCounter == 0) {
			database.close();
		}
	}
}
