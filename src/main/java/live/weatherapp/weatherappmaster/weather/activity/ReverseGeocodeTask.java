/*
 * Fetches a place name for coordinates off the UI thread and delivers an ItemWeatherLocation to
 * the callback on the UI thread.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;
import android.os.AsyncTask;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;

/**
 * Names the latitude and longitude it is executed with; the name is empty when the lookup fails.
 */
public class ReverseGeocodeTask extends AsyncTask<Double, Void, ItemWeatherLocation> {

    private Context context;
    private GeocodeCallback callback = null;

    public interface GeocodeCallback {
        void onGeocoded(ItemWeatherLocation location);
    }

    public ReverseGeocodeTask(Context context) {
        this.context = context;
    }

    public ReverseGeocodeTask setCallback(GeocodeCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected ItemWeatherLocation doInBackground(Double... latLon) {
        // Expects execute(latitude, longitude); each value is turned into text for the URL, for
        // example 48.2 becomes "48.2".
        String response = UrlFetcher.fetchUrl(context.getString(R.string.api_reverse_geocode, "" + latLon[0], "" + latLon[1]));
        // Always builds a location with the coordinates it was given, so only the name depends on
        // the response.
        return new ItemWeatherLocation(WeatherDataUtils.parseFormattedAddress(response), latLon[0], latLon[1]);
    }

    @Override
    protected void onPostExecute(ItemWeatherLocation location) {
        if (callback != null) {
            callback.onGeocoded(location);
        }
    }
}
