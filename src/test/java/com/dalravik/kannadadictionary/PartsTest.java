/*
 * Covers the pieces below the screens: DBHelper.createWOD's draw into wod, the schema upgrade from
 * version one, MyWebChromeClient's progress hand-off and MeanType's labels. The draw test runs
 * App.start first so hdd holds the imported words; the upgrade test builds an old database itself
 * before DBHelper opens it.
 */
package com.dalravik.kannadadictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalravik.kannadadictionary.utility.DBHelper;
import com.dalravik.kannadadictionary.utility.DBTableWord;
import com.dalravik.kannadadictionary.utility.MeanType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules and small parts that the screens and the daily alarm rest on. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void createWODClearsWodAndCopiesAtMostCountRowsWithAMeaning() {
        App.start();
        DBHelper db = new DBHelper(app);
        ContentValues old = new ContentValues();
        old.put("e", "stale");
        db.insert("wod", old);
        ContentValues noMeaning = new ContentValues();
        noMeaning.put("m", "");
        // Blanks the meaning of every even id, so the draw has rows that it must skip.
        db.update("hdd", noMeaning, "id % 2 = 0");

        // createWOD(5) must empty wod first, so the stale row inserted above is gone, then copy up
        // to five rows with a meaning; the returned list and the table must match in size.
        ArrayList<DBTableWord> drawn = db.createWOD(5);
        ArrayList<DBTableWord> wod = db.selectActivity("SELECT * FROM wod");
        assertTrue(drawn.size() <= 5);
        assertEquals(drawn.size(), wod.size());
        for (DBTableWord word : wod) {
            assertFalse(word.m.isEmpty());
            assertFalse(word.e.equals("stale"));
        }
    }

    @Test
    public void upgradeFromVersionOneAddsSelfWordToBothTables() {
        // Builds the version-one layout by hand under the name DBHelper uses, with no self_word
        // column, so opening through DBHelper has to run its upgrade.
        SQLiteDatabase v1 = app.openOrCreateDatabase("kannadadictionary", 0, null);
        v1.execSQL("CREATE TABLE hdd (id INTEGER PRIMARY KEY AUTOINCREMENT, m TEXT, e TEXT, o TEXT, r TEXT, fav INTEGER)");
        v1.execSQL("CREATE TABLE wod (id INTEGER PRIMARY KEY AUTOINCREMENT, m TEXT, e TEXT, o TEXT, r TEXT, fav INTEGER)");
        v1.setVersion(1);
        v1.close();
        SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
        // The added column must exist in both tables, not only in hdd.
        for (String table : new String[] {"hdd", "wod"}) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
            assertTrue(cursor.getColumnIndex("self_word") >= 0);
            cursor.close();
        }
        db.close();
    }

    @Test
    public void webChromeClientHandsProgressToItsListener() {
        // A one-slot array, since the anonymous listener can only write through a final local; -1
        // shows that no call arrived.
        final int[] seen = {-1};
        new MyWebChromeClient(new MyWebChromeClient.ProgressListener() {
            @Override
            public void onUpdateProgress(int progressValue) {
                seen[0] = progressValue;
            }
        }).onProgressChanged(null, 42);
        // The value 42 must reach the listener unchanged.
        assertEquals(42, seen[0]);
    }

    @Test
    public void meanTypeLabelsUppercaseCodesOnly() {
        MeanType types = new MeanType();
        assertEquals("Noun", types.map.get("N"));
        assertEquals("Adjective", types.map.get("ADJ"));
        assertEquals("Verb", types.map.get("V"));
        assertEquals("Adverb", types.map.get("ADV"));
        // Keys are the upper-case codes, so a lower-case "n" finds nothing: lookups are
        // case-sensitive.
        assertNull(types.map.get("n"));
    }
}
