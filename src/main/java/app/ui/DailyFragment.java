/*
 * Lists the verses marked as daily, most recently updated first, in a single-column list, or shows
 * an empty-state text when there are none. Before querying it makes sure the verses table has the
 * daily and updated columns and adds any that are missing. It then joins verses with books to get
 * each book's name, and closes the cursor and database.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DailyAdapter;
import app.database.BibleDao;
import app.model.Verse;

import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.util.ArrayList;

//Daily verses Fragment
public class DailyFragment extends Fragment {

    public ArrayList<Verse> verses;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public DailyAdapter adapter;
    public TextView emptyText;
    public MainActivity activity;

    public DailyFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflating view
        View v = inflater.inflate(R.layout.fragment_daily, container, false);

        // find empty text
        emptyText = v.findViewById(R.id.textEmpty);

        // declaring recyclerView
        recyclerView = v.findViewById(R.id.dailysRecycler);

        // getting verses
        BibleDao database = activity.database;
        database.openDatabase();
        // Only the column count is needed, and a cursor reports its columns even when no row
        // matches.
        database.cursor = database.db.rawQuery("SELECT * FROM bible_rv60 WHERE id = 1", null);
        int columnCount = database.cursor.getColumnCount();
        database.cursor.close();
        // adding the columns missing in older databases
        if (columnCount == 8) {
            // ALTER TABLE relies on the writable handle that openDatabase obtained above.
            database.db.execSQL("ALTER TABLE bible_rv60 ADD daily TIMESTAMP DEFAULT NULL;");
            columnCount++;
        }
        if (columnCount == 9) {
            database.db.execSQL("ALTER TABLE bible_rv60 ADD updated TIMESTAMP DEFAULT NULL;");
        }
        // Both new columns default to NULL, so right after they are added this query returns
        // nothing and the empty text is shown.
        database.cursor = database.db.rawQuery(
                "SELECT a.verse, a.text, a.id, a.chapter, a.book, b.name, a.daily FROM " + "bible_rv60"
                        + " AS a INNER JOIN bible_rv60_books AS b ON a.book = b.id WHERE a.daily IS NOT NULL AND a.updated IS NOT NULL ORDER BY a.updated DESC",
                null);
        ArrayList<Verse> dailyVerses = new ArrayList<>();
        if (database.cursor.moveToFirst()) {
            do {
                Verse verse = new Verse();
                verse.verseNumber = database.cursor.getInt(0);
                verse.text = database.cursor.getString(1);
                verse.id = Integer.parseInt(database.cursor.getString(2));
                verse.chapter = Integer.parseInt(database.cursor.getString(3));
                verse.book = Integer.parseInt(database.cursor.getString(4));
                verse.bookName = database.cursor.getString(5);
                // daily is kept as the raw stored string, and no date parsing happens here.
                verse.daily = database.cursor.getString(6);
                dailyVerses.add(verse);
            } while (database.cursor.moveToNext());
        }
        database.cursor.close();
        database.db.close();
        verses = dailyVerses;

        // declaring adapter
        adapter = new DailyAdapter(verses, activity);
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(activity.getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // verify if there are verses, if not show a text
        if (verses.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        MainActivity.saveReadingState(activity, false);

        return v;
    }
}
