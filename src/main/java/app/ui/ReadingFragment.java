/*
 * Opens a book at a given chapter and verse. It saves that position to shared preferences, fills a
 * horizontal chapter strip and a verse list from the database, and scrolls both to the requested
 * place. The stop button hands control back to MainActivity. Tapping the background swaps in
 * BiblePagerFragment and stops speech. Every step runs in onCreateView, so each time the view is
 * created the saved position and the activity's button reference are overwritten.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ChapterAdapter;
import app.adapter.VerseAdapter;
import app.model.Verse;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.util.ArrayList;

public class ReadingFragment extends Fragment {
    public MainActivity mainActivity;
    public RecyclerView chaptersRecycler;
    public ChapterAdapter chapterAdapter;
    public LinearLayoutManager chaptersLayoutManager;
    public VerseAdapter verseAdapter;
    public LinearLayoutManager versesLayoutManager;
    /**
     * chapterId and verseId are one-based and become list positions by subtracting 1: chapter 3,
     * verse 16 gives chapter position 2 and verse position 15.
     */
    public int bookId, chapterId, verseId;
    public ArrayList<Integer> chapters;
    public ArrayList<Verse> verses;
    public RecyclerView versesRecycler;
    public String title;
    public FloatingActionButton stopAudioButton;
    public ImageView backgroundImage;

    public ReadingFragment(int bookId, int chapterId, int verseId, String title, MainActivity mainActivity) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.verseId = verseId;
        this.title = title;
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reading, container, false);
        backgroundImage = view.findViewById(R.id.bibleBack);
        stopAudioButton = view.findViewById(R.id.btnStopAudio);
        // Each new reading view replaces the activity's reference, so MainActivity reaches the
        // button of the view created most recently.
        mainActivity.floatingButton = stopAudioButton;

        // Passes true, where the image and note views pass false.
        MainActivity.saveReadingState(mainActivity, true);

        //Identificador del libro
        SharedPreferences.Editor bookEditor = mainActivity.getSharedPreferences("PLAY.RV60.SURNAME", Context.MODE_PRIVATE).edit();
        // The book, chapter, verse and title all go into the preferences file "PLAY.RV60.SURNAME"
        // under the keys bookIdReading, chapterIdSesion, verseIdSesion and titleSesion. Any code
        // that reads the position back must use these exact names.
        bookEditor.putInt("bookIdReading", bookId).apply();
        bookEditor.commit();

        //Identificador del Capitulo
        SharedPreferences.Editor chapterEditor = mainActivity.getSharedPreferences("PLAY.RV60.SURNAME", Context.MODE_PRIVATE).edit();
        chapterEditor.putInt("chapterIdSesion", chapterId).apply();
        chapterEditor.commit();

        //Identificador del Versiculo
        SharedPreferences.Editor verseEditor = mainActivity.getSharedPreferences("PLAY.RV60.SURNAME", Context.MODE_PRIVATE).edit();
        verseEditor.putInt("verseIdSesion", verseId).apply();
        verseEditor.commit();

        //Nombre del Libro
        SharedPreferences.Editor titleEditor = mainActivity.getSharedPreferences("PLAY.RV60.SURNAME", Context.MODE_PRIVATE).edit();
        titleEditor.putString("titleSesion", title).apply();
        titleEditor.commit();
    
        stopAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.resetUi();
            }
        });

        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns selection mode off before the reading view is replaced.
                mainActivity.setSelectionMode(false);
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The four animations are, in order, for enter, exit, pop enter and pop exit.
                transaction.setCustomAnimations(R.anim.translate_left_side, R.anim.translate_right_side, R.anim.translate_right_side, R.anim.translate_left_side);
                // Not added to the back stack, so this replacement cannot be popped back to the
                // reading view.
                transaction.replace(R.id.nav_host_fragment, new BiblePagerFragment(mainActivity));
                transaction.commit();
                mainActivity.getSupportActionBar().setTitle(null);
                mainActivity.getSupportActionBar().setSubtitle("Biblia");

                // commit only schedules the transaction, so these speech and position calls run
                // while this fragment is still attached.
                mainActivity.stopSpeech();
                mainActivity.clearReadingPosition();
                mainActivity.shutdownTts();
            }
        });

        chaptersRecycler = view.findViewById(R.id.chaptersRecycler);
        versesRecycler = view.findViewById(R.id.versesRecycler);

        ArrayList<Integer> chaptersList = mainActivity.database.getChapters("bible_rv60", bookId);
        chapters = chaptersList;
        // Receives the verse list view, the verse id and the zero-based chapter position chapterId
        // - 1, along with the chapter numbers for this book.
        chapterAdapter = new ChapterAdapter(chaptersList, bookId, "", title, versesRecycler, verseId, chapterId - 1, mainActivity);
        chaptersRecycler.setAdapter(chapterAdapter);

        Context context = mainActivity.getApplicationContext();
        // Creando el layout manager por medio del contexto
        chaptersLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // Set before the manager is attached. Offset 0 places the current chapter at the start of
        // the horizontal strip.
        chaptersLayoutManager.scrollToPositionWithOffset(chapterId -1, 0);
        chaptersRecycler.setLayoutManager(chaptersLayoutManager);

        mainActivity.getSupportActionBar().setTitle(title);

        // Arguments go table, then chapter, then book, unlike getChapters, which takes only the
        // book.
        ArrayList<Verse> versesList = mainActivity.database.getVerses("bible_rv60", chapterId,bookId);
        verses = versesList;
        versesLayoutManager = new GridLayoutManager(mainActivity.getApplicationContext(), 1);
        verseAdapter = new VerseAdapter(versesList, chapterId, title, versesLayoutManager, mainActivity);
        versesRecycler.setAdapter(verseAdapter);
        // Offset 0 places verse verseId at the top of the list.
        versesLayoutManager.scrollToPositionWithOffset(verseId - 1, 0);
        versesRecycler.setLayoutManager(versesLayoutManager);

        return view;
    }

}
