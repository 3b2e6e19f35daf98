/*
 * Manages videos.db at version 1. On first creation it builds video_item and inserts every record
 * in OAIDataBase.RECORDS, so the catalogue must be downloaded before the database is first opened.
 * Records downloaded after the table exists never reach it.
 */
package com.android.example.leanback.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The video_item table, filled with the catalogue that OAIDataBase downloaded. */
public class VideoDatabase extends SQLiteOpenHelper {
    static final String TABLE = "video_item";
    // In the order that BroseFragment reads them by position
    static final String[] COLUMNS = {"_id", "description", "title", "category", "rating", "thumb",
            "year", "tags", "content_url"};

    public VideoDatabase(Context context) {
        super(context, "videos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // rating and year are declared TEXT because each record arrives as strings.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, description TEXT, title TEXT,"
                + " category TEXT, rating TEXT, thumb TEXT, year TEXT, tags TEXT, content_url TEXT)");
        // GetCategorias keeps only records with exactly nine fields, which matches the nine
        // columns and placeholders. Field 0 becomes _id.
        for (String[] record : OAIDataBase.RECORDS) {
            db.execSQL("INSERT INTO " + TABLE + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", record);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all stored rows and rebuilds the table from whatever RECORDS holds
        // at that moment.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
