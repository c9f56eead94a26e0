/*
 * Drives the Bible browser by tapping real views: a book row opens a chapter dialog tagged
 * fragment_chapter, a chapter opens a verse dialog tagged fragment_verse, and a verse closes both
 * and shows ReadingFragment. Expected verse counts and texts are read from the same database the
 * app uses, so they follow the data instead of fixed numbers. Other tests cover the reader's
 * chapter strip, the dialogs' back and next buttons at their limits, activity recreation and the
 * saved-reading start kept in preferences.
 */
package com.callevex.nrv60app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BiblePagerFragment;
import app.ui.ReadingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class BrowseTest extends AppTestBase {

    /**
     * Returns the root view of the fragment with this tag, or null when no such fragment is
     * attached, which is how the tests check that a dialog was closed.
     */
    private View dialog(String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps the book at a zero-based position of the book list; position 1 is Éxodo, the second
     * book.
     */
    private View openBook(int position) {
        clickIn(view(R.id.bibleAdapter), position, R.id.etiBook);
        return dialog("fragment_chapter");
    }

    private static int verseCount(int book, int chapter) {
        return Integer.parseInt(queryText("SELECT COUNT(*) FROM bible_rv60 WHERE book = ? AND chapter = ?",
                String.valueOf(book), String.valueOf(chapter)));
    }

    /**
     * Finds the first strip position whose line marker is visible, laying out each row in turn; -1
     * means no chapter is marked.
     */
    private static int lineShownAt(RecyclerView strip) {
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            if (row(strip, i).findViewById(R.id.line).getVisibility() == View.VISIBLE) return i;
        }
        return -1;
    }

    @Test
    public void bookChapterAndVerseOpenTheReader() {
        start();
        View chapters = openBook(1);
        assertEquals("Éxodo", text(chapters, R.id.descriptionTxt));
        assertEquals("Selecciona un Capítulo del 1 al 40", text(chapters, R.id.layout2));

        // Positions are zero-based, so position 2 is chapter 3, and position 1 in the verse list
        // below is verse 2.
        clickIn(chapters.findViewById(R.id.chaptersRecycler), 2, R.id.etiNumber);
        View verses = dialog("fragment_verse");
        assertEquals("Éxodo 3", text(verses, R.id.descriptionTxt));
        assertEquals("Selecciona un Versículo del 1 al " + verseCount(2, 3), text(verses, R.id.layout2));

        clickIn(verses.findViewById(R.id.versesRecycler), 1, R.id.etiNumber);
        assertNull(dialog("fragment_chapter"));
        assertNull(dialog("fragment_verse"));
        ReadingFragment reader = (ReadingFragment) shown();
        assertEquals("Éxodo", activity.getSupportActionBar().getTitle());
        assertEquals(2, reader.bookId);
        assertEquals(3, reader.chapterId);
        assertEquals(2, reader.verseId);
        RecyclerView list = view(R.id.versesRecycler);
        assertEquals(verseCount(2, 3), list.getAdapter().getItemCount());
        View second = row(list, 1);
        assertEquals("2", text(second, R.id.verseNumber));
        assertEquals(queryText("SELECT text FROM bible_rv60 WHERE book = 2 AND chapter = 3 AND verse = 2"), text(second, R.id.verseTxt));
        // The strip marks the chapter being read, chapter 3 at position 2.
        assertEquals(2, lineShownAt(view(R.id.chaptersRecycler)));
    }

    @Test
    public void recreatedActivityBuildsItsScreensAnew() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        clickIn(openBook(1).findViewById(R.id.chaptersRecycler), 2, R.id.etiNumber);
        // Recreating while the verse dialog is open must drop it and fall back to the book pager.
        activity = controller.recreate().get();
        idle();
        assertTrue(shown() instanceof BiblePagerFragment);
        assertNull(dialog("fragment_verse"));

        clickIn(openBook(1).findViewById(R.id.chaptersRecycler), 2, R.id.etiNumber);
        clickIn(dialog("fragment_verse").findViewById(R.id.versesRecycler), 1, R.id.etiNumber);
        // Recreated again with the reader showing: the restored fragment must point at the new
        // activity and keep chapter 3.
        activity = controller.recreate().get();
        idle();
        ReadingFragment reader = (ReadingFragment) shown();
        assertEquals(activity, reader.mainActivity);
        assertEquals(3, reader.chapterId);
    }

    @Test
    public void chapterStripLoadsAnotherChapterInPlace() {
        startReading(1, 1, 1, "Génesis");
        RecyclerView strip = view(R.id.chaptersRecycler);
        assertEquals(50, strip.getAdapter().getItemCount());
        // Tapping position 4 loads chapter 5 into the same reader, replacing the verse list and
        // moving the marker.
        clickIn(strip, 4, R.id.etiNumber);
        RecyclerView list = view(R.id.versesRecycler);
        assertEquals(verseCount(1, 5), list.getAdapter().getItemCount());
        assertEquals(queryText("SELECT text FROM bible_rv60 WHERE book = 1 AND chapter = 5 AND verse = 1"),
                text(row(list, 0), R.id.verseTxt));
        assertEquals(4, lineShownAt(strip));
    }

    @Test
    public void readerBackgroundReturnsToTheBible() {
        startReading(1, 2, 1, "Génesis");
        click(view(R.id.bibleBack));
        assertTrue(shown() instanceof BiblePagerFragment);
        assertEquals("Biblia", subtitle());
    }

    @Test
    public void bookButtonsStopAtTheFirstAndLastBookOfTheTab() {
        start();
        View chapters = openBook(0);
        // Back on the first book and next on the last one leave the dialog unchanged; Malaquías at
        // position 38 is the last of the 39 Old Testament books.
        click(chapters.findViewById(R.id.backButton));
        assertEquals("Génesis", text(chapters, R.id.descriptionTxt));
        click(chapters.findViewById(R.id.nextButton));
        assertEquals("Éxodo", text(chapters, R.id.descriptionTxt));
        assertEquals("Selecciona un Capítulo del 1 al 40", text(chapters, R.id.layout2));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_chapter")).dismiss();
        idle();

        chapters = openBook(38);
        assertEquals("Malaquías", text(chapters, R.id.descriptionTxt));
        click(chapters.findViewById(R.id.nextButton));
        assertEquals("Malaquías", text(chapters, R.id.descriptionTxt));
        click(chapters.findViewById(R.id.backButton));
        assertEquals("Zacarías", text(chapters, R.id.descriptionTxt));
    }

    @Test
    public void chapterButtonsStopAtTheFirstAndLastChapter() {
        start();
        View chapters = openBook(7); // Rut, 4 chapters
        clickIn(chapters.findViewById(R.id.chaptersRecycler), 0, R.id.etiNumber);
        View verses = dialog("fragment_verse");
        click(verses.findViewById(R.id.backButton));
        assertEquals("Rut 1", text(verses, R.id.descriptionTxt));
        // Four taps from chapter 1 try to go past chapter 4, so the title must stop at Rut 4; Rut
        // is book 8, hence verseCount(8, 4).
        for (int i = 0; i < 4; i++) click(verses.findViewById(R.id.nextButton));
        assertEquals("Rut 4", text(verses, R.id.descriptionTxt));
        assertEquals("Selecciona un Versículo del 1 al " + verseCount(8, 4), text(verses, R.id.layout2));
    }

    @Test
    public void savedReadingReopensTheReaderUntilAnotherSectionIsOpened() {
        startReading(43, 3, 2, "Juan");
        ReadingFragment reader = (ReadingFragment) shown();
        assertEquals(43, reader.bookId);
        assertEquals(3, reader.chapterId);
        assertEquals("Juan", activity.getSupportActionBar().getTitle());
        // Opening another section clears amIReading; the read defaults to true, so a missing key
        // also fails the check.
        tapBottomBar(1);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("PLAY.RV60.SURNAME", Context.MODE_PRIVATE)
                .getBoolean("amIReading", true));
    }
}
