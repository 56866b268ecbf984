/*
 * Runs an IP-based location lookup off the UI thread. The response is parsed into name, latitude
 * and longitude, and the result goes to the callback on the UI thread.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;
import android.os.AsyncTask;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;

/**
 * Finds where the phone is from its IP address; reports null when the lookup fails.
 */
public class LocationSearchTask extends AsyncTask<Void, Void, ItemWeatherLocation> {

    private Context context;
    private String unit;
    private LocationSearchCallback callback = null;

    public interface LocationSearchCallback {
        void onLocationFound(ItemWeatherLocation location);
    }

    public LocationSearchTask(Context context, String unit) {
        this.context = context;
        this.unit = unit;
    }

    /**
     * Returns this so the callback can be chained before execute; with no callback, the result is
     * dropped.
     */
    public LocationSearchTask setCallback(LocationSearchCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected ItemWeatherLocation doInBackground(Void... params) {
        // The parser's array is read as name, latitude, longitude; a null array means the response
        // could not be parsed.
        String[] place = WeatherDataUtils.parseIpLocation(
                UrlFetcher.fetchUrl(context.getString(R.string.api_ip_location)));
        if (place == null) {
            return null;
        }
        try {
            // Coordinates arrive as text, so a value such as "abc" throws here and yields null
            // instead of a location.
            return new ItemWeatherLocation(place[0], Double.parseDouble(place[1]), Double.parseDouble(place[2]));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ItemWeatherLocation location) {
        // Runs on the UI thread and passes on null results as well, so the callback must handle a
        // failed lookup.
        if (callback != null) {
            callback.onLocationFound(location);
        }
    }
}
