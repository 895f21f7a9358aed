package com.cylelin.nedirnedemek.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Classes implementing this interface can be passed into NebulaDBHelper#exec, which will execute them
 * asynchronously.
 */
public interface DatabaseRead {

    /**
     * Runs on a background thread with a database opened for the call; it is closed again once
     * this returns or throws.
     */
    void execute(SQLiteDatabase db);

    /**
     * Called after execute has finished, from onPostExecute, even when execute threw.
     */
    void done();
}
