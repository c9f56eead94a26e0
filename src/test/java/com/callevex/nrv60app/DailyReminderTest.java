/*
 * Checks the daily reminder chain with Robolectric's alarm and notification shadows: launching
 * schedules one alarm aimed at AlarmReceiver, firing it posts a notification and sets the next
 * alarm, and the notification's intent opens the daily-verse list. The app reads the wall clock,
 * so tests move the local hour by switching the default time zone, and the original zone is put
 * back after each test.
 */
package com.callevex.nrv60app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.DailyFragment;
import com.callevex.nrv60app.notifications.AlarmReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DailyReminderTest extends AppTestBase {
    /**
     * Captured when the test instance is created, before any setClockHour call changes the default
     * zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private static List<ScheduledAlarm> scheduled() {
        return shadowOf(alarms()).getScheduledAlarms();
    }

    /** Fires the next alarm as the system would and returns the notification it posted. */
    private static Notification fireNextAlarm() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so the single one counted afterwards is the one this alarm
        // posted.
        manager.cancelAll();
        shadowOf(alarms()).fireAlarm(shadowOf(alarms()).peekNextScheduledAlarm());
        idle();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void alarmPostsTheDailyVerseThatTheNotificationOpens() {
        setClockHour(5);
        start();
        assertEquals(1, scheduled().size());
        ScheduledAlarm alarm = scheduled().get(0);
        assertEquals(new ComponentName(activity, AlarmReceiver.class), shadowOf(alarm.operation).getSavedIntent().getComponent());

        setClockHour(7);
        Notification first = fireNextAlarm();
        // Advances the looper clock two seconds so the second verse's updated stamp is later than
        // the first's and it sorts as newest.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        setClockHour(12);
        Notification second = fireNextAlarm();
        // Each handled alarm is followed by the next one, leaving exactly one scheduled.
        assertEquals(1, scheduled().size());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(manager.getNotificationChannel(second.getChannelId()) != null);
        Intent open = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        start(open);
        assertTrue(shown() instanceof DailyFragment);
        assertEquals("Versículos Diarios", subtitle());
        RecyclerView list = view(R.id.dailysRecycler);
        // Two alarms marked two verses, listed newest first; each notification's text starts with
        // the verse text its row shows.
        assertEquals(2, list.getAdapter().getItemCount());
        String newest = ((TextView) row(list, 0).findViewById(R.id.favoriteTxt)).getText().toString();
        assertTrue(second.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(newest));
        String older = ((TextView) row(list, 1).findViewById(R.id.favoriteTxt)).getText().toString();
        assertTrue(first.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(older));
        assertTrue(((TextView) row(list, 0).findViewById(R.id.dailyTxt)).getText().toString().startsWith("Versículo del día "));
    }

    /** Moves the local clock to the given hour through the time zone, since the app reads the wall clock. */
    private static void setClockHour(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Picks the whole-hour offset in -12..11 that turns the UTC hour into the wanted one, e.g.
        // UTC 20 and hour 5: floorMod(5 - 20 + 12, 24) - 12 = 9, giving GMT+09:00, and 20 + 9 = 29
        // reads as 05 the next day. Minutes stay as they are.
        int offset = Math.floorMod(hour - utc.get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        // %+03d prints a sign and two digits, as in GMT+09:00 or GMT-04:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** Where the clock now reads hour, the one alarm set goes off at expectedHour, days later. */
    private static void assertSlot(int hour, int expectedHour, int days) {
        setClockHour(hour);
        Application app = RuntimeEnvironment.getApplication();
        // Clears the stored notificationDate and cancels every alarm so this call starts from
        // nothing and must leave exactly one alarm.
        app.getSharedPreferences("PLAY.RV60.SURNAME", Context.MODE_PRIVATE).edit().remove("notificationDate").commit();
        for (ScheduledAlarm alarm : scheduled()) alarms().cancel(alarm.operation);
        MainActivity.scheduleNotification(app);
        assertEquals(1, scheduled().size());
        Calendar now = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled().get(0).triggerAtTime);
        assertEquals(expectedHour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        now.add(Calendar.DATE, days);
        // Days are added to now before comparing day of year, so the one-day case also holds
        // across a year end.
        assertEquals(now.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void nextSlotIsSevenNoonOrSevenInTheEvening() {
        // Slots are 7, 12 and 19 o'clock; a clock already at a slot's hour gets the next slot, and
        // from 19 on it rolls to 7 the next day.
        assertSlot(5, 7, 0);
        assertSlot(7, 12, 0);
        assertSlot(11, 12, 0);
        assertSlot(12, 19, 0);
        assertSlot(18, 19, 0);
        assertSlot(19, 7, 1);
        assertSlot(23, 7, 1);
    }

    @Test
    public void sameSlotIsNotSetTwice() {
        Application app = RuntimeEnvironment.getApplication();
        // A second call must not add a second alarm.
        MainActivity.scheduleNotification(app);
        MainActivity.scheduleNotification(app);
        assertEquals(1, scheduled().size());
    }
}
