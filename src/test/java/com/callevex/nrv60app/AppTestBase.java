package com.callevex.nrv60app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.BibleDao;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as its launcher does and drives it through its real views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;

    @Before
    public void freshDatabase() {
        // the app keeps one BibleDao in a static field; each test gets its own app data folder
        BibleDao.instance = new BibleDao(RuntimeEnvironment.getApplication());
    }

    protected MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    protected MainActivity start(Intent intent) {
        // setup() runs create, start and resume. idle() then runs the work posted to the main
        // looper, so fragments and lists exist before any assertion.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts on the reader through the app's saved-reading start. */
    protected MainActivity startReading(int book, int chapter, int verse, String title) {
        // commit() rather than apply(), so the values are on disk before the activity reads them
        // at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("PLAY.RV60.SURNAME", Context.MODE_PRIVATE).edit()
                .putBoolean("amIReading", true).putInt("bookIdReading", book).putInt("chapterIdSesion", chapter)
                .putInt("verseIdSesion", verse).putString("titleSesion", title).commit();
        return start();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The row at position, laid out so that its views can be tapped. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Robolectric lays nothing out by itself. Measuring and laying out at a fixed 1080x1920
        // makes the list bind the row; without it, findViewHolderForAdapterPosition can return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void clickIn(RecyclerView list, int position, int viewId) {
        click(row(list, position).findViewById(viewId));
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    protected String subtitle() {
        return String.valueOf(activity.getSupportActionBar().getSubtitle());
    }

    /** Taps item index of the bottom bar as a user would. */
    protected void tapBottomBar(int index) {
        // Child 0 of the bar is its menu view, whose children are the item views in menu order.
        ViewGroup items = (ViewGroup) ((ViewGroup) view(R.id.bottomNavigationView)).getChildAt(0);
        click(items.getChildAt(index));
    }

    protected static SQLiteDatabase db() {
        // This is the same database the app's BibleDao opens, so tests read and change the app's
        // own rows.
        return BibleDao.instance.helper.getWritableDatabase();
    }

    protected static String queryText(String sql, String... args) {
        try (Cursor cursor = db().rawQuery(sql, args)) {
            // Returns null when no row matches.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The intent inside the chooser that the app started last. */
    protected Intent chosen() {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
