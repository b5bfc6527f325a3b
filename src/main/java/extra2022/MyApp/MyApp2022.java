/*
 * The application class. Before any activity starts, it stores the application context and package
 * name in AppUtils. It also counts started activities so it can tell GameApp when the whole app
 * goes to the background.
 */
package extra2022.MyApp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talrinia.common.GameApp;
import com.talrinia.turboforce.AppUtils;

public class MyApp2022 extends Application {

    // activities started and not yet stopped; 0 means the app is in the background
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // getResourceId and the preference helpers read this context, so it must be set before any
        // activity is created.
        AppUtils.context = getApplicationContext();
        AppUtils.pckname = getPackageName();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {
                // When one screen opens another, the new activity starts before the old one stops.
                // The count therefore stays above 0 while moving between screens.
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                // The count reaches 0 only when the last visible activity stops. The activity
                // passed to GameApp is that one.
                if (startedActivities == 0) {
                    GameApp.gameDidEnterBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }
}
