/*
 * Lists every verse that has a saved note, read from the database each time the view is created,
 * in a single-column list. A message replaces the list when there are no notes. The query result
 * is copied into Verse objects, and the cursor and database are closed before the adapter receives
 * the list.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NoteAdapter;
import app.database.BibleDao;
import app.model.Verse;

import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.util.ArrayList;

public class NotesFragment extends Fragment {
    public MainActivity mainActivity;
    public ArrayList<Verse> notes;
    public NoteAdapter notesAdapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView notesRecycler;
    public TextView emptyText;
    public Activity activity;

    /**
     * Keeps the host activity, whose database field supplies the notes.
     */
    public NotesFragment(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes, container, false);
        emptyText = view.findViewById(R.id.textEmpty);
        notesRecycler = view.findViewById(R.id.notesRecycler);
        activity = getActivity();

        // Versículos que tienen una nota guardada
        BibleDao database = mainActivity.database;
        // Must run before database.db is used. The query stores its cursor in the DAO's shared
        // cursor field.
        database.openDatabase();
        // LENGTH(a.nota) > 0 drops both empty notes and NULL notes, because SQLite's LENGTH of
        // NULL is NULL and fails the comparison. The join adds the book name.
        database.cursor = database.db.rawQuery("SELECT a.verse, a.text, a.id, a.chapter, a.book, b.name, a.nota FROM " + "bible_rv60"
                + " AS a INNER JOIN bible_rv60_books AS b ON a.book = b.id WHERE LENGTH(a.nota) > 0", null);
        ArrayList<Verse> notesList = new ArrayList<>();
        if (database.cursor.moveToFirst()) {
            do {
                Verse verse = new Verse();
                // The indexes 0 to 6 follow the SELECT column order. id, chapter and book are read
                // as strings and parsed, so a non-numeric value throws NumberFormatException.
                verse.verseNumber = database.cursor.getInt(0);
                verse.text = database.cursor.getString(1);
                verse.id = Integer.parseInt(database.cursor.getString(2));
                verse.chapter = Integer.parseInt(database.cursor.getString(3));
                verse.book = Integer.parseInt(database.cursor.getString(4));
                verse.bookName = database.cursor.getString(5);
                verse.note = database.cursor.getString(6);
                notesList.add(verse);
            } while (database.cursor.moveToNext());
        }
        // The adapter only receives the copied list, so the cursor and the database can be closed
        // before the view is built.
        database.cursor.close();
        database.db.close();
        notes = notesList;

        notesAdapter = new NoteAdapter(notesList, mainActivity);
        notesRecycler.setAdapter(notesAdapter);

        // A grid with one span lays out rows like a vertical list.
        layoutManager = new GridLayoutManager(activity, 1);
        notesRecycler.setLayoutManager(layoutManager);

        // Only the empty case changes visibility; with notes, the layout's own visibility stays.
        if (notes.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            notesRecycler.setVisibility(View.GONE);
        }

        MainActivity.saveReadingState(mainActivity, false);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
