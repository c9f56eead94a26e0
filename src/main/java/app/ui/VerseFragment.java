/*
 * Dialog listing the verse numbers of one chapter of a book in a five-column grid, with buttons to
 * step through the book's chapters. loadVerses reads the verse numbers for the current book and
 * chapter from the database. It then rebuilds the NumberAdapter and the header texts. onCreateView
 * binds the views and loads once, after which the back and next buttons change the chapter and
 * reload. Creating the view also switches the main activity's selection mode off.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NumberAdapter;
import app.database.BibleDao;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.util.ArrayList;

public class VerseFragment extends androidx.fragment.app.DialogFragment {

    // Objetos generales de la Interfaz
    public Context context;
    public TextView descriptionTxt, verseCountTxt;
    public RecyclerView versesRecycler;
    public NumberAdapter versesAdapter;
    public LinearLayoutManager layoutManager;
    public FloatingActionButton backButton, nextButton;

    public ArrayList<Integer> verseNumbers;

    public View rootView;

    /**
     * chapter is the one shown and the buttons change it; lastChapter caps the next button;
     * chapterIndex moves alongside chapter but is not read in this class.
     */
    public int book, chapter, lastChapter, chapterIndex;
    public String bookName;

    public MainActivity mainActivity;

    /**
     * Leaves mainActivity null and the book and chapter fields at 0.
     */
    public VerseFragment() {}

    public VerseFragment(int chapter, int book, int lastChapter, String bookName, int chapterIndex, MainActivity mainActivity) {
        this.chapter = chapter;
        this.book = book;
        this.lastChapter = lastChapter;
        this.bookName = bookName;
        this.chapterIndex = chapterIndex;
        this.mainActivity = mainActivity;
    }

    /**
     * Needs versesRecycler, descriptionTxt, verseCountTxt and context already bound, so
     * onCreateView calls it only after findViewById. Each call replaces the adapter and layout
     * manager.
     */
    public final void loadVerses() {
        BibleDao database = this.mainActivity.database;
        database.openDatabase();
        // book and chapter are ints, so concatenating them into the SQL gives plain numeric
        // literals.
        database.cursor = database.db.rawQuery("SELECT verse FROM bible_rv60 WHERE chapter = " + this.chapter + " AND book = " + this.book, null);
        ArrayList<Integer> numbers = new ArrayList<>();
        if (database.cursor.moveToFirst()) {
            do {
                numbers.add(Integer.valueOf(database.cursor.getString(0)));
            } while (database.cursor.moveToNext());
        }
        database.cursor.close();
        // Closed after every load; the buttons reopen it through openDatabase on each chapter
        // change.
        database.db.close();
        this.verseNumbers = numbers;
        this.versesAdapter = new NumberAdapter(this.verseNumbers, this.book, this.chapter, this.bookName, this.mainActivity);
        this.versesRecycler.setAdapter(this.versesAdapter);
        this.descriptionTxt.setText(this.bookName + " " + this.chapter);
        // The upper bound is the row count, e.g. 31 rows gives "del 1 al 31"; it matches the last
        // verse number only when verses run from 1 without gaps.
        this.verseCountTxt.setText("Selecciona un Versículo del 1 al " + this.verseNumbers.size());
        // Five columns: 31 verses fill six full rows plus one row holding a single number.
        this.layoutManager = new GridLayoutManager(this.context, 5);
        this.versesRecycler.setLayoutManager(this.layoutManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_verse, container, false);

        this.context = getContext();
        this.versesRecycler = this.rootView.findViewById(R.id.versesRecycler);
        this.descriptionTxt = this.rootView.findViewById(R.id.descriptionTxt);
        // The verse count text is found under the id layout2.
        this.verseCountTxt = this.rootView.findViewById(R.id.layout2);

        this.loadVerses();

        this.backButton = rootView.findViewById(R.id.backButton);
        this.nextButton = rootView.findViewById(R.id.nextButton);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at chapter 1. chapterIndex moves in step with chapter.
                if(chapter>1) {
                    // Reloading redraws this same dialog for the previous chapter instead of
                    // opening a new one.
                    chapter--;
                    chapterIndex--;
                    loadVerses();
                }
            }
        });

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the book's last chapter.
                if(chapter<lastChapter) {
                    chapter++;
                    chapterIndex++;
                    loadVerses();
                }
            }
        });
        // Runs each time the dialog's view is created, as SearchFragment does for its own view.
        this.mainActivity.setSelectionMode(false);
        return this.rootView;
    }
}
