/*
 * Builds the daily word-of-day notification and schedules the alarm that triggers it. createWOD
 * reads the count, on/off and hour settings written by SettingsActivity and fetches that many
 * words through DBHelper.createWOD. It posts them as an inbox-style notification when enabled,
 * then calls createAlarm to re-arm the daily broadcast to AlarmBroadcastReceiver. Because
 * showNotification posts under a fixed id, each new notification replaces the previous one.
 * createAlarmOld, cancelReminder and setExactAlarm are separate scheduling helpers, for a
 * caller-chosen receiver class or for a one-shot exact time.
 */
package com.dalravik.kannadadictionary;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.dalravik.kannadadictionary.utility.DBHelper;
import com.dalravik.kannadadictionary.utility.DBTableWord;
import com.dalravik.kannadadictionary.utility.TLStorage;

import java.util.ArrayList;
import java.util.Calendar;

public class WordOfDayAlarm {

    /**
     * Serves as the notification id and as the PendingIntent request code in showNotification,
     * createAlarmOld and cancelReminder. createAlarm uses its own code, 102, so cancelReminder
     * does not match its alarm.
     */
    public static final int DAILY_REMINDER_REQUEST_CODE = 100;
    public static final String TAG = "WordOfDayAlarm";
    /**
     * Set only by the one-argument constructor; the static methods use the context passed to them
     * instead.
     */
    Context context;
    public WordOfDayAlarm(Context context) {
        Log.e(TAG,"WordOfDayAlarm 1");
        this.context = context;
    }

    public WordOfDayAlarm()
    {
        Log.e(TAG,"WordOfDayAlarm 2");
    }

    public static void showNotification(Context context, Class<?> cls,String title,Notification.InboxStyle message,String shortMessage) {

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Channels exist only from Android O. The id "wod" must match the one given to
        // Notification.Builder below on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "wod";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);

            channel.setDescription("Words of day");

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }


        Intent i = new Intent(context, cls);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // addParentStack adds the parents declared in the manifest for cls, so Back from the
        // opened screen follows that parent chain.
        stackBuilder.addParentStack(cls);

        stackBuilder.addNextIntent(i);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        DAILY_REMINDER_REQUEST_CODE,
                        PendingIntent.FLAG_IMMUTABLE
                );

        Notification.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            mBuilder = new Notification.Builder(context,"wod");
        else
            mBuilder = new Notification.Builder(context);

        mBuilder.setStyle(message);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));

        // setAutoCancel removes the notification once it is tapped, and the tap launches cls
        // through the back stack built above.
        Notification  notification = mBuilder.setContentTitle(title).setContentText(shortMessage)
                .setAutoCancel(true).setSound(alarmSound).setSmallIcon(R.mipmap.ic_launcher).setContentIntent(resultPendingIntent).build();
        NotificationManager mNotificationManager =(NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(DAILY_REMINDER_REQUEST_CODE, notification);

    }

    /**
     * Schedules an inexact daily repeat for the receiver class cls at hour:min. It first cancels
     * any earlier alarm with the same intent, which also disables cls, then enables cls again just
     * after, so the order of these calls matters.
     */
    public static void createAlarmOld(Context context, Class<?> cls, int hour, int min) {
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarAlarm = Calendar.getInstance();
        calendarAlarm.set(Calendar.HOUR_OF_DAY, hour);
        calendarAlarm.set(Calendar.MINUTE, min);
        calendarAlarm.set(Calendar.SECOND, 0);

        cancelReminder(context,cls);
        // Moves a time that has already passed today to tomorrow. At 9:30 with hour 8, the first
        // alarm is at 8:00 the next day; at 7:30 it is 8:00 today.
        if(calendarAlarm.before(calendarNow))
            calendarAlarm.add(Calendar.DATE, 1);

        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendarAlarm.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Disables cls so it no longer receives broadcasts, then cancels the alarm whose PendingIntent
     * matches cls with request code 100. FLAG_UPDATE_CURRENT lets getBroadcast return that
     * existing PendingIntent, so both cancel calls apply to it.
     */
    public static void cancelReminder(Context context, Class<?> cls) {
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Sets a one-shot exact alarm for AlarmBroadcastReceiver at the given wall-clock millisecond
     * time. The request code comes from the current milliseconds modulo Integer.MAX_VALUE, so
     * calls made at different milliseconds get separate PendingIntents and do not replace each
     * other. Any exception from setExact is logged and not rethrown.
     */
    public static void setExactAlarm(Context context,long time)
    {Log.e(TAG,"Setting alarm");
        final AlarmManager alarmManager =
                (AlarmManager)context.getSystemService(
                        Context.ALARM_SERVICE);
        final Intent intent =new Intent(context, AlarmBroadcastReceiver.class);
        intent.putExtra("requestCode", (int) (System.currentTimeMillis()%Integer.MAX_VALUE));//optional
        intent.putExtra("data", "New Alarm");//optional
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context,(int) (System.currentTimeMillis()%Integer.MAX_VALUE), intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
        }
    }

    /**
     * Schedules the daily broadcast to AlarmBroadcastReceiver at hour:min with seconds zeroed,
     * starting tomorrow if that time has already passed today.
     */
    public static void createAlarm(Context context, int hour, int min) {
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarAlarm = Calendar.getInstance();
        calendarAlarm.set(Calendar.HOUR_OF_DAY, hour);
        calendarAlarm.set(Calendar.MINUTE, min);
        calendarAlarm.set(Calendar.SECOND, 0);

        if(calendarAlarm.before(calendarNow))
            calendarAlarm.add(Calendar.DATE, 1);

        final AlarmManager alarmManager =
                (AlarmManager)context.getSystemService(
                        Context.ALARM_SERVICE);
        // A fixed request code with the same receiver intent makes each call replace the alarm set
        // before, rather than add another.
        final int requestCode = 102;
        final Intent intent =new Intent(context, AlarmBroadcastReceiver.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("data", "New Alarm");

        PendingIntent pendingIntent;
        // From Android S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there. Earlier versions use FLAG_UPDATE_CURRENT, which refreshes the extras of an
        // existing PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendarAlarm.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Upper-cases only the first character. s must be non-empty, because charAt(0) throws on an
     * empty string.
     */
    public static final String ucfirst(String s)
    {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }


    public static void createWOD(Context context) {
            DBHelper db = new DBHelper(context);
            TLStorage sto = new TLStorage(context);
            String wodCount = sto.getValueString(SettingsActivity.KEY_WOD_COUNT);
            if(wodCount.isEmpty())
                wodCount = "3";
            // Uses the same default of 3 as the settings screen when no count has been saved.
            int wodCountValue = Integer.parseInt(wodCount);
            ArrayList<DBTableWord> wodList=db.createWOD(wodCountValue);
            Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
            for(int i=0;i<wodList.size();i++) {
                DBTableWord w= wodList.get(i);
                // Each line is w.e with its first character upper-cased, then a colon, then w.m.
                inboxStyle.addLine(ucfirst(w.e)+": "+w.m);
            }
            inboxStyle.setBigContentTitle("Words of day");
            // Uses the size of the returned list rather than the requested count, giving text such
            // as "3 words for today".
            String shortMessage =""+wodList.size()+" words for today";
            inboxStyle.setSummaryText(shortMessage);

            String wodStatus=sto.getValueString(SettingsActivity.KEY_WOD_STATUS);
            // An empty status counts as on, matching the settings switch, which turns off only for
            // "0".
            if(wodStatus.isEmpty() || wodStatus.equalsIgnoreCase("1")) {
                WordOfDayAlarm.showNotification(context, WordsofdayActivity.class, context.getResources().getString(R.string.app_name), inboxStyle, shortMessage);
            }

            String wodTime = sto.getValueString(SettingsActivity.KEY_WOD_TIME);
            if(wodTime.isEmpty())
                wodTime = "8";
            int wodTimeValue = Integer.parseInt(wodTime);
            // The alarm is re-armed at the stored hour on every run, so an hour changed since the
            // alarm was last set also takes effect from here.
            WordOfDayAlarm.createAlarm(context,wodTimeValue,0);
    }
}
