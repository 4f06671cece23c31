/*
 * Shows a word list read from the local database and holds three resources for the screen's
 * lifetime: a DBHelper, a TextToSpeech engine and at most one loaded interstitial ad. onCreate
 * fills the list, calling WordOfDayAlarm.createWOD when the table is empty, and hands it to the
 * inner ItemAdapter, whose row buttons call speakWord or start a share chooser. The back key, the
 * toolbar home item and the ad's dismiss callback all end the same way: start DashboardActivity
 * unless from_dashboard is set, then finish. onDestroy stops and shuts down the speech engine.
 */
package com.dalravik.kannadadictionary;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dalravik.kannadadictionary.utility.DBHelper;
import com.dalravik.kannadadictionary.utility.DBTableWord;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the rows of table wod, each with speak and share buttons. Leaving shows a loaded
 * interstitial first, then finishes this screen and opens DashboardActivity first unless the launch
 * came from there.
 */
public class WordsofdayActivity extends AppCompatActivity {
    private static final String TAG = "FragmentFavorite";
    private ItemAdapter adapter;
    public DBHelper db;
    public TextView txtNotAvailable;
    public ArrayList<DBTableWord> itemList;
    public RecyclerView mRecyclerView;
    View dir_listing;
    /**
     * Set in onCreate when the launching intent carries FROM_ACTIVITY equal to "Dashboard"
     * ignoring case; when true, leaving finishes this screen without starting DashboardActivity.
     */
    boolean from_dashboard = false;
    /**
     * Non-null only between a successful load and the ad being dismissed or failing to show;
     * onBackPressed checks it to decide whether to show the ad before leaving.
     */
    InterstitialAd mInterstitialAd;

    RelativeLayout.LayoutParams buttonLayoutParams;
    public TextToSpeech tts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_of_day);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString with a default of "" means equalsIgnoreCase never runs on null when the
            // extra is absent.
            if (extras.getString("FROM_ACTIVITY", "").equalsIgnoreCase("Dashboard")) {
                from_dashboard = true;
            }
        }

        txtNotAvailable = findViewById(R.id.txtNotAvailable);
        txtNotAvailable.setVisibility(View.GONE);

        db = new DBHelper(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The completion listener is empty, so the ad loads below start without waiting for
        // initialisation to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The interstitial starts loading here so it may be ready by the time the user goes back;
        // until onAdLoaded runs, a back press leaves without an ad.
        loadAd();

        itemList = new ArrayList<DBTableWord>();
        // COLLATE NOCASE sorts on e ignoring case, so "apple" and "Banana" come out in that order
        // rather than capitals first.
        itemList = db.selectActivity("SELECT * FROM wod ORDER BY e COLLATE NOCASE");
        // An empty table triggers one attempt to fill it through WordOfDayAlarm.createWOD followed
        // by a single re-query; if it is still empty, the not-available text is shown below.
        if (itemList.size() == 0) {
            WordOfDayAlarm.createWOD(this);
            itemList = db.selectActivity("SELECT * FROM wod ORDER BY e COLLATE NOCASE");
        }
        Log.e("WOD SAIZE",itemList.size()+"");

        if (itemList.size() == 0) {
            txtNotAvailable.setVisibility(View.VISIBLE);
        } else {
            txtNotAvailable.setVisibility(View.GONE);
        }

        adapter = new ItemAdapter(this, itemList);
        mRecyclerView.setAdapter(adapter);

        // The engine is kept in tts for speakNow and released in onDestroy; the init listener does
        // nothing with the status.
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
            }
        });

    }

    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getResources().getString(R.string.interestial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        Log.i(TAG, "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                // Dismissal is the deferred half of onBackPressed: it leaves
                                // exactly as a back press without a loaded ad would.
                                if(from_dashboard==false){
                                    startActivity(new Intent(WordsofdayActivity.this,DashboardActivity.class));
                                }
                                WordsofdayActivity.this.finish();

                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                // A failed show only clears the reference, so the screen stays
                                // open and the next back press leaves directly.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // Clearing the reference makes onBackPressed skip the ad; loadAd is called
                        // only from onCreate, so no new load is attempted.
                        mInterstitialAd = null;

                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        Log.e(TAG, error);
                    }
                });

    }

    /**
     * Binds each DBTableWord to a list_words row; it keeps the list reference it was given and
     * reads from it on every bind.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.CustomViewHolder> {
        private ArrayList<DBTableWord> items;

        private Context mContext;

        public ItemAdapter(Context context, ArrayList<DBTableWord> items) {
            this.items = items;
            mContext = context;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.list_words, parent, false);
            return new CustomViewHolder(view);
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            public View v;

            public CustomViewHolder(View view) {
                super(view);
                // Holds the mainView child rather than the row root; every lookup in
                // onBindViewHolder searches under it.
                v = view.findViewById(R.id.mainView);
            }
        }

        /**
         * Joins the elements of a JSON array text with delimeter, skipping entries equal to "null"
         * in any case; ["a","null","b"] with ", " gives "a, b". If the text does not parse, the
         * stack trace is printed and "" is returned.
         */
        public String arrayToString(final String jsonString, String delimeter) {
            String result = "";

            try {
                JSONArray jsonArray = new JSONArray(jsonString);

                for (int i = 0; i < jsonArray.length(); ++i) {
                    String temp = jsonArray.getString(i);

                    if (temp.equalsIgnoreCase("null")) {

                    } else {
                        // The first kept element starts the result, so no delimiter leads the
                        // text.
                        if (result.isEmpty()) {
                            result = jsonArray.getString(i);
                        } else {
                            result += delimeter + jsonArray.getString(i);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }


        @Override
        public void onBindViewHolder(final CustomViewHolder holder, int listPosition) {
            final DBTableWord word = items.get(listPosition);
            final View v = holder.v;

            // A null list entry leaves the recycled row showing whatever it was last bound to.
            if (word != null) {
                ((TextView) v.findViewById(R.id.txtWord)).setText(capitalize(word.e));
                ((TextView) v.findViewById(R.id.txtMeanings)).setText(capitalize(word.m));

                // Both branches set visibility because rows are recycled: without the GONE branch,
                // a word with no synonym would keep the previous word's synonym section.
                if(word.o!=null&&!word.o.isEmpty()){
                    v.findViewById(R.id.layoutSynonym).setVisibility(View.VISIBLE);
                    ((TextView) v.findViewById(R.id.txtSynonym)).setText(word.o);
                }else {
                    v.findViewById(R.id.layoutSynonym).setVisibility(View.GONE);
                }

                View btnFav = v.findViewById(R.id.imgFav);
                View btnFav_lay = v.findViewById(R.id.btnFav);
                RelativeLayout btnSpeak = v.findViewById(R.id.btnSpeak);

                // Favourite controls are hidden on this screen, and the speak button's margins are
                // zeroed so it sits with no offset in the row.
                btnFav.setVisibility(View.GONE);
                btnFav_lay.setVisibility(View.GONE);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnSpeak.getLayoutParams();
                layoutParams.setMargins(0,0,0,0);
                btnSpeak.setLayoutParams(layoutParams);

                // The listener captures the final word, so each click speaks the word bound at
                // that moment through the activity's shared tts.
                btnSpeak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        speakWord(word.e);
                    }
                });

                // The share text is built at bind time from the capitalised e, the raw m and a
                // fixed attribution line, then captured in a final variable for the click
                // listener.
                String startMeaningshare = "Meaning of \"" + capitalize(word.e) + "\" in Kannada:\n";
                startMeaningshare += word.m + " \n";
                startMeaningshare += "Shared by https://wordapp.example/dictionary";
                final String finalMeaningshare = startMeaningshare;
                v.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, finalMeaningshare);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, "Share word meaning with"));
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return (null != items ? items.size() : 0);
        }
    }

    /**
     * Scales dp by densityDpi / 160; on a 320 dpi screen, 8 dp gives 16 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Uppercases only the first char, so "apple" becomes "Apple"; null, "" and strings already
     * starting with an upper-case letter are returned unchanged.
     */
    public static String capitalize(String str) {
        if (str == null || str.length() <= 0) {
            return str;
        }
        char[] arr = new char[1];
        str.getChars(0, 1, arr, 0);
        if (Character.isUpperCase(arr[0])) return str;
        return (new StringBuilder(str.length()))
                .append(Character.toUpperCase(arr[0]))
                .append(str.toCharArray(), 1, str.length() - 1).toString();
    }

    public void speakWord(String word) {
        speakNow(word);
    }

    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "1");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    private void ttsGreater21(String text) {
        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, null);
    }

    /**
     * API 21 and above use the Bundle overload of speak, and older ones use the HashMap overload;
     * both pass full volume and QUEUE_FLUSH, so a new tap cuts off speech still playing.
     */
    public void speakNow(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("Speak", "ttsGreater21");
            ttsGreater21(text);
        } else {
            Log.e("Speak", "ttsUnder20");
            ttsUnder20(text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Close the Text to Speech Library
        if (tts != null) {
            // Stopping before shutdown cuts off any speech still playing before the engine is
            // released.
            tts.stop();
            tts.shutdown();
            Log.d("TextToSpeech", "TTS Destroyed in DistanceActivity");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item goes through onBackPressed so it gets the same ad and navigation
        // path.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown first; its dismiss callback then leaves the same way.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(WordsofdayActivity.this);
            return;
        }
        if(from_dashboard==false){
            startActivity(new Intent(WordsofdayActivity.this,DashboardActivity.class));
        }
        WordsofdayActivity.this.finish();
    }

}
