/*
 * Hosts every section of the Bible reader in one screen: onCreate builds the toolbars, drawer,
 * bottom bar and verse color dialog once, then picks a first screen from the launch intent or the
 * saved reading state, and showCurrentFragment swaps screens from then on. Each screen is built
 * with this activity and works through its public fields: the verse list and adapter, the selected
 * count, book and chapter for citations, the speech helper and the shared database. A long click
 * starts selection mode, and the share and color actions each consume the marked verses and leave
 * that mode. One private preferences file holds text size, voice speed, reading state and the key
 * of the last scheduled reminder, read and written by the static helpers. Each screen change,
 * pause, resume and final back press runs resetUi, which stops speech and clears reading and
 * highlight state.
 */
package com.callevex.nrv60app;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.settings.DismissClickListener;
import app.ui.settings.FontSettingsListener;
import app.adapter.DailyAdapter;
import app.adapter.FavoriteAdapter;
import app.adapter.NoteAdapter;
import app.adapter.VerseAdapter;
import app.database.BibleDao;
import app.model.TtsSpeaker;
import app.model.Verse;
import app.ui.BiblePagerFragment;
import app.ui.DailyFragment;
import app.ui.FavoritesFragment;
import app.ui.ImagesFragment;
import app.ui.NotesFragment;
import app.ui.ReadingFragment;
import app.ui.SearchFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.callevex.nrv60app.notifications.AlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Also receives the long clicks that start verse selection, so screens can pass this activity as
 * their long click listener.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnLongClickListener {


    /**
     * selectionToolbar replaces the main bar's actions while verses are marked and is hidden
     * whenever selection mode is off.
     */
    public Toolbar toolbar, selectionToolbar;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public LinearLayoutCompat settingsOption, rateOption, shareOption, newVersionOption;
    public TextView selectionText;
    public AppCompatImageButton shareSelectButton, paintSelectButton;
    public BottomNavigationView bottomNavigation;

    /**
     * Built once in onCreate and reused. Each of its cards applies one fixed color index from 0 to
     * 16 to the marked verses.
     */
    public Dialog colorDialog;
    public CardView colorCard0, colorCard1, colorCard2, colorCard3, colorCard4, colorCard5, colorCard6, colorCard7, colorCard8, colorCard9,
            colorCard10, colorCard11, colorCard12, colorCard13, colorCard14, colorCard15, colorCard16;


    //PARA CONTROL DE FRAGMENTS
    public Fragment currentFragment;
    /**
     * Shown as the action bar subtitle by showCurrentFragment. Each caller sets it before calling
     * that method.
     */
    public String toolbarTitle;
    public TextView resultText;
    /**
     * Draws the menu icon that opens the drawer. Search mode removes the icon and closing search
     * restores it.
     */
    public ActionBarDrawerToggle drawerToggle;
    public SearchView searchView;
    public FloatingActionButton floatingButton;

    //INSTANCIA DE TTS
    public TtsSpeaker ttsHelper;

    //OBJETO - INTERFAZ DE ACCESO A BASE DE DATOS
    public BibleDao database;

    //BOOL SI LAS OPCIONES DE MARCAR SELEC. EN LOS ITEMS DE LA LISTA ESTAN ACTIVADAS
    public boolean selectionMode;

    /**
     * These adapters are public so the screens that list daily verses, favorites and notes can
     * store and reach them here.
     */
    public DailyAdapter dailyAdapter;
    public FavoriteAdapter favoriteAdapter;
    public NoteAdapter noteAdapter;

    //PARA GUARDAR VARIABLES DE VERSICULOS MARCADOS
    public ArrayList<Verse> verseItems;
    /**
     * Must be set together with verseItems before the share, color or back actions run in
     * selection mode, since those paths call it directly.
     */
    public VerseAdapter verseAdapter;
    /**
     * Kept equal to the number of verses marked. shareVerses adds the closing citation only when
     * its own running count reaches this value.
     */
    public int selectedCount;

    //VAR PARA ANOTAR LOS VERSICULOS COMPARTIDOS
    public String bookName; public int chapterNumber;

    //PARA MANTENER POSICION DE VERSICULOS SI ESTA LEYENDO
    public String readingTitle; public int readingPosition;
    /**
     * When true, back returns to the Bible pager instead of leaving the activity.
     */
    public boolean searchActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screens are built below with this activity in their constructors, so the system's
        // copies of the old ones are not restored (they could not be built, nor reach this one).
        super.onCreate(null);
        // The layout must exist before any findViewById below. Every view lookup in this method
        // depends on it.
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        selectionToolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // The drawer's settings, rate, share and other-apps rows live in header view 0, not in the
        // drawer menu, so they get click listeners rather than menu callbacks.
        View header = navigationView.getHeaderView(0);
        settingsOption = header.findViewById(R.id.btnAjustes);
        rateOption = header.findViewById(R.id.btnCalificar);
        shareOption = header.findViewById(R.id.btnCompartir);
        newVersionOption = header.findViewById(R.id.btnNewVersion);

        selectionText = selectionToolbar.findViewById(R.id.textToolbar2);
        shareSelectButton = selectionToolbar.findViewById(R.id.nav_share_select);
        paintSelectButton = selectionToolbar.findViewById(R.id.nav_paint_select);

        // The color picker is created here with a transparent window background, so only the
        // rounded cards of its layout show.
        colorDialog= new Dialog(MainActivity.this, R.style.MyDialog);
        colorDialog.setContentView(R.layout.popup_select_color_card);
        colorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        colorDialog.setCancelable(true);
        colorDialog.setCanceledOnTouchOutside(true);

        colorCard0 = colorDialog.findViewById(R.id.color0); colorCard1 = colorDialog.findViewById(R.id.color1); colorCard2 = colorDialog.findViewById(R.id.color2);
        colorCard3 = colorDialog.findViewById(R.id.color3); colorCard4 = colorDialog.findViewById(R.id.color4); colorCard5 = colorDialog.findViewById(R.id.color5);
        colorCard6 = colorDialog.findViewById(R.id.color6); colorCard7 = colorDialog.findViewById(R.id.color7); colorCard8 = colorDialog.findViewById(R.id.color8);
        colorCard9 = colorDialog.findViewById(R.id.color9); colorCard10 = colorDialog.findViewById(R.id.color10); colorCard11 = colorDialog.findViewById(R.id.color11);
        colorCard12 = colorDialog.findViewById(R.id.color12); colorCard13 = colorDialog.findViewById(R.id.color13); colorCard14 = colorDialog.findViewById(R.id.color14);
        colorCard15 = colorDialog.findViewById(R.id.color15); colorCard16 = colorDialog.findViewById(R.id.color16);

        // Card n passes n as the color index, so the order of these ids sets which marker value is
        // stored in the database.
        colorCard0.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 0));
        colorCard1.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 1));
        colorCard2.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 2));
        colorCard3.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 3));
        colorCard4.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 4));
        colorCard5.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 5));
        colorCard6.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 6));
        colorCard7.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 7));
        colorCard8.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 8));
        colorCard9.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 9));
        colorCard10.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 10));
        colorCard11.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 11));
        colorCard12.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 12));
        colorCard13.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 13));
        colorCard14.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 14));
        colorCard15.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 15));
        colorCard16.setOnClickListener(view -> applyColorToSelection(MainActivity.this, 16));

        // The helper exists before its engine: TextToSpeech takes the helper's initListener, so
        // the helper must be built first. A failure while building the engine is only printed.
        this.ttsHelper = new TtsSpeaker(this);
        try {
            ttsHelper.tts = new TextToSpeech(this, ttsHelper.initListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbarTitle = "Biblia";
        selectionMode = false;

        // The toggle must be added as a drawer listener and synced so the icon matches the
        // drawer's open or closed state from the start.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.syncState();

        Context applicationContext = getApplicationContext();
        // One BibleDao is shared across the app and built lazily from the application context, so
        // it does not keep this activity alive after it is destroyed.
        if (BibleDao.instance == null) {
            BibleDao.instance = new BibleDao(applicationContext);
        }
        database = BibleDao.instance;
        resultText = findViewById(R.id.result);

        bottomNavigation = findViewById(R.id.bottomNavigationView); // BUSCA EL BARRA INFERIOR
        bottomNavigation.setOnNavigationItemSelectedListener(navItemListener);
        // Drawer item 0 is marked as the Bible section by default. The daily branch below moves
        // the mark to item 3.
        navigationView.getMenu().getItem(0).setChecked(true); // ASOCIA UNA OPCION EN CONCRETA DEL MENU LATERAL

        // A launch carrying a "daily" extra opens the daily verses screen. With extras but no such
        // key, currentFragment stays null, so showCurrentFragment does nothing.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("daily") != null) {
                toolbarTitle = "Versículos Diarios";
                navigationView.getMenu().getItem(3).setChecked(true); // ASOCIA UNA OPCION EN CONCRETA DEL MENU LATERAL
                bottomNavigation.setSelectedItemId(R.id.nav_daily);
                currentFragment = new DailyFragment(MainActivity.this);
            }
        } else {

            //DETECTAR SI ESTABA LEYENDO UN CAPITULO DE LA BIBLIA
            boolean estabaAbierto=  getSharedPreferences("PLAY.RV60.SURNAME",Context.MODE_PRIVATE).getBoolean("amIReading", false);
            // When the last session ended inside a chapter, reading resumes from the saved book,
            // chapter, verse and title. Missing keys fall back to 0 and an empty title.
            if (estabaAbierto) {
                currentFragment = new ReadingFragment(
                        getSharedPreferences("PLAY.RV60.SURNAME",Context.MODE_PRIVATE).getInt("bookIdReading",0),
                        getSharedPreferences("PLAY.RV60.SURNAME",Context.MODE_PRIVATE).getInt("chapterIdSesion",0),
                        getSharedPreferences("PLAY.RV60.SURNAME",Context.MODE_PRIVATE).getInt("verseIdSesion",0),
                        getSharedPreferences("PLAY.RV60.SURNAME",Context.MODE_PRIVATE).getString("titleSesion",""),
                        MainActivity.this); //FRAGMENT INICIAL/// LO AGREGA
            } else {
                currentFragment = new BiblePagerFragment(MainActivity.this); //FRAGMENT INICIAL/// LO AGREGA
            }
        }
        showCurrentFragment();

        // Reading each value and writing it back stores the defaults, 18 and 1.0, on first launch,
        // so later reads and the settings dialog see real entries.
        saveTextSize(MainActivity.this, getTextSize(MainActivity.this));
        saveVoiceSpeed(MainActivity.this, getVoiceSpeed(MainActivity.this));

        ttsHelper.tts.setSpeechRate(getVoiceSpeed(MainActivity.this));
        // Starts with the selection toolbar hidden whatever state its layout declares.
        setSelectionMode(false);

        shareSelectButton.setOnClickListener((View view) -> shareVerses(MainActivity.this));
        paintSelectButton.setOnClickListener((View view) -> colorDialog.show());
        // Opens a new settings dialog on each tap, with radio buttons preset from the saved
        // values. The save button's listener receives both radio groups and applies the choice.
        settingsOption.setOnClickListener((View view) -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            final Dialog dialog= new Dialog(MainActivity.this, R.style.MyDialog);
            dialog.setContentView(R.layout.popup_settings);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();

            RadioGroup textGroup = dialog.findViewById(R.id.radioGroup);
            RadioGroup audioGroup = dialog.findViewById(R.id.radioGroup2);

            Button btnCancel = dialog.findViewById(R.id.settingsBtn2);
            Button btnSave = dialog.findViewById(R.id.settingsBtn);

            RadioButton rb1 = dialog.findViewById(R.id.rb1);
            RadioButton rb2 = dialog.findViewById(R.id.rb2);
            RadioButton rb3 = dialog.findViewById(R.id.rb3);
            RadioButton rb4 = dialog.findViewById(R.id.rb4);
            RadioButton rb21 = dialog.findViewById(R.id.rb21);
            RadioButton rb22 = dialog.findViewById(R.id.rb22);
            RadioButton rb23 = dialog.findViewById(R.id.rb23);

            // Only sizes 12, 18, 24 and 30 map to a button. Any other stored size leaves the group
            // with nothing checked.
            switch (getTextSize(MainActivity.this)) {
                case 12:
                    rb1.setChecked(true);
                    break;
                case 18:
                    rb2.setChecked(true);
                    break;
                case 24:
                    rb3.setChecked(true);
                    break;
                case 30:
                    rb4.setChecked(true);
                    break;
            }

            // Exact float comparison matches because the stored floats come from these same
            // literals. Any other speed leaves no speed checked.
            if (getVoiceSpeed(MainActivity.this) == 0.8f) {
                rb21.setChecked(true);
            } else if (getVoiceSpeed(MainActivity.this) == 1.0f) {
                rb22.setChecked(true);
            } else if (getVoiceSpeed(MainActivity.this) == 1.2f) {
                rb23.setChecked(true);
            }

            btnCancel.setOnClickListener(new DismissClickListener(MainActivity.this,dialog));
            btnSave.setOnClickListener(new FontSettingsListener(MainActivity.this,textGroup,dialog,audioGroup));
            setSelectionMode(false);
        });

        // Tries the store app's URI first. If no app can open it, startActivity throws and the
        // same page opens as a web address.
        newVersionOption.setOnClickListener((View view) -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            // DIRECCION DEL USUARIO EN GOOGLE PLAY
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Studio")));
            } catch (Exception ignored) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
            }
            setSelectionMode(false);
            resetUi();
        });

        // Shares a fixed invitation text with this package's store link through the system
        // chooser, then closes selection and resets reading state.
        shareOption.setOnClickListener((View view) -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareText = "\uD83D\uDE07 Amigo(a), Que Dios te esté bendiciendo. Te comento que puedes instalar Reina Valera 1960, y empezar a leerla para llenar tu vida de esperanza. Puedes descargarla desde:\nhttps://play.google.com/store/apps/details?id="
                    + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Reina Valera 1960");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(shareIntent, "Compartiendo RV60"));
            setSelectionMode(false);
            resetUi();

        });

        // Same two-step approach as the other-apps row, aimed at this package's own store page.
        rateOption.setOnClickListener((View view) -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (Exception anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            setSelectionMode(false);
            resetUi();
        });

        searchActive = false;
        // Runs on each creation, and scheduleNotification's stored key keeps it from setting a
        // second alarm for a time it already booked.
        scheduleNotification(MainActivity.this);
    }//PARA EJECUTAR LO QUE REQUIERE AL INICIAR
    /**
     * Forgets where reading was, so a later resume does not reuse an old title or position.
     */
    public void clearReadingPosition() {
        this.readingTitle="";
        this.readingPosition=0;
    }
    /**
     * Clears the highlight flag on every loaded verse, such as the verse being read aloud. A null
     * list is skipped.
     */
    public void resetHighlights() {
        if (verseItems!=null) {
            for (int i=0;i<verseItems.size();i++) {
                this.verseItems.get(i).highlighted=0;
            }
        }

    }
    /**
     * Stops only the current speech and keeps the engine. shutdownTts asks the helper to drop
     * queued work.
     */
    public void stopSpeech() {
        if (ttsHelper!=null) {
            if (ttsHelper.tts!=null)
                ttsHelper.tts.stop();
        }
    }
    /**
     * Used as the common cleanup before any screen change and on pause and resume. It hides the
     * floating button of the current screen and redraws the list so cleared highlights show.
     */
    public void resetUi() {
        stopSpeech();
        shutdownTts();
        clearReadingPosition();
        resetHighlights();
        if (floatingButton!=null) {
            this.floatingButton.setVisibility(View.GONE);
        }
        refreshVerseList();
    }
    /**
     * Needs both the adapter and its list. Either one is unset until a screen that lists verses
     * provides it.
     */
    public void refreshVerseList() {
        if((verseAdapter!=null)&&(verseItems!=null)) {
            verseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves selection mode and unmarks every verse. The screen
        // stays, and this path expects verseItems and verseAdapter to be set.
        if (selectionMode) {
            setSelectionMode(false);
            for (int i=0;i<verseItems.size();i++) {
                verseItems.get(i).selected=0;
            }
            verseAdapter.notifyDataSetChanged();
        } else {
            // From search, back rebuilds the Bible pager and restores the drawer icon, bottom bar
            // and checked items, then collapses the search field.
            if (searchActive) {
                searchActive=false;
                currentFragment = new BiblePagerFragment(MainActivity.this); //FRAGMENT INICIAL/// LO AGREGA
                toolbarTitle = "Biblia";
                showCurrentFragment();

                toolbar.setNavigationIcon(R.drawable.ic_menu);
                bottomNavigation.setVisibility(View.VISIBLE);
                navigationView.getMenu().getItem(0).setChecked(true);
                bottomNavigation.setSelectedItemId(R.id.nav_bible);
                searchView.onActionViewCollapsed();
            } else {
                // Only when nothing else is open does back clean up and hand off to the default
                // behavior.
                resetUi();
                super.onBackPressed();
            }
        }
        // Runs after every branch, including the ones that keep the activity open.
        clearReadingPosition();
        shutdownTts();
    }

    /**
     * Entering the mode always starts the count at 1, for the verse that was long clicked. Leaving
     * it only hides the bar and leaves the count as it is.
     */
    public void setSelectionMode(boolean selectionMode) {
        if (selectionMode) {
            selectionToolbar.setVisibility(View.VISIBLE);
            setSelectedCount(1);
        } else {
            selectionToolbar.setVisibility(View.GONE);
        }
        this.selectionMode = selectionMode;
    }
    /**
     * Updates the label and the field together so shareVerses and the label agree.
     */
    public void setSelectedCount(int count) {
        this.selectionText.setText(count + " items seleccionados");
        selectedCount = count;
    }

    /**
     * Sets one wake-up alarm at the next reminder slot of 7, 12 or 19 o'clock. Before 7 it is 7
     * today, from 7 to 11 it is 12, from 12 to 18 it is 19, and from 19 on it is 7 tomorrow.
     */
    public static void scheduleNotification(Context context) {
        // Request code from 1 to 99999, so separate calls usually get separate pending intents.
        int notificationId = (int) (Math.random() * 99999) + 1;
        Calendar cal = new GregorianCalendar();
        int currentHour= cal.get(Calendar.HOUR_OF_DAY); Log.e("HORA ACTUAL",""+currentHour);
        int scheduleHour= 7;

        String label="PARA ESTE DIA";
        // Example: at 15h the middle branch picks 19. At 21h neither branch matches, so the hour
        // stays 7 and the date moves forward below.
        if ((currentHour>=7)&&(currentHour<12)) {
            scheduleHour=12;
        } else if ((currentHour>=12)&&(currentHour<=18)) {
            scheduleHour=19;
        }

        cal.set(Calendar.HOUR_OF_DAY, scheduleHour);
        cal.set(Calendar.MINUTE, 0); cal.set(Calendar.SECOND, 0);
        // Only the evening case rolls the date. Times before 7 keep today's date at 7.
        if (currentHour>=19) {
            cal.add(Calendar.DATE,1); label="PARA DIA SIGUIENTE";
        }

        // The key is the day, month, year and hour of the target slot, with Calendar's month
        // counted from 0. Equal keys mean this slot already has an alarm.
        String keySave= cal.get(Calendar.DAY_OF_MONTH)+"-"+ cal.get(Calendar.MONTH)+"-"+cal.get(Calendar.YEAR)+" "+cal.get(Calendar.HOUR_OF_DAY);
        String notificationKey= context.getSharedPreferences("PLAY.RV60.SURNAME", Context.MODE_PRIVATE).getString("notificationDate", "");
        if (!(notificationKey.equals(keySave))) {
            Log.e(label,"ALARMA CONFIGURADA PARA: " +keySave);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intentAlarm = new Intent(context, AlarmReceiver.class);
            // FLAG_ONE_SHOT lets the pending intent be sent only once, which matches a single
            // alarm.
            PendingIntent pi = PendingIntent.getBroadcast(context, notificationId, intentAlarm, PendingIntent.FLAG_ONE_SHOT);

            intentAlarm.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            // RTC_WAKEUP uses wall-clock time and can wake the device to deliver the broadcast to
            // AlarmReceiver.
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
            SharedPreferences.Editor editor = context.getSharedPreferences("PLAY.RV60.SURNAME", Context.MODE_PRIVATE).edit();
            // Storing the key after booking the alarm makes later calls for the same slot take the
            // else branch.
            editor.putString("notificationDate",keySave).apply();
            editor.commit();
        } else {
            Log.e(label,"ALARMA YA SE CONFIGURÓ PARA: " +keySave);
        }
    } // PROGRAMA NOTIF.




    /**
     * Key "velocityVoice". getVoiceSpeed reads it back with 1.0 as the default.
     */
    public static void saveVoiceSpeed(Context context, float voiceSpeed) { // GUARDA VELOCIDAD DE VOZ
        SharedPreferences.Editor editor = context.getSharedPreferences("PLAY.RV60.SURNAME",
                Context.MODE_PRIVATE).edit();
        editor.putFloat("velocityVoice", voiceSpeed).apply();
        editor.commit();
    }
    /**
     * Key "sizeText". getTextSize reads it back with 18 as the default.
     */
    public static void saveTextSize(Context context,int textSize) { // GUARDA TAMAÑO DE TEXTO
        SharedPreferences.Editor editor = context.getSharedPreferences("PLAY.RV60.SURNAME",
                Context.MODE_PRIVATE).edit();
        editor.putInt("sizeText", textSize).apply();
        editor.commit();
    }
    /**
     * The "amIReading" flag is what onCreate checks to decide whether to reopen the saved chapter.
     */
    public static void saveReadingState(Context context, boolean amIReading) { // GUARDA ESTADO DE LECTURA APP
        SharedPreferences.Editor editor = context.getSharedPreferences("PLAY.RV60.SURNAME",
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("amIReading", amIReading).apply();
        editor.commit();
    }

    public static int getTextSize(Context context) {
        return context.getSharedPreferences(
                "PLAY.RV60.SURNAME", Context.MODE_PRIVATE).getInt("sizeText", 18 );
    }
    public static float getVoiceSpeed(Context context) {
        return context.getSharedPreferences("PLAY.RV60.SURNAME",
                Context.MODE_PRIVATE).getFloat("velocityVoice", 1.0f );
    }


    /**
     * Shared by bottom bar taps and by setSelectedItemId calls from the drawer and search
     * handlers, so it runs for those too.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navItemListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Only Bible, favorites, notes and daily set this. Images leaves it false, so the
            // bottom bar is hidden for that section below.
            boolean isChanged = false;
            // The drawer marks the same section as checked, so its other items stay selectable.
            navigationView.setCheckedItem(item.getItemId());

            if (item.getItemId() == R.id.nav_bible) {
                currentFragment = new BiblePagerFragment(MainActivity.this); //FRAGMENT INICIAL/// LO AGREGA
                toolbarTitle = "Biblia";
                showCurrentFragment();
                isChanged= true;
            } else if ((item.getItemId() == R.id.nav_favorites)) {
                currentFragment = new FavoritesFragment(MainActivity.this);
                toolbarTitle = "Mis Favoritos";
                showCurrentFragment();
                isChanged= true;
            } else if ((item.getItemId() == R.id.nav_notes)) {
                currentFragment = new NotesFragment(MainActivity.this);
                toolbarTitle = "Mis Notas";
                showCurrentFragment();
                isChanged= true;
            } else if ((item.getItemId() == R.id.nav_daily)) {
                currentFragment = new DailyFragment(MainActivity.this);
                toolbarTitle = "Versículos Diarios";
                showCurrentFragment();
                isChanged= true;
            } else if ((item.getItemId() == R.id.nav_images)) {
                currentFragment = new ImagesFragment(MainActivity.this);
                toolbarTitle = "Imágenes Cristianas";
                showCurrentFragment();
            }
            // Shown first and then hidden again when no bottom bar section was chosen, so it ends
            // visible only for the four bar sections.
            bottomNavigation.setVisibility(View.VISIBLE);
            setSelectionMode(false);
            if ((currentFragment==null)||(!isChanged)) {
                bottomNavigation.setVisibility(View.GONE);
            } else {
                // Marks the item without calling this listener again; setSelectedItemId here would
                // re-enter it without end.
                item.setChecked(true);
            }

            return true;
        }
    };

    /**
     * Drawer selection: tapping the section that is already checked does nothing but close the
     * drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        boolean isChanged = false;
        // Cleared first so a checked item, or an id not listed below, leaves nothing to show and
        // hides the bottom bar.
        currentFragment=null;
        if(!item.isChecked()) {
            stopSpeech();
            if (item.getItemId() == R.id.nav_bible) {
                currentFragment = new BiblePagerFragment(MainActivity.this);
                toolbarTitle = "Biblia";
                isChanged= true;
            } else if ((item.getItemId() == R.id.nav_favorites)) {
                currentFragment = new FavoritesFragment(MainActivity.this);
                toolbarTitle = "Mis Favoritos";
                isChanged= true;
            } else if ((item.getItemId() == R.id.nav_notes)) {
                currentFragment = new NotesFragment(MainActivity.this);
                toolbarTitle = "Mis Notas";
                isChanged= true;
            } else if ((item.getItemId() == R.id.nav_daily)) {
                currentFragment = new DailyFragment(MainActivity.this);
                toolbarTitle = "Versículos Diarios";
                isChanged= true;
            }  else if ((item.getItemId() == R.id.nav_images)) {
                currentFragment = new ImagesFragment(MainActivity.this);
                // Images is not a bottom bar section, so isChanged is false and the bar is hidden
                // instead of selected.
                toolbarTitle = "Imágenes Cristianas"; isChanged= false;
            }
            showCurrentFragment();
            bottomNavigation.setVisibility(View.VISIBLE);
            setSelectionMode(false);
            if ((currentFragment==null)||(!isChanged)) {
                bottomNavigation.setVisibility(View.GONE);
            } else {
                // This fires navItemListener, which builds and shows a fresh fragment for the same
                // section and marks the bar item.
                bottomNavigation.setSelectedItemId(item.getItemId());
            }
        }

        return true;
    }
    /**
     * A null fragment is ignored. Otherwise it cleans up the old screen before the replace, so
     * speech and highlights never carry over to the new one.
     */
    public void showCurrentFragment() {
        if(currentFragment!=null) {
            resetUi();
            // Dropped so the new screen can install its own floating button. resetUi has already
            // hidden the old one.
            floatingButton=null;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Enter and exit slide in opposite directions, and the pop pair mirrors them.
            fragmentTransaction.setCustomAnimations(R.anim.translate_left_side, R.anim.translate_right_side,
                    R.anim.translate_right_side, R.anim.translate_left_side);

            // replace without addToBackStack, so back never returns to the previous screen and
            // onBackPressed handles back itself.
            fragmentTransaction.replace(R.id.nav_host_fragment, currentFragment);
            fragmentTransaction.commit();
            // The title is cleared and the section name goes into the subtitle.
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setSubtitle(toolbarTitle);
        }
    }


    /**
     * Builds one text of the marked verses, in list order, each followed by its text, and closes
     * each run of neighboring rows with a "book chapter:first-last" citation. Each marked flag is
     * cleared along the way.
     */
    static public void shareVerses(MainActivity activity) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        String message= "\uD83D\uDE07 *DIOS TE HABLA HOY* \uD83D\uDE07\n\n\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\n\n";
        int selectedCount=0;

        // initialVerse is the first verse of the current run and lastVerse its latest neighbor.
        // verseIndexSearch is the index just after the last marked row, so 0 means none yet.
        int initialVerse=0; int lastVerse=0; boolean notificado=false; int verseIndexSearch=0;

        for (int i=0; i<activity.verseItems.size();i++) { //RECORRE LOS VERSICULOS PARA AGRUPAR LOS VERSICULOS CONSECUTIVOS
            if ((activity.verseItems.get(i).selected==1)) {
                if (!notificado) {
                    initialVerse = activity.verseItems.get(i).verseNumber; notificado = true;
                }
                selectedCount++;
                // A gap starts a new run. Example with rows 2, 3 and 5 marked as verses 3, 4 and 6
                // and a count of 3: row 5 follows index 4, so the citation ":3-4" is written and
                // verse 6 starts a new run.
                if (((i!=verseIndexSearch))&&(activity.selectedCount>1)&&(verseIndexSearch!=0)) {
                    message += "\uD83C\uDF43\uD83C\uDF43 *" + activity.bookName + " " + activity.chapterNumber + ":";
                    // After a gap lastVerse can still hold the older run's end, smaller than the
                    // new start. In that case only the single verse number is cited.
                    if (initialVerse < lastVerse) {
                        message += initialVerse + "-" + lastVerse;
                    } else {
                        message += initialVerse;
                    }
                    message += " RV1960* \uD83C\uDF43\uD83C\uDF43\n\n";
                    activity.verseItems.get(i).selected = 0;
                    initialVerse = activity.verseItems.get(i).verseNumber;

                }else{
                    lastVerse = activity.verseItems.get(i).verseNumber;
                }
                message += "  "+ activity.verseItems.get(i).text +"\n\n";
                // The last marked row writes the final citation. In the example above, verse 6
                // gets ":6", since its run begins and ends at 6.
                if (selectedCount== activity.selectedCount) {
                    message += "\uD83C\uDF43\uD83C\uDF43 *" + activity.bookName + " " + activity.chapterNumber + ":";
                    if (initialVerse != activity.verseItems.get(i).verseNumber) {
                        message += initialVerse+ "-" + activity.verseItems.get(i).verseNumber;
                    } else {
                        message += initialVerse;
                    }
                    message += " RV1960* \uD83C\uDF43\uD83C\uDF43\n\n";
                }
                verseIndexSearch = i+1;
                activity.verseItems.get(i).selected=0;
            }

        }

        message+= "\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\n\n"+
          "https://play.google.com/store/apps/details?id="+activity.getPackageName()+ "";

        // Leaves selection mode and redraws the list so the cleared marks disappear before the
        // chooser opens.
        activity.setSelectionMode(false);
        activity.verseAdapter.notifyDataSetChanged();

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Reina Valera 1960");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(sendIntent, "Compartiendo RV60"));
    }

    /**
     * Stores the chosen index in the verse's "marcado" column by id and in memory. Index 0 comes
     * from the first card like any other color.
     */
    public static void applyColorToSelection(MainActivity activity, int color) {
        activity.colorDialog.dismiss();
        for (int i=0; i<activity.verseItems.size();i++) {
            if (activity.verseItems.get(i).selected == 1) {
                activity.verseItems.get(i).noteColor = color;
                activity.verseItems.get(i).selected = 0;
                activity.database.updateIntValue("bible_rv60", "marcado", color,activity.verseItems.get(i).id);
            }
        }
        activity.verseAdapter.notifyDataSetChanged();
        activity.setSelectionMode(false);
    }

    /**
     * Inflates the search item and wires its SearchView: focus swaps to the search screen, and
     * close restores the Bible pager.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchViewItem.getActionView();
        searchView.setQueryHint("Digita una palabra...");
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // When editText is focused
                if (hasFocus) {

                    // The search screen gets the SearchView itself so it can follow the query. The
                    // drawer icon and bottom bar are hidden while it is shown.
                    currentFragment = new SearchFragment(searchView,MainActivity.this);
                    bottomNavigation.setVisibility(View.GONE);
                    toolbar.setNavigationIcon(null);
                    setSelectionMode(false);
                    toolbarTitle = "Buscar";
                    showCurrentFragment();

                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {

                searchActive=false;
                currentFragment = new BiblePagerFragment(MainActivity.this); //FRAGMENT INICIAL/// LO AGREGA
                toolbarTitle = "Biblia";
                showCurrentFragment();

                toolbar.setNavigationIcon(R.drawable.ic_menu);
                bottomNavigation.setVisibility(View.VISIBLE);
                navigationView.getMenu().getItem(0).setChecked(true);
                bottomNavigation.setSelectedItemId(R.id.nav_bible);

                // Returning false lets SearchView finish its own close, clearing and collapsing
                // the field, after the Bible pager is restored.
                return false;
            }
        }); return true;
    }

    @Override
    public boolean onLongClick(View view) {
        setSelectionMode(true);
        return true;
    }

    public void shutdownTts() {
        if (ttsHelper!=null) {
            this.ttsHelper.stopPending();
            //SE INVOCA EN onBackPressed y onPause()  Y onResume()
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        resetUi();
    }
    @Override
    public void onResume() {
        // Coming back also starts from a clean state: any highlight left from earlier reading is
        // cleared and the list is redrawn.
        super.onResume();
        resetUi();
    }



}
