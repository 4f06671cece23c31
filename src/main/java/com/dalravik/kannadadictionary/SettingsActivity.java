/*
 * Shows and edits the three word-of-day settings kept in TLStorage: whether the notification is
 * shown, how many words it lists (1 to 15, default 3) and the hour it fires (1 to 24, default 8).
 * The keys are public so that WordOfDayAlarm.createWOD reads the same values when it builds each
 * notification. Only a new hour reschedules anything, through WordOfDayAlarm.createAlarm. The
 * switch and the count are just stored and take effect at the next notification.
 */
package com.dalravik.kannadadictionary;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.dalravik.kannadadictionary.utility.DBHelper;
import com.dalravik.kannadadictionary.utility.TLStorage;

public class SettingsActivity extends AppCompatActivity {

    public DBHelper db;
    public TLStorage sto;
    /**
     * Values under these keys are decimal strings. An empty value is treated as unset, and each
     * reader supplies its own default.
     */
    public static final String KEY_WOD_STATUS = "wod_notification";
    public static final String KEY_WOD_COUNT = "wod_count";
    public static final String KEY_WOD_TIME = "wod_time";
    MaterialNumberPicker numberPicker;
    AlertDialog.Builder ad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        db = new DBHelper(this);
        sto = new TLStorage(this);
        initPrefrences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up the three controls. onCreate calls it after creating sto, because every handler
     * reads or writes through sto.
     */
    public void initPrefrences()
    {
        String wodStatus=  sto.getValueString(KEY_WOD_STATUS);
        Switch switchWOD = this.findViewById(R.id.switchWOD);
        // Only "0" unchecks the switch, so an unset (empty) value shows as on. This matches
        // createWOD, which also shows the notification when the value is empty.
        if(wodStatus.equalsIgnoreCase("0")) {
            switchWOD.setChecked(false);
        } else {
            switchWOD.setChecked(true);
        }

        // The listener is attached after setChecked, so the initial state is not written back.
        // Only the user's toggles store "1" or "0".
        switchWOD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    sto.setValueString(KEY_WOD_STATUS,"1");
                } else {
                    sto.setValueString(KEY_WOD_STATUS,"0");
                }
            }
        });

        String wodCount = sto.getValueString(KEY_WOD_COUNT);
        if(wodCount.isEmpty())
            wodCount = "3";
        // parseInt expects digits here, which holds for the values the OK handler below writes.
        int wodCountValue = Integer.parseInt(wodCount);

         // One picker instance, limited to 1 to 15 and wrapping at the ends, is shared by every
         // dialog created from ad.
         numberPicker = new MaterialNumberPicker.Builder(this)
                .minValue(1)
                .maxValue(15)
                .defaultValue(wodCountValue)
                .backgroundColor(Color.WHITE)
                .separatorColor(Color.TRANSPARENT)
                .textColor(Color.BLACK)
                 .textSize(20)
                 .enableFocusability(false)
                 .wrapSelectorWheel(true)
                .build();
        final TextView WODNumber = findViewById(R.id.txtWODNumber);
         WODNumber.setText(wodCount);

         ad = new AlertDialog.Builder(this)
                .setTitle("Words per day")
                 .setView(numberPicker)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        // Only OK stores the choice. Dismissing the dialog leaves both the label
                        // and the stored count unchanged.
                        WODNumber.setText(""+numberPicker.getValue());
                        sto.setValueString(KEY_WOD_COUNT,""+numberPicker.getValue());
                    }
                });

        this.findViewById(R.id.btnChangeCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each show makes a new dialog, so the picker first leaves the last one.
                if (numberPicker.getParent() != null)
                    ((ViewGroup) numberPicker.getParent()).removeView(numberPicker);
                ad.show();
            }
        });


        // The hour is stored as 1 to 24 and defaults to 8. It is displayed on a 12-hour clock, with
        // am below 12 and at 24: 8 gives "8:00 am", 12 "12:00 pm", 15 "3:00 pm" and 24 "12:00 am".
        String wodTime = sto.getValueString(KEY_WOD_TIME);
        if(wodTime.isEmpty())
            wodTime = "8";
        int wodTimeValue = Integer.parseInt(wodTime);
        final TextView txtTime = findViewById(R.id.txtTime);
        txtTime.setText(""+((wodTimeValue+11)%12+1)+":00 "+(wodTimeValue%24<12?"am":"pm"));
        this.findViewById(R.id.btnChangeTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item positions 0 to 23 stand for hours 1 to 24, so which+1 below is the stored
                // hour: "01:00 AM" at 0 gives 1 and "12:00 AM" at 23 gives 24.
                CharSequence hours[] = new CharSequence[] {"01:00 AM","02:00 AM","03:00 AM","04:00 AM","05:00 AM","06:00 AM","07:00 AM",
                        "08:00 AM","09:00 AM","10:00 AM","11:00 AM","12:00 PM","01:00 PM","02:00 PM","03:00 PM","04:00 PM","05:00 PM",
                        "06:00 PM","07:00 PM","08:00 PM","09:00 PM","10:00 PM","11:00 PM","12:00 AM"};

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setTitle("Time");
                builder.setItems(hours, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // the user clicked on hours[which]
                        int timeIndex = which+1;
                        txtTime.setText(""+((timeIndex+11)%12+1)+":00 "+(timeIndex%24<12?"am":"pm"));
                        sto.setValueString(KEY_WOD_TIME,""+timeIndex);
                        // createAlarm always uses the same request code, so this replaces the
                        // existing daily alarm. For hour 24, the lenient Calendar rolls
                        // HOUR_OF_DAY 24 over to midnight at the start of the following day.
                        WordOfDayAlarm.createAlarm(SettingsActivity.this,timeIndex,0);

                    }
                });
                builder.create().show();
            }
        });
    }
}
