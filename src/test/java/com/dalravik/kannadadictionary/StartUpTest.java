/*
 * Checks MainActivity's set-up run. On first launch it imports the 17 JSON asset parts into hdd,
 * marks each finished part "1" under "init" plus its number in TLStorage, then finishes and opens
 * the dashboard. Later launches see the flags and import nothing. A part that fails leaves its
 * flag and the later ones unset, and the next launch resumes there. A "package" extra also opens
 * that app's store page.
 */
package com.dalravik.kannadadictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;

import com.dalravik.kannadadictionary.utility.DBHelper;
import com.dalravik.kannadadictionary.utility.TLStorage;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final TLStorage sto = new TLStorage(app);

    @Test
    public void firstLaunchImportsEveryPartAndLaterLaunchesGoStraightToTheDashboard() throws Exception {
        MainActivity main = App.launch(null);
        // "(100%)" appears after an import; the later launch, with every flag set, keeps the bare
        // "Initializing..." label.
        assertEquals("Initializing...(100%)", ((TextView) main.findViewById(R.id.init)).getText().toString());
        // hdd must hold exactly the rows of all 17 parts, none lost or doubled.
        assertEquals(rows(main, 1), hdd());
        for (int part = 1; part <= 17; part++) {
            assertEquals("1", sto.getValueString("init" + part));
        }
        assertTrue(main.isFinishing());
        App.next(DashboardActivity.class);

        MainActivity later = App.launch(null);
        assertEquals("Initializing...", ((TextView) later.findViewById(R.id.init)).getText().toString());
        // Compared with the same asset total, so the second launch added no rows.
        assertEquals(rows(main, 1), hdd());
        assertTrue(later.isFinishing());
        App.next(DashboardActivity.class);
    }

    @Test
    public void aFailedPartLeavesItsFlagUnsetAndTheNextLaunchResumesThere() throws Exception {
        // Parts 1 to 3 are marked done, so the run begins at part 4.
        for (int part = 1; part <= 3; part++) {
            sto.setValueString("init" + part, "1");
        }
        // A database newer than the app cannot be opened, so part 4 fails and ends the run.
        SQLiteDatabase newer = app.openOrCreateDatabase("kannadadictionary", 0, null);
        newer.setVersion(3);
        newer.close();
        MainActivity main = App.launch(null);
        for (int part = 4; part <= 17; part++) {
            assertEquals("", sto.getValueString("init" + part));
        }
        // A failed run still finishes and opens the dashboard.
        assertTrue(main.isFinishing());
        App.next(DashboardActivity.class);

        // With the database deleted, the run resumes at part 4 on a new database, so hdd then
        // holds parts 4 to 17 only.
        app.deleteDatabase("kannadadictionary");
        App.launch(null);
        assertEquals("1", sto.getValueString("init17"));
        assertEquals(rows(main, 4), hdd());
        // Id 1 is the first row inserted into the new database, so it must hold part 4's first
        // word, asserted as "school".
        assertEquals("school", new DBHelper(app).selectActivity("SELECT * FROM hdd WHERE id = 1").get(0).e);
    }

    @Test
    public void aPackageExtraOpensItsStorePageAndTheSetUpGoesOn() {
        // checkActivities makes a start throw when nothing resolves the intent, so the store page
        // opens only because a resolver is registered for it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent https = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.words"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(https, new ResolveInfo());
        App.launch("com.example.words");
        App.next(DashboardActivity.class);
        // With only the https page resolvable, that page is started after the dashboard.
        assertEquals(https.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.words"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        App.launch("com.example.words");
        App.next(DashboardActivity.class);
        // The https resolver is still registered, yet once market: resolves too it is the one
        // started, so it is tried first.
        assertEquals(market.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    /** Rows in the assets from the given part to the last. */
    private static int rows(MainActivity main, int from) throws Exception {
        // E.g. from 4 sums the lengths of part_4.json to part_17.json.
        int rows = 0;
        for (int part = from; part <= 17; part++) {
            rows += new JSONArray(main.loadJSONFromAsset("part_" + part + ".json")).length();
        }
        return rows;
    }

    private int hdd() {
        // Counts hdd rows through DBHelper on the shared application.
        return new DBHelper(RuntimeEnvironment.getApplication()).selectActivity("SELECT * FROM hdd").size();
    }
}
