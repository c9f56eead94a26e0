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
    /**
     * Holds the book id passed to getChapters, despite the name.
     */
    public int chapter; // id of the current book
    /**
     * The books of the current testament, ordered so that index and id move together.
     */
    public ArrayList<Highlight> verses; // books of the testament
    public int verseIndex;// index of the current book in the list
    public int lastChapter; // id of the last book
    public MainActivity activity;


    public String testament;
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

    public ChaptersFragment() {}

    public ChaptersFragment(int chapter, ArrayList<Highlight> verses, String testament, int verseIndex, MainActivity activity) {
        this.chapter = chapter;
        this.verses = verses;
        // The last entry's id is the upper bound for the next button; an empty list throws here.
        lastChapter = verses.get(verses.size() - 1).id;
        this.testament = testament;
        this.verseIndex = verseIndex;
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
                // Moves back only while above the first book's id; index and id step together,
                // which holds only if book ids in the list are consecutive.
                if (chapter > verses.get(0).id) {
                    chapter --;
                    verseIndex --;
                    loadChapters();
                }
            }
        });

        // showing the next book
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with ids 40 to 66, the next button stops at 66 and never passes the
                // list end.
                if (chapter < lastChapter) {
                    chapter ++;
                    verseIndex ++;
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

    public final void loadChapters() {
        // Reloads from the database on every book change, so the chapter count always matches the
        // shown book.
        chapters = activity.database.getChapters("bible_rv60", chapter);

        // prepare recycler
        adapter = new ChapterAdapter(chapters, chapter, verses.get(verseIndex).name, testament, null, 0, -1, activity);
        recyclerView.setAdapter(adapter);

        // change texts
        descriptionText.setText(verses.get(verseIndex).name);

        // The range assumes chapters are numbered 1 to n without gaps; e.g. 28 rows gives "del 1
        // al 28".
        chapterCountText.setText("Selecciona un Capítulo del 1 al " + chapters.size());
        // recycler number of columns
        layoutManager = new GridLayoutManager(activity.getApplicationContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
    }
}
