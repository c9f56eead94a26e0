/*
 * Tests the actions on single verses and on a selection in Génesis chapter 1: copy, share,
 * favourite, note, selection counting, shared selections and colour marking. Expected text comes
 * from bible_rv60, and the favorito, nota and marcado columns are read back to show each change
 * was stored. Row positions are zero-based while verse numbers start at 1, so row 1 is verse 2.
 */
package com.callevex.nrv60app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VerseActionsTest extends AppTestBase {

    private RecyclerView verses() {
        return view(R.id.versesRecycler);
    }

    private static String verseText(int chapter, int verse) {
        // Chapter and verse are bound as text parameters to the two placeholders.
        return queryText("SELECT text FROM bible_rv60 WHERE book = 1 AND chapter = ? AND verse = ?",
                String.valueOf(chapter), String.valueOf(verse));
    }

    private static String column(String column, int verse) {
        // The column name is joined into the SQL because an identifier cannot be a ? parameter;
        // callers pass only fixed column names.
        return queryText("SELECT " + column + " FROM bible_rv60 WHERE book = 1 AND chapter = 1 AND verse = ?", String.valueOf(verse));
    }

    private String selectionText() {
        return ((TextView) view(R.id.textToolbar2)).getText().toString();
    }

    @Test
    public void copyPutsTheVerseAndItsReferenceOnTheClipboard() {
        startReading(1, 1, 1, "Génesis");
        clickIn(verses(), 1, R.id.copyImage);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Row 1 is verse 2, so the clip must be its text, a newline, then the reference "Génesis
        // 1:2" and the version tag.
        assertEquals(verseText(1, 2) + "\nGénesis 1:2 RV1960", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copiado al portapapeles", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheVerseThroughAChooser() {
        startReading(1, 1, 1, "Génesis");
        clickIn(verses(), 0, R.id.shareImage);
        Intent sent = chosen();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String message = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The shared message must hold the verse text and its reference wrapped in asterisks.
        assertTrue(message.contains(verseText(1, 1)));
        assertTrue(message.contains("*Génesis 1:1 RV1960*"));
    }

    @Test
    public void favouriteTogglesInTheDatabaseAndShowsInFavourites() {
        startReading(1, 1, 1, "Génesis");
        // Row 2 is verse 3, and its favorito column is read back as text, "1" when set.
        clickIn(verses(), 2, R.id.favoriteImage);
        assertEquals("1", column("favorito", 3));
        assertEquals("Añadido a favoritos", ShadowToast.getTextOfLatestToast());
        tapBottomBar(1);
        RecyclerView favourites = view(R.id.favoritesRecycler);
        // Exactly one entry means no other verse in the test data starts out as a favourite.
        assertEquals(1, favourites.getAdapter().getItemCount());

        // Starting the reader again returns to chapter 1, where a second tap clears the flag to
        // "0" with its own toast.
        startReading(1, 1, 1, "Génesis");
        clickIn(verses(), 2, R.id.favoriteImage);
        assertEquals("0", column("favorito", 3));
        assertEquals("Quitado de favoritos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noteIsSavedShownAndClearedWhenEmpty() {
        startReading(1, 1, 1, "Génesis");
        clickIn(verses(), 1, R.id.commentImage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Génesis 1:2", ((TextView) dialog.findViewById(R.id.titleTxt)).getText().toString());
        ((EditText) dialog.findViewById(R.id.noteTxt)).setText("Leer de nuevo");
        click(dialog.findViewById(R.id.addButton));
        assertEquals("Leer de nuevo", column("nota", 2));
        assertEquals("Nota editada correctamente", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // After saving, the note shows under the verse without a reload.
        assertEquals("Leer de nuevo", ((TextView) row(verses(), 1).findViewById(R.id.noteTxt)).getText().toString());

        clickIn(verses(), 1, R.id.commentImage);
        dialog = ShadowDialog.getLatestDialog();
        // Reopening the dialog pre-fills the stored note.
        assertEquals("Leer de nuevo", ((EditText) dialog.findViewById(R.id.noteTxt)).getText().toString());
        ((EditText) dialog.findViewById(R.id.noteTxt)).setText("");
        click(dialog.findViewById(R.id.addButton));
        // An empty note stores NULL rather than an empty string, and the row hides its note line
        // by giving it a text size of 0.
        assertNull(column("nota", 2));
        assertEquals(0f, ((TextView) row(verses(), 1).findViewById(R.id.noteTxt)).getTextSize(), 0f);
    }

    @Test
    public void selectionCountsTapsAndEndsOnTheLastOneOrOnBack() {
        startReading(1, 1, 1, "Génesis");
        // A long press selects verse 1 and turns on selection mode; after that, taps on a card or
        // its checkbox toggle that verse and update the "N items seleccionados" count.
        row(verses(), 0).findViewById(R.id.verseCardView).performLongClick();
        idle();
        assertTrue(activity.selectionMode);
        assertEquals(View.VISIBLE, view(R.id.toolbar2).getVisibility());
        assertEquals("1 items seleccionados", selectionText());
        clickIn(verses(), 2, R.id.verseCardView);
        assertEquals("2 items seleccionados", selectionText());
        clickIn(verses(), 2, R.id.checkbox);
        assertEquals("1 items seleccionados", selectionText());
        // Deselecting the only selected verse ends selection mode and hides the second toolbar.
        clickIn(verses(), 0, R.id.verseCardView);
        assertFalse(activity.selectionMode);
        assertEquals(View.GONE, view(R.id.toolbar2).getVisibility());

        // This time back ends the selection, must reset the selected flags of both verses to 0,
        // and must not finish the activity.
        row(verses(), 1).findViewById(R.id.verseCardView).performLongClick();
        clickIn(verses(), 2, R.id.verseCardView);
        activity.onBackPressed();
        idle();
        assertFalse(activity.selectionMode);
        assertEquals(0, activity.verseItems.get(1).selected + activity.verseItems.get(2).selected);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sharedSelectionGroupsConsecutiveVersesUnderOneReference() {
        startReading(1, 1, 1, "Génesis");
        // Verses 1, 2 and 4 are selected: consecutive 1 and 2 share the reference "1:1-2" placed
        // after both texts, while 4 gets its own "1:4" after its text.
        row(verses(), 0).findViewById(R.id.verseCardView).performLongClick();
        clickIn(verses(), 1, R.id.verseCardView);
        clickIn(verses(), 3, R.id.verseCardView);
        click(view(R.id.nav_share_select));
        String message = chosen().getStringExtra(Intent.EXTRA_TEXT);
        int first = message.indexOf(verseText(1, 1));
        int second = message.indexOf(verseText(1, 2));
        int run = message.indexOf("*Génesis 1:1-2 RV1960*");
        int fourth = message.indexOf(verseText(1, 4));
        int single = message.indexOf("*Génesis 1:4 RV1960*");
        // first > 0 requires some text before the first verse, and each later index must follow
        // the one before.
        assertTrue(message, 0 < first && first < second && second < run && run < fourth && fourth < single);
        assertFalse(activity.selectionMode);
    }

    @Test
    public void sharedSingleVerseGetsItsOwnNumber() {
        startReading(1, 1, 1, "Génesis");
        row(verses(), 2).findViewById(R.id.verseCardView).performLongClick();
        click(view(R.id.nav_share_select));
        String message = chosen().getStringExtra(Intent.EXTRA_TEXT);
        // A lone verse's text is followed by a blank line and a fixed two-character prefix before
        // its bold reference.
        assertTrue(message, message.contains(verseText(1, 3) + "\n\n\uD83C\uDF43\uD83C\uDF43 *Génesis 1:3 RV1960*"));
    }

    @Test
    public void colourIsStoredForTheSelectionAndShownAgainLater() {
        startReading(1, 1, 1, "Génesis");
        row(verses(), 0).findViewById(R.id.verseCardView).performLongClick();
        clickIn(verses(), 1, R.id.verseCardView);
        // The paint action opens the colour dialog, and picking color3 stores "3" in marcado for
        // verses 1 and 2 only, ends selection mode and paints the cards.
        click(view(R.id.nav_paint_select));
        click(activity.colorDialog.findViewById(R.id.color3));
        assertEquals("3", column("marcado", 1));
        assertEquals("3", column("marcado", 2));
        assertEquals("0", column("marcado", 3));
        assertFalse(activity.selectionMode);
        int colour3 = ContextCompat.getColor(activity, R.color.color3);
        assertEquals(colour3, ((CardView) row(verses(), 1).findViewById(R.id.verseCardView)).getCardBackgroundColor().getDefaultColor());

        // Switching to another chapter and back rebinds chapter 1 from the database, so the colour
        // shown comes from storage.
        clickIn(view(R.id.chaptersRecycler), 1, R.id.etiNumber);
        clickIn(view(R.id.chaptersRecycler), 0, R.id.etiNumber);
        assertEquals(colour3, ((CardView) row(verses(), 0).findViewById(R.id.verseCardView)).getCardBackgroundColor().getDefaultColor());
    }
}
