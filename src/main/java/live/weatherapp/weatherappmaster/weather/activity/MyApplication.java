/*
 * Runs once per process, before activities, services or receivers are created, and initializes
 * AppPreferences and Joda-Time's Android support.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.app.Application;

import net.danlew.android.joda.JodaTimeAndroid;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
            AppPreferences.init(getApplicationContext(), true);

        JodaTimeAndroid.init(this);
    }
}
