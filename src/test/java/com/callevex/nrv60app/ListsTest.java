/*
 * Tests the favourites, notes and daily-verse tabs by writing marks straight into bible_rv60
 * before launch, then reading the lists, clipboard, toasts and share intents the app produces. The
 * citations checked rest on verse id n being Génesis 1:n for the ids used here. A last test opens
 * the reader from a favourite and checks that navigation marks the Bible section.
 */
package com.callevex.nrv60app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import app.ui.ReadingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads a verse's text by id so expectations follow the installed data.
     */
    private static String verse(int id) {
        return queryText("SELECT text FROM bible_rv60 WHERE id = ?", String.valueOf(id));
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, which the copy buttons set.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void favouritesListsTheMarkedVersesAndCopies() {
        // favorito = 1 marks a favourite; ids 2 and 9 give two rows, with id 2 first.
        db().execSQL("UPDATE bible_rv60 SET favorito = 1 WHERE id IN (2, 9)");
        start();
        tapBottomBar(1);
        assertEquals("Mis Favoritos", subtitle());
        RecyclerView list = view(R.id.favoritesRecycler);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals(verse(2), text(first, R.id.favoriteTxt));
        assertEquals("Génesis 1:2", text(first, R.id.citeTxt));
        // getTextSize is in pixels; this list is expected to draw its verse text at 18.
        assertEquals(18f, ((TextView) first.findViewById(R.id.favoriteTxt)).getTextSize(), 0f);
        click(first.findViewById(R.id.copyImage));
        // A copy is the verse text, a newline, then the citation followed by RV1960.
        assertEquals(verse(2) + "\nGénesis 1:2 RV1960", clipboard());
        assertEquals("Copiado al portapapeles", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListShowsItsMessage() {
        start();
        tapBottomBar(1);
        assertEquals(View.VISIBLE, view(R.id.textEmpty).getVisibility());
        assertEquals(View.GONE, view(R.id.favoritesRecycler).getVisibility());
    }

    @Test
    public void notesAreEditedAndRemovedWhenCleared() {
        db().execSQL("UPDATE bible_rv60 SET nota = 'primera' WHERE id = 3");
        db().execSQL("UPDATE bible_rv60 SET nota = 'segunda' WHERE id = 4");
        start();
        tapBottomBar(2);
        assertEquals("Mis Notas", subtitle());
        RecyclerView list = view(R.id.notesRecycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("primera", text(row(list, 0), R.id.noteTxt));
        assertEquals("Génesis 1:3", text(row(list, 0), R.id.citeNoteTxt));

        clickIn(list, 0, R.id.copyImage);
        // A note's copy adds the note text as a third line.
        assertEquals(verse(3) + "\nGénesis 1:3 RV1960\nprimera", clipboard());

        clickIn(list, 0, R.id.editImage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.noteTxt)).setText("cambiada");
        click(dialog.findViewById(R.id.addButton));
        assertEquals("cambiada", text(row(list, 0), R.id.noteTxt));
        assertEquals("cambiada", queryText("SELECT nota FROM bible_rv60 WHERE id = 3"));

        clickIn(list, 0, R.id.editImage);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.noteTxt)).setText("");
        click(dialog.findViewById(R.id.addButton));
        assertNull(queryText("SELECT nota FROM bible_rv60 WHERE id = 3"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("segunda", text(row(list, 0), R.id.noteTxt));
    }

    @Test
    public void dailyVersesNewestFirstAndShared() {
        db().execSQL("UPDATE bible_rv60 SET daily = 'Versículo del día 01/12/2026', updated = 100 WHERE id = 20");
        // updated 200 is higher than 100, so id 5 lists first even though id 20 was written
        // earlier.
        db().execSQL("UPDATE bible_rv60 SET daily = 'Versículo del día 02/12/2026', updated = 200 WHERE id = 5");
        start();
        tapBottomBar(3);
        assertEquals("Versículos Diarios", subtitle());
        RecyclerView list = view(R.id.dailysRecycler);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = row(list, 0);
        assertEquals("Versículo del día 02/12/2026", text(newest, R.id.dailyTxt));
        assertEquals(verse(5), text(newest, R.id.favoriteTxt));
        assertEquals("Génesis 1:5", text(newest, R.id.citeTxt));
        click(newest.findViewById(R.id.shareImage));
        Intent sent = chosen();
        // The shared text holds the verse, a blank line, two escaped characters and the citation
        // between asterisks.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(verse(5) + "\n\n\uD83C\uDF43\uD83C\uDF43 *Génesis 1:5 RV1960*"));
    }

    @Test
    public void dailyListAddsItsColumnsToAnOlderDatabase() {
        // Dropping both columns imitates a database made before they existed; opening the daily
        // tab must add them back and show the empty message.
        db().execSQL("ALTER TABLE bible_rv60 DROP COLUMN updated");
        db().execSQL("ALTER TABLE bible_rv60 DROP COLUMN daily");
        start();
        tapBottomBar(3);
        assertEquals(View.VISIBLE, view(R.id.textEmpty).getVisibility());
        try (Cursor cursor = db().rawQuery("SELECT daily, updated FROM bible_rv60 WHERE id = 1", null)) {
            assertEquals(2, cursor.getColumnCount());
        }
    }

    @Test
    public void lookMarksBibleAndOpensTheReaderAtTheVerse() {
        // Only Juan 3:2 is marked, so row 0 is that verse.
        db().execSQL("UPDATE bible_rv60 SET favorito = 1 WHERE book = 43 AND chapter = 3 AND verse = 2");
        start();
        tapBottomBar(1);
        clickIn(view(R.id.favoritesRecycler), 0, R.id.lookImage);
        ReadingFragment reader = (ReadingFragment) shown();
        assertEquals(43, reader.bookId);
        assertEquals(3, reader.chapterId);
        assertEquals(2, reader.verseId);
        assertEquals("Juan", activity.getSupportActionBar().getTitle());
        // Opening the reader from the list also selects the Bible item in the bottom bar and
        // checks the first drawer item.
        assertEquals(R.id.nav_bible, ((BottomNavigationView) view(R.id.bottomNavigationView)).getSelectedItemId());
        assertTrue(((NavigationView) view(R.id.nav_view)).getMenu().getItem(0).isChecked());
    }
}
