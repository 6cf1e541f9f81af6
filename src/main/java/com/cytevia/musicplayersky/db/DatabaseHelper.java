package com.cytevia.musicplayersky.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Provides helper method to access to the database
 */
public class DatabaseHelper {

    private SQLiteOpenHelper _openHelper;


    public DatabaseHelper(Context context){
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }


    /**
     * Checks library whether a song is favorite
     *
     * @param id The song id
     * @return true if the song is favorite, false otherwise
     */
    public boolean isFavorite(long id) {

        SQLiteDatabase database = _openHelper.getReadableDatabase();
        if (database == null) {
            return false;
        }

        // The song counts as a favorite when at least one row matches. The id is bound as its
        // decimal text to match the TEXT column.
        final Cursor cursor = database.rawQuery("select * from favorite where _id = ?", new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            cursor.close();
            // Both the cursor and the database are closed on every path; the next call reopens the
            // database through the helper.
            database.close();
            return true;
        } else {
            cursor.close();
            database.close();
            return false;
        }

    }

    /**
     * Add a song in the db when the user favorite a song
     *
     * @param id The id of the favorite song
     * @return The row id or -1 if error
     */
    public long addFavorite(int id){

        SQLiteDatabase database = _openHelper.getWritableDatabase();
        if (database == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        // Stored as decimal text, the same form isFavorite binds, so 42 is saved as "42".
        values.put("_id", String.valueOf(id));
        long rowId = database.insert("favorite", null, values);
        database.close();
        return rowId;
    }



    /**
     * delete a song from the the db when the user unfavorite a song
     *
     * @param  id  The id of the song to be deleted
     */
    public void delete(int id){

        SQLiteDatabase database = _openHelper.getWritableDatabase();
        if (database == null) {
            return;
        }
        database.delete("favorite", "_id = ?", new String[]{String.valueOf(id)});
        database.close();
    }


    static class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {

        /**
         * Constructor for SQlite
         *
         * @param context The application context
         */

        SimpleSQLiteOpenHelper(Context context) {
            // Schema version 1. onUpgrade does nothing, so raising this number leaves the existing
            // favorite table unchanged.
            super(context, "musicplayer.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {

            // No key or unique constraint: adding the same id twice stores two rows, and delete
            // removes every matching row.
            database.execSQL("create table favorite (_id TEXT)");

        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        }
    }
}
