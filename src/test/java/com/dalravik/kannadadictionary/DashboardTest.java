/*
 * Checks the dashboard's navigation and how WordsofdayActivity leaves. Both target screens show an
 * up arrow, Settings finishes on up, and Words of day starts a new dashboard on leaving only when
 * it was not started from the dashboard. Every screen is reached through App, so the full start-up
 * runs first.
 */
package com.dalravik.kannadadictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dashboardOpensWordsOfDayAndSettings() {
        DashboardActivity dashboard = App.start();
        dashboard.findViewById(R.id.btnWordsOfDay).performClick();
        // peek leaves the intent queued, so App.next can still take it and build the screen.
        assertEquals("Dashboard", shadowOf(app).peekNextStartedActivity().getStringExtra("FROM_ACTIVITY"));
        WordsofdayActivity words = App.next(WordsofdayActivity.class);
        assertTrue((words.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        dashboard.findViewById(R.id.btnSettings).performClick();
        SettingsActivity settings = App.next(SettingsActivity.class);
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void leavingWordsOfDayOpensTheDashboardOnlyWhenItDidNotComeFromThere() {
        DashboardActivity dashboard = App.start();
        // Both ways out, back and up, must behave alike, so the same checks run once for each.
        for (boolean up : new boolean[] {false, true}) {
            dashboard.findViewById(R.id.btnWordsOfDay).performClick();
            WordsofdayActivity words = App.next(WordsofdayActivity.class);
            leave(words, up);
            assertTrue(words.isFinishing());
            // Null means nothing was started: the list came from the dashboard, which is still
            // below it.
            assertNull(shadowOf(app).getNextStartedActivity());

            // As the notification opens it.
            words = Robolectric.buildActivity(WordsofdayActivity.class).setup().get();
            leave(words, up);
            assertTrue(words.isFinishing());
            App.next(DashboardActivity.class);
        }
    }

    /**
     * True clicks the home menu item as the up arrow does; false presses back.
     */
    private static void leave(WordsofdayActivity words, boolean up) {
        if (up) {
            shadowOf(words).clickMenuItem(android.R.id.home);
        } else {
            words.onBackPressed();
        }
    }
}
