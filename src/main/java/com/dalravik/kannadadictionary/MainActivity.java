/*
 * Serves as the launch screen: on first runs it fills the local word database from seventeen
 * bundled JSON assets, then moves on to DashboardActivity. Each asset part_N.json is guarded by a
 * TLStorage flag initN that is set to "1" only after its rows are inserted, so an interrupted
 * import resumes at the first unfinished part on the next launch. onCreate checks the last flag,
 * init17, to choose between going straight on and starting the background LongOperation. Progress
 * from the worker reaches the txtInit label through publishProgress and updateProgress. The task
 * finishes by calling nextIntent whether or not every part loaded.
 */
package com.dalravik.kannadadictionary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalravik.kannadadictionary.utility.DBHelper;
import com.dalravik.kannadadictionary.utility.DBTableWord;
import com.dalravik.kannadadictionary.utility.TLStorage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before the import task starts, so updateProgress always has a label to
     * write to.
     */
    TextView txtInit;
    /**
     * Both helpers are created in onCreate and then used by LongOperation on its worker thread, so
     * they must be set before execute is called.
     */
    public TLStorage sto;
    public DBHelper db;
    public ArrayList<DBTableWord> resultList;

    public MainActivity() {
        resultList = new ArrayList<DBTableWord>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Opens the store page of a package passed in the launch extras
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Log.e("MAIN Bundal", bundle.toString());
            String packageName = bundle.getString("package");
            if (packageName != null) {
                Intent appIntent;
                try {
                    // The market: scheme is tried first. If no installed app handles it,
                    // ActivityNotFoundException sends the same package id to the store's web page
                    // instead. Either way the launch goes on to the database setup below.
                    appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    startActivity(appIntent);
                } catch (ActivityNotFoundException e) {
                    appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    startActivity(appIntent);
                }
            }
        }

        db = new DBHelper(this);
        sto = new TLStorage(this);

        txtInit = findViewById(R.id.init);

        // init17 is written only after the last part is inserted, so "1" means the whole import
        // finished on an earlier run. Any other value starts the import or resumes it.
        String myStatus =sto.getValueString("init17");
        if (myStatus.equalsIgnoreCase("1")) {
            nextIntent();
        } else {
            // The string argument is not read by doInBackground.
            new LongOperation().execute("");
        }
    }

    /**
     * Runs the import off the UI thread. onProgressUpdate and onPostExecute run back on the UI
     * thread, which is why they may touch views and start activities.
     */
    private class LongOperation extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        /**
         * Processes parts 1 to 17 strictly in order, and each block reads its asset, inserts it,
         * then sets its flag. An exception jumps past every remaining part, leaving their flags
         * unset for the next launch. The percentages are cumulative totals, not per part: after
         * part 5 the label reads 50% and after part 6 it reads 55%. If parts 1 to 5 were done on
         * an earlier run, the first update after "0" is "55".
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONArray array;
                Log.e("Import Start",new Date().toString());
                // Shows 0% at once, before the first part, which may take a long time, is parsed.
                publishProgress("0");

                if(!sto.getValueString("init1").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_1.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 1");
                    // The flag is set only after insertBulk returns, so a part whose insert threw
                    // is not marked done.
                    sto.setValueString("init1","1");
                    publishProgress("10");
                }

                if(!sto.getValueString("init2").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_2.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 2");
                    sto.setValueString("init2","1");
                    publishProgress("20");
                }

                if(!sto.getValueString("init3").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_3.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 3");
                    sto.setValueString("init3","1");
                    publishProgress("30");
                }

                if(!sto.getValueString("init4").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_4.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 4");
                    sto.setValueString("init4","1");
                    publishProgress("40");
                }

                if(!sto.getValueString("init5").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_5.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 5");
                    sto.setValueString("init5","1");
                    publishProgress("50");
                }

                if(!sto.getValueString("init6").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_6.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 6");
                    sto.setValueString("init6","1");
                    publishProgress("55");
                }

                if(!sto.getValueString("init7").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_7.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 7");
                    sto.setValueString("init7","1");
                    publishProgress("60");
                }

                if(!sto.getValueString("init8").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_8.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 8");
                    sto.setValueString("init8","1");
                    publishProgress("65");
                }

                if(!sto.getValueString("init9").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_9.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 9");
                    sto.setValueString("init9","1");
                    publishProgress("70");
                }

                if(!sto.getValueString("init10").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_10.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 10");
                    sto.setValueString("init10","1");
                    publishProgress("75");
                }

                if(!sto.getValueString("init11").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_11.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 11");
                    sto.setValueString("init11","1");
                    publishProgress("80");
                }

                if(!sto.getValueString("init12").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_12.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 12");
                    sto.setValueString("init12","1");
                    publishProgress("85");
                }

                if(!sto.getValueString("init13").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_13.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 13");
                    sto.setValueString("init13","1");
                    publishProgress("90");
                }

                if(!sto.getValueString("init14").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_14.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 14");
                    sto.setValueString("init14","1");
                    publishProgress("92");
                }

                if(!sto.getValueString("init15").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_15.json"));
                    db.insertBulk(array);
                    Log.e("Complete", "Data 15");
                    sto.setValueString("init15", "1");
                    publishProgress("94");
                }

                if(!sto.getValueString("init16").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_16.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 16");
                    sto.setValueString("init16","1");
                    publishProgress("98");
                }

                // init17 is the flag onCreate checks, so this block must stay last: setting it
                // marks the whole import complete.
                if(!sto.getValueString("init17").equalsIgnoreCase("1")) {
                    array = new JSONArray(loadJSONFromAsset("part_17.json"));
                    db.insertBulk(array);
                    Log.e("Complete","Data 17");
                    sto.setValueString("init17","1");
                    publishProgress("100");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Also reached after either caught exception, so the task still returns and
            // onPostExecute runs.
            Log.e("Import End",new Date().toString());
            return "Executed";
        }

        /**
         * Leaves for the dashboard even when an exception skipped some parts. Those parts are
         * retried on a later launch because onCreate then finds init17 unset.
         */
        @Override
        protected void onPostExecute(String result) {
            nextIntent();
        }

        /**
         * Only the first value of each publishProgress call is used.
         */
        @Override
        protected void onProgressUpdate(String... text) {
            updateProgress(text[0]);
        }
    }

    /**
     * Reads a whole asset into a UTF-8 string, sizing the buffer from available() and filling it
     * with a single read. It returns null when the asset cannot be opened or read. Callers pass
     * the result straight to the JSONArray constructor inside their try block.
     */
    public String loadJSONFromAsset(String myFile) {
        String json = null;
        try {
            InputStream is = getAssets().open(myFile);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * finish() removes this screen from the back stack, so pressing Back on the dashboard does not
     * return to the import screen.
     */
    public void  nextIntent() {
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }

    /**
     * Formats the percent text: for example, "55" becomes "Initializing...(55%)".
     */
    public void updateProgress(String text) {
        txtInit.setText("Initializing...("+text+"%)");
    }
}
