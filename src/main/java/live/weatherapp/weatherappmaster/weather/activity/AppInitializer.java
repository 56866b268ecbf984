package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;

/**
 * App-wide set-up that the main screen asks for before its views.
 */
public class AppInitializer {

    /**
     * Sets up AppPreferences; call it once before the main screen makes its views.
     */
    public static void init(Context context) {
        AppPreferences.init(context, false);
    }
}
