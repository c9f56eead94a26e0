/*
 * Works through the shared BibleDao.instance, creating it when the receiver runs in a process
 * where no screen has made it yet. The id of the chosen row ties the steps together: it keys both
 * column updates, serves as the notification id, and its text and citation become the notification
 * body. The database is closed before the notification is built, and rescheduling comes last,
 * after the notification is posted.
 */
package com.callevex.nrv60app.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.database.BibleDao;

import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fired by the alarm that MainActivity.scheduleNotification sets: marks a random verse as the
 * day's verse, posts a notification that opens the daily verses, and schedules the next slot.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "daily_verse";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver can run with no activity alive, so the static instance may still be null;
        // the application context is used because the receiver's own context only lasts for this
        // call.
        if (BibleDao.instance == null) {
            BibleDao.instance = new BibleDao(context.getApplicationContext());
        }
        BibleDao database = BibleDao.instance;
        database.openDatabase();
        // ORDER BY RANDOM() LIMIT 1 yields one verse joined to its book name; columns come back as
        // id, text, chapter, verse, name, which the getters below read by position.
        database.cursor = database.db.rawQuery("SELECT a.id, a.text, a.chapter, a.verse, b.name FROM bible_rv60 AS a"
                + " INNER JOIN bible_rv60_books AS b ON a.book = b.id ORDER BY RANDOM() LIMIT 1", null);
        // An empty table yields no row: the cursor is closed and the receiver returns without
        // posting anything or setting the next alarm.
        if (!database.cursor.moveToFirst()) {
            database.cursor.close();
            return;
        }
        int id = database.cursor.getInt(0);
        String text = database.cursor.getString(1);
        // Builds the citation from name, chapter and verse, e.g. book Génesis, chapter 1, verse 2
        // gives Génesis 1:2.
        String cite = database.cursor.getString(4) + " " + database.cursor.getInt(2) + ":" + database.cursor.getInt(3);
        database.cursor.close();

        // The label uses the local date in day/month/year order, so it follows the default time
        // zone.
        String day = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        database.updateStringValue("bible_rv60", "daily", "Versículo del día " + day, id);
        // updated holds epoch milliseconds as text; the daily list shows higher stamps first, as
        // the list tests check.
        database.updateStringValue("bible_rv60", "updated", String.valueOf(System.currentTimeMillis()), id);
        database.db.close();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; creating one again with an existing id leaves it in
            // place, so this can run on every alarm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Versículos Diarios", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("daily", true);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across alarms and
        // updates its extras each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_favorite_active)
                .setContentTitle("Versículo Diario")
                .setContentText(text + " " + cite)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text + "\n" + cite))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The verse id doubles as the notification id, so a verse drawn again replaces its earlier
        // notification instead of adding one.
        manager.notify(id, builder.build());

        // Sets the following alarm so the reminders keep going after this one.
        MainActivity.scheduleNotification(context);
    }
}
