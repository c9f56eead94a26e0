/*
 * Covers the settings dialog, the drawer header buttons, section switching from the bottom bar and
 * the drawer, and the back-button order. Saved settings are read straight from the preferences
 * file, and the engine rate is read from the engine's private params field. Header links are
 * checked through the intents the activity starts, first with every intent accepted and then with
 * only a browser able to open web links.
 */
package com.callevex.nrv60app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.ui.BiblePagerFragment;
import app.ui.DailyFragment;
import app.ui.FavoritesFragment;
import app.ui.ImagesFragment;
import app.ui.NotesFragment;
import app.ui.SearchFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SettingsNavigationTest extends AppTestBase {

    private static SharedPreferences prefs() {
        // The sizeText and velocityVoice keys the tests check are read from this preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PLAY.RV60.SURNAME", Context.MODE_PRIVATE);
    }

    private Dialog openSettings() {
        click(activity.navigationView.getHeaderView(0).findViewById(R.id.btnAjustes));
        // Robolectric keeps the last dialog shown, which here is the settings dialog the header
        // button just opened.
        return ShadowDialog.getLatestDialog();
    }

    private static boolean checked(Dialog dialog, int id) {
        return ((RadioButton) dialog.findViewById(id)).isChecked();
    }

    @Test
    public void settingsSaveSizeAndSpeedAndCancelKeepsThem() {
        startReading(1, 1, 1, "Génesis");
        // Defaults after the first start are size 18 and speed 1.0; the 0 fallbacks make a missing
        // key fail the check.
        assertEquals(18, prefs().getInt("sizeText", 0));
        assertEquals(1.0f, prefs().getFloat("velocityVoice", 0f), 0f);
        Dialog dialog = openSettings();
        // With those defaults rb2 and rb22 must be pre-checked; choosing rb3 and rb23 below maps
        // to size 24 and speed 1.2.
        assertTrue(checked(dialog, R.id.rb2) && checked(dialog, R.id.rb22));
        ((RadioButton) dialog.findViewById(R.id.rb3)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.rb23)).setChecked(true);
        // Saving closes the dialog, stores both values, sets the engine rate to 120 (1.2 times
        // 100) and restyles the visible verse text to size 24.
        click(dialog.findViewById(R.id.settingsBtn));
        assertFalse(dialog.isShowing());
        assertEquals(24, prefs().getInt("sizeText", 0));
        assertEquals(1.2f, prefs().getFloat("velocityVoice", 0f), 0f);
        Bundle params = ReflectionHelpers.getField(activity.ttsHelper.tts, "mParams");
        assertEquals(120, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        TextView verse = row(view(R.id.versesRecycler), 0).findViewById(R.id.verseTxt);
        assertEquals(24f, verse.getTextSize(), 0f);

        dialog = openSettings();
        assertTrue(checked(dialog, R.id.rb3) && checked(dialog, R.id.rb23));
        ((RadioButton) dialog.findViewById(R.id.rb1)).setChecked(true);
        // The second button closes without saving, so the rb1 choice is dropped and the size stays
        // 24.
        click(dialog.findViewById(R.id.settingsBtn2));
        assertFalse(dialog.isShowing());
        assertEquals(24, prefs().getInt("sizeText", 0));
    }

    private Intent tapHeader(int id) {
        // The drawer is opened first so the check below proves that tapping a header button closes
        // it.
        activity.drawerLayout.openDrawer(GravityCompat.START);
        click(activity.navigationView.getHeaderView(0).findViewById(id));
        assertFalse(((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerOptionsOpenTheStoreOrTheWebAndShare() {
        start();
        // With no activity check, the market: links are started as they are.
        assertEquals("market://details?id=com.callevex.nrv60app", tapHeader(R.id.btnCalificar).getDataString());
        assertEquals("market://developer?id=Example+Studio", tapHeader(R.id.btnNewVersion).getDataString());
        // Sharing goes through a chooser, so the shared text sits in the wrapped intent and must
        // end with the app's details path.
        Intent share = tapHeader(R.id.btnCompartir).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.callevex.nrv60app"));

        // no store app: only the browser takes the links
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A browser entry needs a package and class name; it is registered only for the two https
        // pages, so the market: intents find no handler and the asserts below expect the https
        // fallbacks.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        for (String page : new String[]{"https://play.google.com/store/apps/details?id=com.callevex.nrv60app",
                "https://play.google.com/store/apps/developer?id=Example+Studio"}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        assertEquals("https://play.google.com/store/apps/details?id=com.callevex.nrv60app", tapHeader(R.id.btnCalificar).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", tapHeader(R.id.btnNewVersion).getDataString());
    }

    @Test
    public void bottomBarSwitchesSectionsAndHidesOnImages() {
        start();
        // Both arrays are indexed by bottom-bar position; the visiting order leaves the Bible
        // first so tapping 0 is a real switch and ends on images, where the bar is expected to be
        // gone.
        Class<?>[] sections = {BiblePagerFragment.class, FavoritesFragment.class, NotesFragment.class, DailyFragment.class, ImagesFragment.class};
        String[] titles = {"Biblia", "Mis Favoritos", "Mis Notas", "Versículos Diarios", "Imágenes Cristianas"};
        for (int i : new int[]{1, 2, 3, 0, 4}) {
            tapBottomBar(i);
            assertEquals(sections[i], shown().getClass());
            assertEquals(titles[i], subtitle());
            assertEquals(i == 4 ? View.GONE : View.VISIBLE, view(R.id.bottomNavigationView).getVisibility());
        }
    }

    @Test
    public void drawerSwitchesSectionsAndIgnoresTheCheckedItem() {
        start();
        NavigationView drawer = view(R.id.nav_view);
        int[] items = {R.id.nav_favorites, R.id.nav_notes, R.id.nav_daily, R.id.nav_images, R.id.nav_bible};
        Class<?>[] sections = {FavoritesFragment.class, NotesFragment.class, DailyFragment.class, ImagesFragment.class, BiblePagerFragment.class};
        String[] titles = {"Mis Favoritos", "Mis Notas", "Versículos Diarios", "Imágenes Cristianas", "Biblia"};
        for (int i = 0; i < items.length; i++) {
            activity.drawerLayout.openDrawer(GravityCompat.START);
            // Firing the menu action runs the drawer's selection handling; setting the checked
            // item afterwards leaves the drawer in the checked state the final check depends on.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            drawer.setCheckedItem(items[i]);
            idle();
            assertEquals(sections[i], shown().getClass());
            assertEquals(titles[i], subtitle());
            assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        }
        // nav_bible is now checked, so choosing it again must keep the same fragment instance.
        Object before = shown();
        drawer.getMenu().performIdentifierAction(R.id.nav_bible, 0);
        idle();
        assertEquals(before, shown());
    }

    @Test
    public void backLeavesSelectionThenSearchThenTheApp() {
        startReading(1, 1, 1, "Génesis");
        // A long press enters selection mode; the first back press only leaves that mode, the
        // second closes search, and only the third finishes the activity.
        row(view(R.id.versesRecycler), 0).findViewById(R.id.verseCardView).performLongClick();
        activity.onBackPressed();
        idle();
        assertFalse(activity.selectionMode);
        assertFalse(activity.isFinishing());

        SearchView search = (SearchView) ((Toolbar) view(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setIconified(false);
        idle();
        assertTrue(shown() instanceof SearchFragment);
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof BiblePagerFragment);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
