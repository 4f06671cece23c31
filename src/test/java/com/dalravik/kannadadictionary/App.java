package com.dalravik.kannadadictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as its launcher does, with background work run at once, and follows the screens
 * that it opens.
 */
final class App {

    static MainActivity launch(String packageExtra) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (packageExtra != null) {
            intent.putExtra("package", packageExtra);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Launches the app and returns the dashboard that it opens. */
    static DashboardActivity start() {
        launch(null);
        return next(DashboardActivity.class);
    }

    /** Opens the screen that the app started last, which must be of the given type. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
