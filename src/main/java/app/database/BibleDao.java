/*
 * Wraps the bundled Bible SQLite database for the UI. The constructor builds the asset-backed open
 * helper, and every query or update first calls openDatabase to get a writable handle in db.
 * getVerses and getChapters build their SQL from the arguments, copy the cursor rows into a list,
 * then close both the cursor and db, while the update methods leave db open. The public db and
 * cursor fields are shared, and fragments also drive them directly with their own raw queries.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Verse;

import java.util.ArrayList;

public class BibleDao {

    public static BibleDao instance = null;
    /**
     * Reassigned by each openDatabase call, so a handle kept from before a getVerses or
     * getChapters call is closed once that call returns.
     */
    public SQLiteDatabase db;
    public SQLiteOpenHelper helper;
    /**
     * Holds whichever query ran last, whether it was started here or by a fragment.
     */
    public Cursor cursor = null;


    public BibleDao(Context context) {
        helper = new BibleOpenHelper(context);
    }

    public void openDatabase() {
        db = helper.getWritableDatabase();
    }


    /**
     * Returns db.update's count of rows whose id matches, so 0 means no such row; the handle stays
     * open afterwards.
     */
    public int updateIntValue(String table, String field, int newValue, int id) {
        openDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(field, newValue);

        return db.update(table, contentValues, "id=" + id, null);
    }

    public int updateStringValue(String table, String field, String newValue, int id) {
        openDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put(field, newValue);

        return db.update(table, contentValues, "id=" + id, null);
    }

    /**
     * Columns are read by position, so the SELECT list must keep the order verse, text, id,
     * favorito, marcado, nota; id, favorito and marcado must hold numeric text, because
     * Integer.parseInt throws on null or non-digits.
     */
    public ArrayList<Verse> getVerses(String table, int chapter, int book) {
        openDatabase();

        // getting verses
        cursor = db.rawQuery(
                "SELECT " +
                        "verse, " +
                        "text, " +
                        "id, " +
                        "favorito, " +
                        "marcado, " +
                        "nota " +
                    "FROM " +
                        table +
                    " WHERE " +
                        "chapter = " + chapter +
                    " AND " +
                        "book = " + book,
                null);


        // creating list to put verses
        ArrayList<Verse> verses = new ArrayList<>();

        if(cursor.moveToFirst()) {
            do {
                // verse model
                Verse verse = new Verse();
                // setting data
                verse.verseNumber = cursor.getInt(0);
                verse.text = cursor.getString(1);
                verse.id = Integer.parseInt(cursor.getString(2));
                verse.favorite = Integer.parseInt(cursor.getString(3));
                verse.noteColor = Integer.parseInt(cursor.getString(4));
                verse.note = cursor.getString(5);
                // Selection and highlight are view state that is not stored in the table, so each
                // loaded verse starts cleared.
                verse.selected = 0;
                verse.highlighted = 0;

                verses.add(verse);
            } while(cursor.moveToNext());
        }


        cursor.close();
        db.close();

        return verses;
    }

    /**
     * GROUP BY collapses the book's verse rows to one row per distinct chapter, so a book whose
     * verses span chapters 1 to 3 yields three entries.
     */
    public ArrayList<Integer> getChapters(String table, int book) {
        openDatabase();

        // getting chapters
        cursor = db.rawQuery(
                "SELECT " +
                        "chapter " +
                        "FROM " +
                        table +
                        " WHERE " +
                        "book = " + book + " " +
                        "GROUP BY " +
                        "chapter",
                null);

        // creating list to put chapters
        ArrayList<Integer> chapters = new ArrayList<>();

        // reading chapters
        if(cursor.moveToFirst()) {
            do {
                // setting data
                chapters.add(Integer.valueOf(cursor.getString(0)));
            } while(cursor.moveToNext());
        }


        cursor.close();
        db.close();

        return chapters;
    }
}
