/*
 * Lists the books of one testament in a two-column grid. When its view is created it opens the
 * activity's shared BibleDao and selects the books whose testament column equals the code given to
 * the constructor. It then maps each row to a Highlight, closes the cursor and database, and hands
 * the list to a BookAdapter.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BookAdapter;
import app.database.BibleDao;
import app.model.Highlight;

import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.util.ArrayList;

//Books Fragment
public class BooksFragment extends Fragment {

    public ArrayList<Highlight> books;
    public RecyclerView recyclerView;
    public BookAdapter adapter;
    public LinearLayoutManager layoutManager;
    public String testament;
    public MainActivity activity;

    public BooksFragment(String title, String testament, MainActivity activity) {
        this.testament = testament;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflating view
        View v = inflater.inflate(R.layout.fragment_books, container, false);

        // getting books
        BibleDao database = activity.database;
        database.openDatabase();
        // The testament is bound as a ? argument, so codes such as O or N are matched as text.
        database.cursor = database.db.rawQuery("SELECT * FROM bible_rv60_books WHERE testament = ?",
                new String[]{this.testament});
        ArrayList<Highlight> bookList = new ArrayList<>();
        if (database.cursor.moveToFirst()) {
            do {
                Highlight book = new Highlight();
                // Columns are read by position from SELECT *, so this depends on the books table's
                // column order: 0 id, 1 chapter count, 2 name, 5 category, 6 category color.
                book.id = Integer.parseInt(database.cursor.getString(0));
                // Builds the card label from the stored count, so a value of 50 shows as 50
                // Capítulo(s).
                book.chapterLabel = database.cursor.getString(1) + " Capítulo(s)";
                book.category = database.cursor.getString(5);
                book.name = database.cursor.getString(2);
                book.categoryColor = database.cursor.getString(6);
                bookList.add(book);
            } while (database.cursor.moveToNext());
        }
        // Both are closed here because the DAO gets a fresh handle on its next openDatabase call.
        database.cursor.close();
        database.db.close();
        // books keeps the loaded list, so the fragment and the adapter refer to the same instance.
        books = bookList;


        // declaring recyclerView
        recyclerView = v.findViewById(R.id.bibleAdapter);
        // declaring adapter
        adapter = new BookAdapter(books, activity);
        recyclerView.setAdapter(adapter);
        // A span of 2 places two books side by side in each row, filling rows left to right.
        layoutManager = new GridLayoutManager(activity.getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        MainActivity.saveReadingState(activity, false);

        return v;
    }
}
