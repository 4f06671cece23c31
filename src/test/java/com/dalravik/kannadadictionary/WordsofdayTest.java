/*
 * Checks the words-of-day list. openWith puts rows into wod, opens the screen from the dashboard
 * and lays its RecyclerView out at 480 by 2000 pixels so each row is bound. The tests read the
 * rows for order, capitalisation and synonyms, press a row's speak and share buttons, see how a
 * loaded interstitial is shown on leaving, and see that an empty wod is filled once by a fresh
 * draw.
 */
package com.dalravik.kannadadictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.kannadadictionary.utility.DBHelper;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordsofdayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DBHelper db = new DBHelper(app);

    @Test
    public void listsWodSortedAndCapitalisedWithSynonymsOnlyWhereGiven() {
        // Triples of word, meaning and synonym; mango, Banana and cherry must show sorted by word
        // with the first letter upper-cased, e.g. "cherry" as "Cherry".
        WordsofdayActivity words = openWith("mango", "ಮಾವು", "", "Banana", "ಬಾಳೆಹಣ್ಣು", "plantain", "cherry", "ಚೆರ್ರಿ", "");
        assertEquals(View.GONE, words.txtNotAvailable.getVisibility());
        // Three children only because openWith's layout gives room for all three rows.
        assertEquals(3, words.mRecyclerView.getChildCount());
        String[] shown = {"Banana", "Cherry", "Mango"};
        for (int i = 0; i < 3; i++) {
            View row = row(words, i);
            assertEquals(shown[i], text(row, R.id.txtWord));
            // Only Banana has a synonym, so only row 0 shows the synonym block; an empty synonym
            // hides it.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.layoutSynonym).getVisibility());
            // The favourite icon and button stay hidden on this list.
            assertEquals(View.GONE, row.findViewById(R.id.imgFav).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.btnFav).getVisibility());
        }
        assertEquals("ಬಾಳೆಹಣ್ಣು", text(row(words, 0), R.id.txtMeanings));
        assertEquals("plantain", text(row(words, 0), R.id.txtSynonym));
        // The ads stand-in gives no interstitial; the banner is there and the screen works on.
        assertNull(words.mInterstitialAd);
        assertEquals(View.VISIBLE, words.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void speaksTheRowsWord() {
        WordsofdayActivity words = openWith("cherry", "ಚೆರ್ರಿ", "");
        row(words, 0).findViewById(R.id.btnSpeak).performClick();
        // The word is spoken as stored, in lower case, not as shown.
        assertEquals("cherry", shadowOf(words.tts).getLastSpokenText());
    }

    @Test
    public void sharesTheRowsMeaningThroughAChooser() {
        WordsofdayActivity words = openWith("banana", "ಬಾಳೆಹಣ್ಣು", "plantain");
        row(words, 0).findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share word meaning with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text uses the capitalised word, then the meaning followed by a space and a line
        // break.
        assertEquals("Meaning of \"Banana\" in Kannada:\nಬಾಳೆಹಣ್ಣು \nShared by https://wordapp.example/dictionary",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void leavingShowsALoadedInterstitialBeforeFinishing() {
        WordsofdayActivity words = openWith("cherry", "ಚೆರ್ರಿ", "");
        final boolean[] shown = {false};
        // An ad whose show only records the call, so leaving can be observed.
        words.mInterstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                shown[0] = true;
            }
        };
        words.onBackPressed();
        assertTrue(shown[0]);
        // With an ad loaded, back shows it instead of finishing, so the screen stays open.
        assertFalse(words.isFinishing());
    }

    @Test
    public void anEmptyWodIsFilledOnceAndStillEmptyShowsNotAvailable() {
        // No rows given, so the screen finds wod empty and draws a set itself, 1 to 3 words at the
        // default count of 3.
        WordsofdayActivity words = openWith();
        int drawn = db.selectActivity("SELECT * FROM wod").size();
        assertTrue(drawn >= 1 && drawn <= 3);
        // itemList holds exactly what was drawn into wod.
        assertEquals(drawn, words.itemList.size());
        assertEquals(View.GONE, words.txtNotAvailable.getVisibility());

        // Words without a meaning are never drawn, so nothing comes back.
        db.delete("wod", "1=1");
        ContentValues noMeaning = new ContentValues();
        noMeaning.put("m", "");
        // With every meaning blank nothing is eligible, so the draw on the next open yields zero
        // rows.
        db.update("hdd", noMeaning, "1=1");
        words = openWith();
        assertEquals(0, words.itemList.size());
        assertEquals(View.VISIBLE, words.txtNotAvailable.getVisibility());
    }

    /** Starts the app, puts the given word, meaning and synonym triples in wod and opens the list. */
    private WordsofdayActivity openWith(String... rows) {
        DashboardActivity dashboard = App.start();
        // Steps of three; rows.length must be a multiple of 3, or rows[i + 1] runs past the end.
        for (int i = 0; i < rows.length; i += 3) {
            ContentValues row = new ContentValues();
            row.put("e", rows[i]);
            row.put("m", rows[i + 1]);
            row.put("o", rows[i + 2]);
            db.insert("wod", row);
        }
        dashboard.findViewById(R.id.btnWordsOfDay).performClick();
        WordsofdayActivity words = App.next(WordsofdayActivity.class);
        // An exact measure and layout make the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition finds a holder for each of the few rows used here.
        words.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        words.mRecyclerView.layout(0, 0, 480, 2000);
        return words;
    }

    private static View row(WordsofdayActivity words, int position) {
        // A row that was not laid out has no holder, so this is only called after openWith's
        // layout.
        RecyclerView.ViewHolder holder = words.mRecyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
