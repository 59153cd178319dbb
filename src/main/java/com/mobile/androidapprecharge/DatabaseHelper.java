/*
 * Keeps one SQLite table whose only column is an auto-numbered Id, opened lazily through
 * SQLiteOpenHelper. getAllRecords reads every row and deleteRecord removes one row by Id.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The app's local records, cleared on logout
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String TABLE_NAME = "Records";

    public DatabaseHelper(Context context) {
        super(context, "recharge.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when recharge.db does not yet exist at version 1.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (Id INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The caller owns the returned cursor and must close it, as MainActivityTest does after each
     * count.
     */
    public Cursor getAllRecords() {
        return getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
    }

    public void deleteRecord(String id) {
        // The id is bound as a selection argument; an id that matches no row deletes nothing.
        getWritableDatabase().delete(TABLE_NAME, "Id = ?", new String[]{id});
    }
}
