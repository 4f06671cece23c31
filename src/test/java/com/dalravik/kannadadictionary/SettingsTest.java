/*
 * Checks the three settings controls against TLStorage: the notification switch, the word-count
 * picker and the hour list. Each control writes its key through TLStorage, and a newly opened
 * SettingsActivity must read that value back, which is how these tests show that a choice
 * persists. Every opening goes through App.start and the dashboard.
 */
package com.dalravik.kannadadictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalravik.kannadadictionary.utility.TLStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final TLStorage sto = new TLStorage(app);

    @Test
    public void theSwitchStoresOneOrZeroAndShowsTheStoredState() {
        // With nothing stored the switch starts on; a click stores "0" and the next click "1".
        Switch notify = open().findViewById(R.id.switchWOD);
        assertTrue(notify.isChecked());
        notify.performClick();
        assertEquals("0", sto.getValueString(SettingsActivity.KEY_WOD_STATUS));
        // A second SettingsActivity, opened after the change, reads the stored "0" and shows the
        // switch off.
        assertFalse(((Switch) open().findViewById(R.id.switchWOD)).isChecked());
        notify.performClick();
        assertEquals("1", sto.getValueString(SettingsActivity.KEY_WOD_STATUS));
    }

    @Test
    public void thePickersOkStoresAndShowsTheCount() {
        SettingsActivity settings = open();
        TextView count = settings.findViewById(R.id.txtWODNumber);
        // 3 is the count shown when none is stored.
        assertEquals("3", count.getText().toString());
        settings.findViewById(R.id.btnChangeCount).performClick();
        // The picker spans 1 to 15 and starts at the shown count.
        assertEquals(1, settings.numberPicker.getMinValue());
        assertEquals(15, settings.numberPicker.getMaxValue());
        assertEquals(3, settings.numberPicker.getValue());
        settings.numberPicker.setValue(7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", count.getText().toString());
        assertEquals("7", sto.getValueString(SettingsActivity.KEY_WOD_COUNT));
        settings.findViewById(R.id.btnChangeCount).performClick();
        // The dialog must open again after OK.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A new screen's picker starts at the stored 7, not the default 3.
        assertEquals(7, open().numberPicker.getValue());
    }

    @Test
    public void theHourListStoresTheHourShowsItAndRearmsTheAlarm() {
        SettingsActivity settings = open();
        TextView time = settings.findViewById(R.id.txtTime);
        // With nothing stored the hour is 8, shown as "8:00 am".
        assertEquals("8:00 am", time.getText().toString());
        settings.findViewById(R.id.btnChangeTime).performClick();
        AlertDialog hours = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(24, hours.getListView().getCount());
        // Item 14 of the 24 stores "15" and shows it as "3:00 pm", so the text uses a 12-hour
        // clock.
        shadowOf(hours.getListView()).performItemClick(14);
        assertEquals("15", sto.getValueString(SettingsActivity.KEY_WOD_TIME));
        assertEquals("3:00 pm", time.getText().toString());
        // Picking an hour re-arms the daily alarm at once, before any alarm fires.
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }

    /**
     * Each call runs the whole start-up and opens a new SettingsActivity, so two calls in one test
     * give two screens sharing one storage.
     */
    private static SettingsActivity open() {
        App.start().findViewById(R.id.btnSettings).performClick();
        return App.next(SettingsActivity.class);
    }
}
