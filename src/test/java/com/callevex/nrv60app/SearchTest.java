/*
 * Exercises the search screen by expanding the toolbar SearchView, submitting queries and checking
 * the count line, the result rows, underlines, the exact-word switch and the ways back to the
 * Bible. Expected counts and references come from LIKE queries on bible_rv60, the same table the
 * results show, so no figure is hard-coded. openSearch starts the activity, so each test calls it
 * before the other helpers.
 */
package com.callevex.nrv60app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BiblePagerFragment;
import app.ui.ReadingFragment;
import app.ui.SearchFragment;

import org.junit.Test;

public class SearchTest extends AppTestBase {

    private SearchView openSearch() {
        start();
        Toolbar toolbar = view(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Expanding the field is what brings up SearchFragment; idle lets the queued UI work
        // finish before the checks.
        search.setIconified(false);
        idle();
        return search;
    }

    private void submit(SearchView search, String query) {
        // Passing true submits the query as well as setting it.
        search.setQuery(query, true);
        idle();
    }

    private String total() {
        return ((TextView) view(R.id.coincidencesTxt)).getText().toString();
    }

    private RecyclerView results() {
        return view(R.id.versesRecycler);
    }

    private static String count(String pattern) {
        // The pattern carries its own % wildcards, so "%jardín%" counts any verse containing the
        // word anywhere.
        return queryText("SELECT COUNT(*) FROM bible_rv60 WHERE text LIKE ?", pattern);
    }

    @Test
    public void focusingTheFieldOpensTheSearchScreen() {
        openSearch();
        assertTrue(shown() instanceof SearchFragment);
        assertEquals(View.GONE, view(R.id.bottomNavigationView).getVisibility());
        assertEquals(null, ((Toolbar) view(R.id.toolbar)).getNavigationIcon());
        assertEquals("Buscar", subtitle());
    }

    @Test
    public void submittedWordListsEveryMatchingVerseUnderlined() {
        SearchView search = openSearch();
        submit(search, "jardín");
        assertEquals("Coincidencias en total: " + count("%jardín%") + " versículos.", total());
        assertEquals(Integer.parseInt(count("%jardín%")), results().getAdapter().getItemCount());
        View first = row(results(), 0);
        Spanned text = (Spanned) ((TextView) first.findViewById(R.id.verseTxt)).getText();
        // The underline is looked up over the 6 characters of "jardín" at its first place in the
        // first result, and exactly one span must cover it.
        int start = text.toString().indexOf("jardín");
        UnderlineSpan[] underlined = text.getSpans(start, start + 6, UnderlineSpan.class);
        assertEquals(1, underlined.length);
        // The first matching row by id gives "chapter:verse", and the prefix asserts that this
        // first match is in Génesis.
        assertEquals("Génesis " + queryText("SELECT chapter || ':' || verse FROM bible_rv60 WHERE text LIKE '%jardín%' ORDER BY id"),
                ((TextView) first.findViewById(R.id.citeTxt)).getText().toString());

        // A second submit must replace the count, and this word gives zero matches in the test
        // data.
        submit(search, "Abraham");
        assertEquals("Coincidencias en total: 0 versículos.", total());
    }

    @Test
    public void queryWithRegexCharactersIsMatchedAsTypedText() {
        SearchView search = openSearch();
        // Verse 1 is rewritten to hold parentheses so the query below has an unbalanced ")", which
        // a regular expression would reject.
        db().execSQL("UPDATE bible_rv60 SET text = 'Dijo: (Sea la luz) y fue.' WHERE id = 1");
        submit(search, "sea la luz)");
        Spanned text = (Spanned) ((TextView) row(results(), 0).findViewById(R.id.verseTxt)).getText();
        assertEquals("Dijo: (Sea la luz) y fue.", text.toString());
        // The span's bounds are read back from the verse text, so the expected "Sea" shows a
        // lower-case query matching and marking the original capitalised text.
        UnderlineSpan mark = text.getSpans(0, text.length(), UnderlineSpan.class)[0];
        assertEquals("Sea la luz)", text.subSequence(text.getSpanStart(mark), text.getSpanEnd(mark)).toString());
    }

    @Test
    public void exactSwitchMatchesOnlyTheWordBetweenSpaces() {
        SearchView search = openSearch();
        submit(search, "la");
        assertEquals("Coincidencias en total: " + count("%la%") + " versículos.", total());
        // Ticking the switch alone re-runs the query, and the count becomes that of "% la %", the
        // word with a space on both sides.
        click(view(R.id.exactCheck));
        assertEquals("Coincidencias en total: " + count("% la %") + " versículos.", total());
        // Makes sure the switch really narrowed the list, so the equality above cannot pass with
        // two equal counts.
        assertTrue(Integer.parseInt(count("% la %")) < Integer.parseInt(count("%la%")));
        assertTrue(((TextView) row(results(), 0).findViewById(R.id.verseTxt)).getText().toString().contains(" la "));
    }

    @Test
    public void blankQueryLeavesThePreviousResults() {
        SearchView search = openSearch();
        submit(search, "jardín");
        String before = total();
        RecyclerView.Adapter<?> adapter = results().getAdapter();
        // A query of spaces only must keep both the count text and the very same adapter instance.
        submit(search, "   ");
        assertEquals(before, total());
        assertEquals(adapter, results().getAdapter());
    }

    @Test
    public void lookOpensTheReaderAtTheVerseAndRestoresTheBars() {
        SearchView search = openSearch();
        submit(search, "jardín");
        // The look icon on the first result must open the reader at book 1 and at the chapter of
        // the first match by id, collapse the field and bring back the bottom bar, navigation icon
        // and "Biblia" subtitle.
        clickIn(results(), 0, R.id.lookImage);
        ReadingFragment reader = (ReadingFragment) shown();
        assertEquals(1, reader.bookId);
        assertEquals(Integer.parseInt(queryText("SELECT chapter FROM bible_rv60 WHERE text LIKE '%jardín%' ORDER BY id")), reader.chapterId);
        assertTrue(search.isIconified());
        assertEquals(View.VISIBLE, view(R.id.bottomNavigationView).getVisibility());
        assertTrue(((Toolbar) view(R.id.toolbar)).getNavigationIcon() != null);
        assertEquals("Biblia", subtitle());
    }

    @Test
    public void closingTheFieldReturnsToTheBible() {
        SearchView search = openSearch();
        // Collapsing the field without submitting returns to the Bible pager with the bottom bar
        // shown.
        search.setIconified(true);
        idle();
        assertTrue(shown() instanceof BiblePagerFragment);
        assertEquals(View.VISIBLE, view(R.id.bottomNavigationView).getVisibility());
        assertEquals("Biblia", subtitle());
    }
}
