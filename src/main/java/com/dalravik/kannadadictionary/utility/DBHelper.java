/*
 * Opens the SQLite database kannadadictionary with two tables of identical shape: hdd, which
 * insertBulk fills, and wod, a random selection copied from hdd. Every public method opens its own
 * connection and closes it before returning. createWOD chains delete, getMaxId, selectActivity and
 * insertBulkWOD in that order. Queries and conditions are raw SQL strings passed straight to
 * SQLite.
 */
package com.dalravik.kannadadictionary.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "kannadadictionary";
    /**
     * Raising this runs onUpgrade on installs with an older number; only the step from 1 is
     * handled there.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String TAG = "DBHelper";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // self_word is part of the schema from the start, so fresh installs at version 2 need no
        // upgrade step.
        String TBL_COMMAND = "CREATE TABLE IF NOT EXISTS hdd (id INTEGER PRIMARY KEY AUTOINCREMENT, m TEXT, e TEXT,  o TEXT , r TEXT , fav INTEGER, self_word INTEGER)";
        db.execSQL(TBL_COMMAND);

        String TBL_COMMAND1 = "CREATE TABLE IF NOT EXISTS wod (id INTEGER PRIMARY KEY AUTOINCREMENT, m TEXT, e TEXT,  o TEXT , r TEXT , fav INTEGER, self_word INTEGER)";
        db.execSQL(TBL_COMMAND1);

        Log.d(TAG, "Database tables created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only installs at version 1 are altered; any failure, such as a column already existing,
        // is logged and onUpgrade still returns normally.
        if (oldVersion == 1) {
            String ALTER_TBL = "ALTER TABLE hdd  ADD COLUMN self_word INTEGER";
            try {
                db.execSQL(ALTER_TBL);
                db.execSQL("ALTER TABLE wod  ADD COLUMN self_word INTEGER");
                Log.d(TAG, "Upgrade database- ALTER TABLE hdd  ADD COLUMN self_word INTEGER");
            } catch (Exception exception) {
                Log.d(TAG, "Error while trying to upgrade database- " + exception.getMessage());
            }
        }
    }

    public String getDateTime() {
        // Seconds since the Unix epoch, as decimal text.
        Long tsLong = System.currentTimeMillis() / 1000;
        return tsLong.toString();
    }

    public String getDate() {
        // Local date in yyyy-MM-dd form, using the default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        return dateFormat.format(now);
    }

    public int getMaxId() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        // 20000 is returned when the query fails or yields no mx column; createWOD uses the result
        // as the upper bound for its random ids.
        int maxId =20000;
        String selectQuery = "SELECT MAX(id) AS mx from hdd";

        Log.e("SQL", selectQuery);
        cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    int mxIndex  = cursor.getColumnIndex("mx");
                    if (mxIndex > -1) {
                        maxId  = cursor.getInt(mxIndex);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.d(TAG, "Error while trying to get posts from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }

        return maxId;
    }

    /**
     * Replaces all rows of wod with up to count random hdd rows. Each draw is r.nextInt(high - low
     * + 1) + low, so with high 20000 it lies in 100..20000, and the +1 makes the ids 101..20001.
     * Repeated ids, ids with no row and rows with empty m are not replaced by other draws, so
     * fewer than count rows may result.
     */
    public ArrayList<DBTableWord> createWOD(int count) {
        delete("wod","1=1");
        int low = 100;
        int high = getMaxId();
        Random r = new Random();
        String cond = "";
        for(int i=0;i<count;i++){
            int result = r.nextInt(high - low + 1) + low;
            if(i==0){
                // The OR chain is wrapped in parentheses below so the m != '' test applies to
                // every id.
                cond += "id='" + (result+1) + "' ";
            }else{
                cond += "OR id='" + (result+1) + "' ";
            }
        }

        SQLiteDatabase db = this.getReadableDatabase();

        // The returned list is what insertBulkWOD copied, and its id fields hold the hdd ids, not
        // the new wod ids.
        ArrayList<DBTableWord> itemList = selectActivity("SELECT * FROM hdd WHERE (" + cond + ") AND m != '' ");
        try {
            insertBulkWOD(itemList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * Copies only m, e, o and r, so wod rows get new autoincrement ids and NULL fav and self_word.
     * All inserts share one transaction: the first failure rolls back the whole batch, and the
     * error is logged, not rethrown.
     */
    public void insertBulkWOD(ArrayList<DBTableWord> objects) throws Exception {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < objects.size(); i++) {
                DBTableWord word = objects.get(i);
                ContentValues values = new ContentValues();
                values.put("m", word.m);
                values.put("e", word.e);
                values.put("o", word.o);
                values.put("r", word.r);
                db.insertOrThrow("wod", null, values);
            }

            db.setTransactionSuccessful();
        } catch (Exception exception) {
            Log.d(TAG, "Error while trying to add record- " + exception.getMessage());
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    public long insert(String table, ContentValues value) {
        // -1 is returned when the insert throws, and the transaction is then rolled back.
        long id = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            id = db.insertOrThrow(table, null, value);
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            Log.d(TAG, "Error while trying to add record- " + exception.getMessage());
        } finally {
            db.endTransaction();
        }
        db.close();
        return id;
    }

    /**
     * Each JSON object must have the keys m, e, o and r; a missing key makes getString throw,
     * which rolls back every row of the batch.
     */
    public void insertBulk(JSONArray objects) throws Exception {

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < objects.length(); i++) {
                JSONObject word = objects.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("m", word.getString("m"));
                values.put("e", word.getString("e"));
                values.put("o", word.getString("o"));
                values.put("r", word.getString("r"));
                db.insertOrThrow("hdd", null, values);
            }

            db.setTransactionSuccessful();
        } catch (Exception exception) {
            Log.d(TAG, "Error while trying to add record- " + exception.getMessage());
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * condition is a raw WHERE clause with no bound arguments; the result is the number of rows
     * changed.
     */
    public long update(String table, ContentValues values, String condition) {
        SQLiteDatabase db = this.getWritableDatabase();
        long updated = db.update(table, values, condition, null);
        db.close();
        return updated;
    }

    /**
     * createWOD passes "1=1" to clear a whole table; a failure is logged and leaves the table
     * unchanged.
     */
    public void delete(String table, String condition) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, condition, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(TAG, "Error while delete" + e.getMessage());
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * The query must return the columns id, e, m, o, r, fav and self_word: a missing one gives
     * index -1, the read throws, and the rows built so far are returned. A query with no rows
     * gives an empty list.
     */
    public ArrayList<DBTableWord> selectActivity(String selectQuery) {
        ArrayList<DBTableWord> activities = new ArrayList<DBTableWord>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;

        Log.e("SQL", selectQuery);
        cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    DBTableWord obj = new DBTableWord();
                    obj.id = cursor.getInt(cursor.getColumnIndex("id"));
                    obj.e = cursor.getString(cursor.getColumnIndex("e"));
                    obj.m = cursor.getString(cursor.getColumnIndex("m"));
                    obj.o = cursor.getString(cursor.getColumnIndex("o"));
                    obj.r = cursor.getString(cursor.getColumnIndex("r"));
                    String fav = cursor.getString(cursor.getColumnIndex("fav"));
                    // A NULL fav keeps the default "0" from DBTableWord.
                    if(fav!=null){
                        obj.fav = fav;
                    }
                    String self_word = cursor.getString(cursor.getColumnIndex("self_word"));
                    if(self_word!=null){
                        obj.self_word = self_word;
                    }
                    activities.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.d(TAG, "Error while trying to get posts from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
        }
        return activities;
    }
}
