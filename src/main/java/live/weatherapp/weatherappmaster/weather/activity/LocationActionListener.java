/*
 * Callbacks for reporting changed page positions, passed as varargs, and a single changed
 * location.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;

public interface LocationActionListener {

    void onPositionsChanged(int... positions);

    void onLocationChanged(ItemWeatherLocation itemWeatherLocation);
}
