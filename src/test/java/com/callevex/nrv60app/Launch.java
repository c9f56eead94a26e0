/*
 * Resolves the launch intent from the package manager instead of naming an activity, so it follows
 * whatever the manifest marks as launcher. It prints the app name with the action bar subtitle,
 * each tab with [x] on the selected one, and one line per book with its name, chapter count and
 * category.
 */
package com.callevex.nrv60app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app here: launches the manifest's launcher activity under Robolectric and prints what
 * its first screen shows. Run with: mvn test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName yields Class<?>, hence the unchecked cast that the annotation silences.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(type, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("== " + context.getString(R.string.app_name) + ": " + activity.getSupportActionBar().getSubtitle() + " ==");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println((tabs.getSelectedTabPosition() == i ? "[x] " : "[ ] ") + tabs.getTabAt(i).getText());
        }
        RecyclerView books = activity.findViewById(R.id.bibleAdapter);
        for (int i = 0; i < books.getAdapter().getItemCount(); i++) {
            // Each book gets a fresh holder of view type 0, bound directly, so every row prints
            // even though the list was never laid out; this relies on the adapter building its
            // rows for type 0.
            RecyclerView.ViewHolder holder = books.getAdapter().createViewHolder(books, 0);
            books.getAdapter().bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.etiName);
            TextView chapters = holder.itemView.findViewById(R.id.etiChapter);
            TextView category = holder.itemView.findViewById(R.id.etiCategory);
            System.out.println("  " + name.getText() + " - " + chapters.getText() + " - " + category.getText());
        }
    }
}
