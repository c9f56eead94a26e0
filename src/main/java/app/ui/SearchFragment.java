/*
 * Shows verse search results for a search view that the main activity supplies. Submitting a query
 * or flipping the exact-match switch runs performSearch. That method queries the verse table
 * joined to book names with a LIKE pattern, builds Verse objects, and installs a fresh
 * SearchAdapter in a one-column grid. Any typing or submit stops speech. Creating the view marks
 * the activity's search as active and turns selection mode off.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SearchAdapter;
import app.database.BibleDao;
import app.model.Verse;

import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    public Activity activity;
    public MainActivity mainActivity;

    public ArrayList<Verse> results;
    public TextView coincidencesTxt;
    public SearchAdapter resultsAdapter;
    public RecyclerView versesRecycler;
    public SearchView searchView;
    public LinearLayoutManager layoutManager;
    public SwitchCompat exactCheck;

    public SearchFragment(SearchView searchView, MainActivity mainActivity) {
        this.searchView = searchView;
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // Flag is set on every view creation, before listeners are attached.
        mainActivity.searchActive = true;
        activity = getActivity();

        //Obtener los elementos de la Interfaz
        coincidencesTxt = view.findViewById(R.id.coincidencesTxt);
        versesRecycler = view.findViewById(R.id.versesRecycler);
        exactCheck = view.findViewById(R.id.exactCheck);

        // Re-runs the search with the current query whenever the switch changes, so toggling exact
        // mode updates results without resubmitting; a blank query is ignored by performSearch.
        exactCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String searchText = searchView.getQuery().toString();
                performSearch(SearchFragment.this, searchText, isChecked);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                performSearch(SearchFragment.this, query, exactCheck.isChecked());
                // Speech stops after the search; returning false leaves the submit to the
                // SearchView's default handling.
                mainActivity.stopSpeech();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke stops speech but does not search; results only change on submit
                // or a switch toggle.
                mainActivity.stopSpeech();
                return false;
            }
        });

        mainActivity.setSelectionMode(false);
        return view;
    }

    /**
     * Static and writes straight into the fragment's views, so the fragment passed in must already
     * have run onCreateView.
     */
    public static void performSearch(SearchFragment searchFragment, String filter, boolean isExact) {
        // Blank or whitespace-only filters do nothing, leaving the previous results and count on
        // screen.
        if(!filter.trim().equals("")) {
            BibleDao database = searchFragment.mainActivity.database;
            String text = filter.trim();
            database.openDatabase();
            // Exact search matches whole words by surrounding the text with spaces
            String pattern = isExact
                    ? "% " + text.replaceAll("\"", "'") + " %"
                    : "%" + text.replaceAll("\"", "'") + "%";
            // The pattern is bound as a parameter. Exact "luz" becomes "% luz %", so the word
            // needs a space on each side. Non-exact "dios" becomes "%dios%", which also matches
            // "dioses".
            database.cursor = database.db.rawQuery("SELECT a.verse, a.text, a.id, a.chapter, a.book, b.name, a.nota FROM "
                    + "bible_rv60"
                    + " AS a INNER JOIN bible_rv60_books AS b ON a.book = b.id WHERE a.text LIKE ?",
                    new String[]{pattern});
            ArrayList<Verse> verses = new ArrayList<>();
            // With no matches moveToFirst returns false, verses stays empty and the count reads 0.
            if (database.cursor.moveToFirst()) {
                do {
                    Verse verse = new Verse();
                    verse.verseNumber = database.cursor.getInt(0);
                    verse.text = database.cursor.getString(1);
                    // Columns 2 to 4 are read as strings and parsed with Integer.parseInt, which
                    // throws on a null or non-numeric value.
                    verse.id = Integer.parseInt(database.cursor.getString(2));
                    verse.chapter = Integer.parseInt(database.cursor.getString(3));
                    verse.book = Integer.parseInt(database.cursor.getString(4));
                    verse.bookName = database.cursor.getString(5);
                    verse.note = database.cursor.getString(6);
                    verses.add(verse);
                } while (database.cursor.moveToNext());
            }
            // Cursor and database are closed after every search, so each call reopens the database
            // through openDatabase.
            database.cursor.close();
            database.db.close();
            searchFragment.results = verses;
            searchFragment.coincidencesTxt.setText("Coincidencias en total: " + searchFragment.results.size() + " versículos.");
            // A new adapter is built for each search and receives the trimmed filter along with
            // the results.
            searchFragment.resultsAdapter = new SearchAdapter(
                    searchFragment.results, filter.trim(),
                    searchFragment.searchView, searchFragment.mainActivity
            );
            searchFragment.versesRecycler.setAdapter(searchFragment.resultsAdapter);
            // A one-column grid lays results out as a vertical list; the manager is replaced on
            // each search.
            searchFragment.layoutManager = new GridLayoutManager(searchFragment.activity, 1);
            searchFragment.versesRecycler.setLayoutManager(searchFragment.layoutManager);
        }
    }
}
