/*
 * Keeps one process-wide map from string tags to location callbacks. getInstance creates the
 * shared instance lazily on first use. register replaces any callback already stored under the
 * same tag, and getListener returns null for a tag that was never registered or has been
 * unregistered.
 */
package live.weatherapp.weatherappmaster.weather.service;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry {

    private static ComponentRegistry instance;
    private Map<String, WeatherService.LocationCallback> listeners = new HashMap<>();

    public static ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
        }
        return instance;
    }

    public WeatherService.LocationCallback getListener(String tag) {
        return listeners.get(tag);
    }

    public void register(WeatherService.LocationCallback callback, String tag) {
        listeners.put(tag, callback);
    }

    public void unregister(String tag) {
        listeners.remove(tag);
    }

}
