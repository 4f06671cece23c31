package com.dalravik.kannadadictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/**
 * The host's part of a start, under Robolectric: launches the manifest's MAIN/LAUNCHER activity,
 * runs its main thread, prints what each screen shows, and opens the screen it hands on to.
 * Not a test; README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        intent.setClassName(app, name);
        // Background work waits for the host's thread until the screen is up.
        ArrayList<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            for (Runnable task : background) {
                new Thread(task).start();
            }
            background.clear();
            String shown = "";
            // Runs the main thread's messages one by one, so each change of the screen shows, and
            // stops once the screen finishes or nothing has happened for two seconds.
            for (int quiet = 0; !activity.isFinishing() && quiet < 200; ) {
                String now = show(activity.getWindow().getDecorView());
                if (!now.equals(shown)) {
                    System.out.println(activity.getClass().getSimpleName() + ": " + now);
                    shown = now;
                }
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(10);
                    quiet++;
                } else {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                    quiet = 0;
                }
            }
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
    }

    private static String show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        String text = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += show(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }
}
