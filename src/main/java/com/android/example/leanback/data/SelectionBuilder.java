/*
 * Queries video_item for the rows whose category equals one entry of BroseFragment.HEADERS,
 * returning the VideoDatabase.COLUMNS columns ordered by _id.
 */
package com.android.example.leanback.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.example.leanback.fastlane.BroseFragment;

/** Selects the videos of one category of BroseFragment.HEADERS. */
public class SelectionBuilder {

    /**
     * h indexes BroseFragment.HEADERS, so that array must already be filled and h must be within
     * its length.
     */
    public Cursor query(SQLiteDatabase db, int h) {
        return db.query(VideoDatabase.TABLE, VideoDatabase.COLUMNS, "category = ?",
                new String[] {BroseFragment.HEADERS[h]}, null, null, "_id");
    }
}
