package com.cylelin.nedirnedemek.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Classes implementing this interface can be passed into NebulaDBHelper#exec, which will execute them asynchronously.
 */
public interface DatabaseWrite {

    /**
     * Runs on a background thread; any exception is swallowed and the database is closed
     * afterwards.
     */
    void execute(SQLiteDatabase db);
}
