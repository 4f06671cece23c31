package com.dalravik.kannadadictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily words-of-day alarm and runs createWOD, which also arms the next alarm.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WordOfDayAlarm.createWOD(context);
    }
}
