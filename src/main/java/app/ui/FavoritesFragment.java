/*
 * Lists every verse whose favorito column equals 1, with its book name from a join on the books
 * table, in a single-column list. The query runs on the activity's shared BibleDao when the view
 * is created. The cursor and database are then closed, and an empty result swaps the list for an
 * empty-state text.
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

import app.adapter.FavoriteAdapter;
import app.database.BibleDao;
import app.model.Verse;

import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.util.ArrayList;

//Favorites Fragment
public class FavoritesFragment extends Fragment {

    public ArrayList<Verse> favorites;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public FavoriteAdapter adapter;
    public TextView emptyText;
    public MainActivity activity;

    public FavoritesFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflating view
        View v = inflater.inflate(R.layout.fragment_favorities, container, false);

        // find empty text
        emptyText = v.findViewById(R.id.textEmpty);

        // declaring recyclerView
        recyclerView = v.findViewById(R.id.favoritesRecycler);

        // getting verses
        BibleDao database = activity.database;
        database.openDatabase();
        // Only the value 1 counts as a favorite, so 0, NULL or any other number is left out; with
        // no ORDER BY, rows come in whatever order SQLite returns them.
        database.cursor = database.db.rawQuery(
                "SELECT a.verse, a.text, a.id, a.chapter, a.book, b.name FROM " + "bible_rv60"
                        + " AS a INNER JOIN bible_rv60_books AS b ON a.book = b.id WHERE a.favorito = 1",
                null);
        // The inner join drops any favorite whose book id has no row in the books table, so such a
        // verse never reaches this list.
        ArrayList<Verse> favoriteVerses = new ArrayList<>();
        if (database.cursor.moveToFirst()) {
            do {
                Verse verse = new Verse();
                verse.verseNumber = database.cursor.getInt(0);
                verse.text = database.cursor.getString(1);
                verse.id = Integer.parseInt(database.cursor.getString(2));
                verse.chapter = Integer.parseInt(database.cursor.getString(3));
                verse.book = Integer.parseInt(database.cursor.getString(4));
                verse.bookName = database.cursor.getString(5);
                favoriteVerses.add(verse);
            } while (database.cursor.moveToNext());
        }
        // Closed before the adapter is built, since every row has already been copied into the
        // list.
        database.cursor.close();
        database.db.close();
        favorites = favoriteVerses;

        // declaring adapter
        adapter = new FavoriteAdapter(favorites, activity);
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(activity.getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // verify if there are favorites, if not show a text
        if (favorites.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        MainActivity.saveReadingState(activity, false);

        return v;
    }
}
