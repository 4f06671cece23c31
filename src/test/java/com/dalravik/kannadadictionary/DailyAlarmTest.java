/*
 * Drives the words-of-day alarm under Robolectric. The hour chosen in Settings arms a daily
 * repeating alarm. Firing it through the shadow AlarmManager runs AlarmBroadcastReceiver and so
 * createWOD, which fills the wod table, posts a summary notification while the switch is on and
 * arms the next day. The second test covers the one-shot exact alarm, the older fixed-time alarm
 * and cancelling that old alarm, all checked against the one shadow alarm list.
 */
package com.dalravik.kannadadictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dalravik.kannadadictionary.utility.DBHelper;
import com.dalravik.kannadadictionary.utility.DBTableWord;
import com.dalravik.kannadadictionary.utility.TLStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DailyAlarmTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void theHourSetInSettingsFillsWodNotifiesAndRearms() throws Exception {
        // Settings is reached through the dashboard as a user would reach it; App.next asserts
        // that the started screen really is SettingsActivity.
        App.start().findViewById(R.id.btnSettings).performClick();
        SettingsActivity settings = App.next(SettingsActivity.class);
        // The count is written straight to storage before the hour is picked, so the draw that the
        // alarm triggers asks for up to 5 words rather than the default of 3 that SettingsTest
        // shows.
        new TLStorage(app).setValueString(SettingsActivity.KEY_WOD_COUNT, "5");
        settings.findViewById(R.id.btnChangeTime).performClick();
        ListView hours = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 14 stores hour 15 (3:00 pm), as SettingsTest checks, and re-arms the daily alarm
        // for that hour.
        shadowOf(hours).performItemClick(14);

        fire();
        ArrayList<DBTableWord> wod = new DBHelper(app).selectActivity("SELECT * FROM wod");
        // A range, because createWOD copies at most the count and only rows with a meaning, so
        // fewer than 5 can come back; at least 1 must.
        assertTrue(wod.size() >= 1 && wod.size() <= 5);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Kannada Dictionary", notification.extras.getString(Notification.EXTRA_TITLE));
        // The summary counts the rows drawn, e.g. "3 words for today" when three rows landed in
        // wod.
        assertEquals(wod.size() + " words for today", notification.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // Each inbox line is the word with its first letter upper-cased, then ": " and the
        // meaning, in wod order; e.g. e "mango" with meaning X gives "Mango: X".
        for (int i = 0; i < wod.size(); i++) {
            String word = wod.get(i).e;
            assertEquals(Character.toUpperCase(word.charAt(0)) + word.substring(1) + ": " + wod.get(i).m, lines[i].toString());
        }
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(app.getColor(R.color.colorPrimary), notification.color);
        // Firing must re-arm: the next alarm is again at 15:00, repeating daily, with the daily
        // request code 102.
        assertAlarmAtHour(15);
        // Sending the notification's content intent must start WordsofdayActivity, which App.next
        // checks.
        notification.contentIntent.send();
        App.next(WordsofdayActivity.class);

        // Switched off: the words are still drawn and the alarm armed again, but nothing is posted.
        settings.findViewById(R.id.switchWOD).performClick();
        // Cleared first, so the count of zero below can only come from this firing; emptying wod
        // makes the fresh draw visible.
        notifications.cancelAll();
        new DBHelper(app).delete("wod", "1=1");
        fire();
        assertTrue(new DBHelper(app).selectActivity("SELECT * FROM wod").size() >= 1);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertAlarmAtHour(15);
    }

    @Test
    public void exactOldAndCancelledAlarms() {
        App.start();
        long time = System.currentTimeMillis() + 60000;
        // A single alarm at exactly the given time, one minute ahead; firing it runs the same
        // receiver and createWOD.
        WordOfDayAlarm.setExactAlarm(app, time);
        assertEquals(time, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        fire();
        assertFalse(new DBHelper(app).selectActivity("SELECT * FROM wod").isEmpty());

        // createWOD armed the daily alarm again; the old one comes beside it and goes alone.
        PendingIntent daily = shadowOf(alarms).getScheduledAlarms().get(0).operation;
        // The list holds one alarm at this point, as the count of two below shows; its operation
        // is kept to tell the daily alarm from the old one.
        ComponentName receiver = new ComponentName(app, AlarmBroadcastReceiver.class);
        // createAlarmOld enables the receiver component and adds its own repeating 6:30 alarm,
        // with an operation unlike the daily one, so both stay scheduled.
        WordOfDayAlarm.createAlarmOld(app, AlarmBroadcastReceiver.class, 6, 30);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        for (ScheduledAlarm old : shadowOf(alarms).getScheduledAlarms()) {
            if (!old.operation.equals(daily)) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(old.triggerAtTime);
                assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(30, at.get(Calendar.MINUTE));
                // The old alarm is at 6:30 local time yet always in the future, so once 6:30 has
                // passed today it must fall on a later day.
                assertTrue(old.triggerAtTime > System.currentTimeMillis());
                assertEquals(AlarmManager.INTERVAL_DAY, old.interval);
            }
        }

        // cancelReminder disables the receiver and removes only the old alarm; the daily one
        // survives.
        WordOfDayAlarm.cancelReminder(app, AlarmBroadcastReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(daily, shadowOf(alarms).getScheduledAlarms().get(0).operation);
    }

    /**
     * Checks the next scheduled alarm: its local hour, a one-day repeat interval and request code
     * 102, which marks the daily words-of-day PendingIntent.
     */
    private void assertAlarmAtHour(int hour) {
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(102, shadowOf(alarm.operation).getRequestCode());
    }

    /**
     * Fires the earliest scheduled alarm, then drains the main looper so the broadcast and the
     * work it posts finish before anything is asserted.
     */
    private void fire() {
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
