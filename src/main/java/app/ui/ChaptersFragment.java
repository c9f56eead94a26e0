/*
 * Shows a chapter picker for one book as a dialog fragment, with buttons to step to the previous
 * or next book in the same testament list. The constructor records the starting book id, its
 * position in books and the last book's id. onCreateView wires the views and calls loadChapters,
 * which the two buttons call again after moving bookId and bookIndex together. Each load asks the
 * DAO for the book's chapter numbers, rebuilds the adapter and grid, and updates the heading and
 * chapter-count texts.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import app.adapter.ChapterAdapter;
import app.model.Highlight;

import java.util.ArrayList;

public class ChaptersFragment extends androidx.fragment.app.DialogFragment {
    // fragment attributes
    public View rootView;
    public int bookId; // id of the current book
    public ArrayList<Highlight> books; // books of the testament
    public int bookIndex;// index of the current book in the list
    public int lastBookId; // id of the last book
    public MainActivity activity;


    public String bookName;
    // general attributes
    public ArrayList<Integer> chapters;
    // Recycler attributes
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ChapterAdapter adapter;

    // components attributes
    public FloatingActionButton backButton; // previous book
    public FloatingActionButton nextButton; // next book
    public TextView descriptionText;
    public TextView chapterCountText;

    /**
     * The no-argument form lets the framework recreate the fragment, but it leaves books, activity
     * and the views unset, so loadChapters cannot run until they are supplied.
     */
    public ChaptersFragment() {}

    public ChaptersFragment(int bookId, ArrayList<Highlight> books, String bookName, int bookIndex, MainActivity activity) {
        this.bookId = bookId;
        this.books = books;
        // books must be non-empty, because the last element's id bounds forward navigation.
        lastBookId = books.get(books.size() - 1).id;
        this.bookName = bookName;
        this.bookIndex = bookIndex;
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflating view
        rootView = inflater.inflate(R.layout.fragment_chapter, container, false);

        // find components
        backButton = rootView.findViewById(R.id.backButton);
        nextButton = rootView.findViewById(R.id.nextButton);
        descriptionText = rootView.findViewById(R.id.descriptionTxt);
        chapterCountText = rootView.findViewById(R.id.layout2);
        recyclerView = rootView.findViewById(R.id.chaptersRecycler);

        loadChapters();

        // showing the previous book
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds use ids while the list is read by position, so id and index move in
                // step; this needs book ids to run consecutively through the list, for example
                // index 0 holding id 1 and index 1 holding id 2.
                if (bookId > books.get(0).id) {
                    bookId --;
                    bookIndex --;
                    loadChapters();
                }
            }
        });

        // showing the next book
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookId < lastBookId) {
                    bookId ++;
                    bookIndex ++;
                    loadChapters();
                }
            }
        });

        MainActivity.saveReadingState(activity, false);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called once from onCreateView and again after each book change; each time it replaces the
     * adapter and layout manager rather than updating them.
     */
    public final void loadChapters() {
        chapters = activity.database.getChapters("bible_rv60", bookId);

        // prepare recycler
        adapter = new ChapterAdapter(chapters, bookId, books.get(bookIndex).name, bookName, null, 0, -1, activity);
        recyclerView.setAdapter(adapter);

        // change texts
        descriptionText.setText(books.get(bookIndex).name);

        // The upper bound is the number of distinct chapters returned, so a 50-chapter book reads
        // del 1 al 50.
        chapterCountText.setText("Selecciona un Capítulo del 1 al " + chapters.size());
        // recycler number of columns
        layoutManager = new GridLayoutManager(activity.getApplicationContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
    }
}
