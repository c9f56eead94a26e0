/*
 * Opens the prebuilt SQLite file through SQLiteAssetHelper, which copies it from the app assets on
 * first use, at version 1.
 */
package app.database;

import android.content.Context;

public class BibleOpenHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {
    private static final String DATABASE_NAME = "REALBIBLIA.db";
    private static final int DATABASE_VERSION = 1;
    public BibleOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
