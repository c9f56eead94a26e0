/*
 * Launches the app with a plain intent and checks its first screen: the Bible subtitle, the two
 * testament tabs with the Old Testament selected, and the book list.
 */
package com.callevex.nrv60app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class AppStartTest extends AppTestBase {
    @Test
    public void firstScreenIsTheBibleWithTheOldTestamentBooks() {
        start();
        assertEquals("Biblia", subtitle());
        TabLayout tabs = view(R.id.tabs);
        assertEquals("Antiguo Testamento", tabs.getTabAt(0).getText());
        assertEquals("Nuevo Testamento", tabs.getTabAt(1).getText());
        assertEquals(0, tabs.getSelectedTabPosition());
        RecyclerView books = view(R.id.bibleAdapter);
        // The Old Testament tab lists 39 books; row 0 is laid out through row() so its text views
        // can be read.
        assertEquals(39, books.getAdapter().getItemCount());
        View genesis = row(books, 0);
        assertEquals("GÉ", ((TextView) genesis.findViewById(R.id.etiAbbreviation)).getText().toString());
        assertEquals("Génesis", ((TextView) genesis.findViewById(R.id.etiName)).getText().toString());
        assertEquals("50 Capítulo(s)", ((TextView) genesis.findViewById(R.id.etiChapter)).getText().toString());
        assertEquals("Pentateuco", ((TextView) genesis.findViewById(R.id.etiCategory)).getText().toString());
        // The bottom bar stays visible here, unlike the image gallery, which hides it.
        assertEquals(View.VISIBLE, view(R.id.bottomNavigationView).getVisibility());
    }
}
