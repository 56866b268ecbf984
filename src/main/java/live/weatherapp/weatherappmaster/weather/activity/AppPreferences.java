/*
 * Keeps one app-private SharedPreferences store behind a lazily created shared instance, with
 * typed put and get methods keyed by string. init must run before any put, get or remove call,
 * because until then the instance holds no store. init binds the store named after the package
 * and, when not testing, deletes the saved weather location, so each run starts without one.
 * Writes go through apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    /**
     * Created on the first getInstance call and then reused by every static and instance caller.
     */
    private static AppPreferences instance;

    public static final String SEPARATOR = "#";

    public static final String UNDERSCORE = "_";

    public static final  String EXTRA_WEATHER_LOCATION = "EXTRA_WEATHER_LOCATION";
    public static final  String EXTRA_WEATHER_EDIT_LOCATION = "EXTRA_WEATHER_EDIT_LOCATION";

    /**
     * Stays null until init binds the store; every put, get and remove method reads through it.
     */
    private SharedPreferences preferences = null;
    /**
     * Set once init has loaded the preferences, so a later init call does nothing.
     */
    public static boolean initialized = false;
    public static AppPreferences getInstance() {
        if(instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }
    /**
     * Only the first call has any effect, because the flag is set once the store is bound. When
     * testing is true, the stored weather location is kept.
     */
    public static void init(Context context, boolean testing) {
        if(!initialized) {
            // Using the package name as the file name gives one store per app, and MODE_PRIVATE
            // limits access to this app.
            AppPreferences.getInstance().setPreferences(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE));
            initialized = true;
            if (!testing) {
                clearWeatherLocation();
            }

        }
    }
    /**
     * Does nothing when no instance has been created yet.
     */
    public static void clearWeatherLocation() {
        if(instance != null) {

            instance.remove(AppPreferences.EXTRA_WEATHER_LOCATION);

        }
    }
    public AppPreferences() {
    }
    private void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }
    /**
     * Returns defaultValue when the key has never been written or has been removed.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public void remove(String key) {

        preferences.edit().remove(key).apply();
    }

}
