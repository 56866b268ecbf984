/*
 * Collects shared request codes, timings, limits and string keys as interface fields. Interface
 * fields are implicitly public, static and final, so every class that implements or names this
 * interface sees one set of values.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import java.util.HashMap;

public interface WeatherConstants {


    /**
     * The field is final, so the map reference cannot change, but its entries can. It is one map
     * shared by everyone who uses the interface.
     */
    HashMap<Integer, String> constantsMap = new HashMap<>();

    /**
     * The request codes 116, 117, 258, 1234, 1993 and 1994 differ from each other, so a handler
     * that compares them can tell which request returned.
     */
    int REQUEST_CODE_GPS_SETTINGS = 116;

    int REQUEST_CODE_NETWORK_SETTINGS = 117;


    int REQUEST_CODE_1993 = 1993;

    int REQUEST_CODE_1994 = 1994;

    /**
     * 30000 ms is 30 seconds.
     */
    long DEFAULT_TIMEOUT_MS = 30000;

    long DEFAULT_DELAY_MS = 800;


    /**
     * 60 * 1000 = 60000 ms, one minute.
     */
    int UPDATE_INTERVAL_MS = 60 * 1000;


    int DEFAULT_CODE_414 = 414;

    int REQUEST_CODE_EDIT_LOCATION = 258;

    int DEFAULT_LIMIT = 24;


    int REQUEST_CODE_1234 = 1234;


    /**
     * Each key string below matches its own field name.
     */
    String EXTRA_OPTION_LOCK_SCREEN = "EXTRA_OPTION_LOCK_SCREEN";

    String EXTRA_OPTION_NOTIFICATION = "EXTRA_OPTION_NOTIFICATION";

    String EXTRA_OPTION_TEMPERATURE = "EXTRA_OPTION_TEMPERATURE";

    String EXTRA_OPTION_DISTANCE = "EXTRA_OPTION_DISTANCE";

    String EXTRA_OPTION_TIME_FORMAT = "EXTRA_OPTION_TIME_FORMAT";


    String EXTRA_WIDGET = "EXTRA_WIDGET";

    String EXTRA_TAB_INDEX = "EXTRA_TAB_INDEX";

    String EXTRA_LAST_UPDATED = "EXTRA_LAST_UPDATED";

    String EXTRA_LOCATION_POS = "EXTRA_LOCATION_POS";

    String EXTRA_APP_KILLED = "EXTRA_APP_KILLED";

    String EXTRA_WEATHER_ICON_URL = "EXTRA_WEATHER_ICON_URL";

    String EXTRA_LIST_LOC = "EXTRA_LIST_LOC";

    String EXTRA_TAB_ITEM_WEATHER_LOCATION = "EXTRA_TAB_ITEM_WEATHER_LOCATION";

    String EXTRA_LIST_ITEM_EDIT_LOCATION = "EXTRA_LIST_ITEM_EDIT_LOCATION";

    String EXTRA_ITEM_WEATHER_LOCATION_EDITED = "EXTRA_ITEM_WEATHER_LOCATION_EDITED";

    String EXTRA_NAME_CURRENT_LOCATION = "EXTRA_NAME_CURRENT_LOCATION";


    String PREFIX_LOCATION = "PREFIX_LOCATION";


    String EXTRA_WEATHERLY_ID = "EXTRA_WEATHERLY_ID";


    /**
     * Equals the platform's connectivity-change broadcast action string.
     */
    String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";


    String ACTION_LOCKSCREEN_SERVICE = "ACTION_LOCKSCREEN_SERVICE";

    String ACTION_RELOAD_NOTIFICATION = "ACTION_RELOAD_NOTIFICATION";


    /**
     * These two are String values, not int codes like the request codes above.
     */
    String REQUEST_CODE_NOTIFIER = "REQUEST_CODE_NOTIFIER";

    String REQUEST_CODE_NOTIFIER_THUNDERSTORMS = "REQUEST_CODE_NOTIFIER_THUNDERSTORMS";

    String EXTRA_LAST_THUNDERSTORMS_HOUR = "EXTRA_LAST_THUNDERSTORMS_HOUR";

}
