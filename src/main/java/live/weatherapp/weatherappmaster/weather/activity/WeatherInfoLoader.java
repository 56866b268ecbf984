/*
 * Loads weather for one location and one tab as an AsyncTask: loadWeather runs in doInBackground,
 * reads the tab's cache file and/or fetches the API response, and parseWeatherJson splits it into
 * current conditions, daily forecast, hourly forecast and sun times. Each section parser builds
 * string maps keyed by WeatherKeys and hands them to the WeatherInfoListener from the background
 * thread, while onLoadFinished is called later from onPostExecute on the main thread. When both
 * cached and fresh data are parsed, each section callback fires twice, cached data first. Good
 * responses are kept in per-tab cache files so a later run can show them before fetching.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask instance can be executed only once, so each load needs a new WeatherInfoLoader.
 */
public class WeatherInfoLoader extends AsyncTask<String, Void, Void> {


    private Context context;
    private ItemWeatherLocation location = null;
    private WeatherInfoListener listener = null;

    /**
     * Both values are read once in the constructor; localeCode comes from
     * LocaleCodes.getLocaleCode, which answers "EN" unless LocaleCodes.init ran before this loader
     * was built.
     */
    private String apiKey;
    private String localeCode;

    /**
     * Selects the cache file and the last-updated preference key, and is passed back in every
     * callback so the receiver can tell tabs apart.
     */
    private int tabIndex = 0;
    /**
     * True skips the network only when a cache file already exists; false always fetches, after
     * showing any cache, and makes finishLoading store the update time.
     */
    private boolean refresh = true;

    /**
     * The section callbacks are called from loadWeather, so they run on the background thread when
     * the task is executed; only onLoadFinished runs from onPostExecute.
     */
    public interface WeatherInfoListener {


        public void onCurrentConditions(HashMap<String, String> currentConditions, int tabIndex);

        /**
         * Gets the first day's map before the full daily list, and still gets it if a later day
         * fails to parse.
         */
        public void onTodayForecast(HashMap<String, String> todayForecast, int tabIndex);

        public void onHourlyForecast(List<HashMap<String, String>> hourForecast, int tabIndex);

        public void onDailyForecast(List<HashMap<String, String>> dailyForecast, int tabIndex);

        public void onSunTimes(HashMap<String, String> sunTimes, int tabIndex);


        public void onLoadFinished(ItemWeatherLocation loc, int tabIndex, Context context);



    }



    public WeatherInfoLoader(Context context, ItemWeatherLocation loc, boolean refresh, int tabIndex) {
        this.context = context;
        this.location = loc;
        this.apiKey = context.getResources().getString(R.string.api_key);
        this.localeCode = LocaleCodes.getLocaleCode(context);
        this.tabIndex = tabIndex;
        this.refresh = refresh;
    }

    @Override
    protected Void doInBackground(String... params) {
        return loadWeather(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finishLoading(aVoid);
    }

    /**
     * Returns this for chaining; set it before executing, because the parse callbacks read the
     * field on the background thread and deliver nothing while it is null.
     */
    public WeatherInfoLoader setListener(WeatherInfoListener wiListener) {
        this.listener = wiListener;
        return this;
    }

    protected Void loadWeather(String... strings) {

        File cacheFile;
        // Tab 0 uses LoadWeatherInfoAsync.json and any other tab n uses
        // LoadWeatherInfoAsync_tab_n.json, e.g. tab 2 gives LoadWeatherInfoAsync_tab_2.json.
        if(tabIndex != 0){
            cacheFile = new File(context.getCacheDir(), String.format("LoadWeatherInfoAsync_tab_%d.json", tabIndex));
        }else{
            cacheFile = new File(context.getCacheDir(),"LoadWeatherInfoAsync.json");
        }

        // If there is a cache file, show its data first
        if(cacheFile.exists()){

            String jsonString = FileUtils.readFile(cacheFile.getAbsolutePath());

            // Content of 10 characters or fewer, or a failed read, counts as no data and is not
            // parsed; e.g. "{}" is skipped.
            if(jsonString != null && jsonString.length() > 10){
                parseWeatherJson(jsonString);
            }


            // After the cached data, fresh data is fetched and parsed when refresh is false;
            // fetchConditions overwrites the cache on success, so the listener gets the cached
            // maps and then the new ones.
            if(!refresh){

                // Then fetch the current data
                jsonString = fetchConditions(cacheFile.getAbsolutePath());


                if(jsonString != null && jsonString.length() > 10){
                    parseWeatherJson(jsonString);
                }
            }



        }else{



            // With no cache the network is the only source, and fetchConditions also writes a good
            // response to the cache for the next run.
            String jsonString = fetchConditions(cacheFile.getAbsolutePath());

            if((jsonString == null || jsonString.length() <= 10) && cacheFile.exists()){
                //attempt to read conditions from a cache
                jsonString = FileUtils.readFile(cacheFile.getAbsolutePath());
            }

            if(jsonString != null && jsonString.length() > 10){
                parseWeatherJson(jsonString);
            }



        }

        // The task has no result; data reaches the caller only through the listener.
        return null;
    }
    /**
     * Fetches and returns the response, and writes a good one (longer than 10 characters) to the
     * tab's cache file.
     */
    private String fetchConditions(String cacheFilePath){
        // Url that leads to a string in Json format


        String jsonString = UrlFetcher.fetchUrl(context.getResources().getString(R.string.api_conditions_general, apiKey, localeCode, ""+location.getLatitude(), ""+location.getLongtitude()));
        Log.e("String",jsonString+"::");
        // Only responses over 10 characters are cached, so a failed or short reply never replaces
        // a good cache file; the raw response, null included, is still returned for the caller's
        // own length check.
        if(jsonString != null && jsonString.length() > 10){
            FileUtils.writeFile(cacheFilePath, jsonString);
        }
        return jsonString;
    }


    /////////////////
    //////////// When the Background task is finished
    protected void finishLoading(Void result) {
        // Put the last updated time in the preferences
        if(!refresh){
            // Stored only when refresh is false, under a per-tab key such as EXTRA_LAST_UPDATED_1
            // for tab 1, whether or not the fetch returned usable data.
            AppPreferences.getInstance().putLong("EXTRA_LAST_UPDATED_" + tabIndex, System.currentTimeMillis());
        }
        // Check to make sure the listener is set and if so, trigger the call back to onLoadFinished
        if(this.listener != null){
            // Runs after loadWeather has delivered all section callbacks for this load.
            listener.onLoadFinished(this.location, this.tabIndex, this.context);
        }
    }

    ///////////
    /////// Parsing Helper
    private void parseWeatherJson(String weatherJson) {
        // Each section parser catches its own JSONException and returns an empty result, so this
        // catch only sees the JSONObject constructor or a missing top-level key; such a miss stops
        // the later sections, e.g. without hourly_forecast the current and daily data are
        // delivered but sun times are not.
        try {
            // First create complete object
            JSONObject jsonObject = new JSONObject(weatherJson);

            // Now parse the individual sections
            parseCurrentConditions(jsonObject.getJSONObject("current_observation"));
            parseDailyForecast(jsonObject.getJSONObject("forecast"));
            parseHourlyForecast(jsonObject.getJSONArray("hourly_forecast"));
            parseSunTimes(jsonObject.getJSONObject("sun_phase"));

        } catch (JSONException ex) {
            ex.printStackTrace();
        }



    }


   ////////////
    /////////////


    private HashMap<String, String> parseSunTimes(JSONObject sun_phase) {
        // A missing field, such as no sunset object, throws before the callback, so onSunTimes is
        // skipped and an empty map is returned; hour and minute stay as the API's strings.
        try {
            HashMap<String, String> sunTimesMap = new HashMap<String, String>();
            JSONObject sunriseObject = sun_phase.getJSONObject("sunrise");
            sunTimesMap.put(WeatherKeys.SunTimeKeys.sunriseHourKey,sunriseObject.getString("hour"));
            sunTimesMap.put(WeatherKeys.SunTimeKeys.sunriseMinuteKey,sunriseObject.getString("minute"));

            JSONObject sunsetObject = sun_phase.getJSONObject("sunset");
            sunTimesMap.put(WeatherKeys.SunTimeKeys.sunsetHourKey,sunsetObject.getString("hour"));
            sunTimesMap.put(WeatherKeys.SunTimeKeys.sunsetMinuteKey,sunsetObject.getString("minute"));
            if (listener == null) {
                return sunTimesMap;
            }
            listener.onSunTimes(sunTimesMap, tabIndex);
            return sunTimesMap;
        } catch (JSONException e) {
            e.printStackTrace();}

        return new HashMap<String, String>();

    }


    private HashMap<String, String> parseCurrentConditions(JSONObject current_data) {

        try {
            // Create new hashmap object
            HashMap<String, String> currentConditionMap = new HashMap<String, String>();

            // parseFloatSafe and then a cast to int truncates toward zero, e.g. "21.7" gives 21
            // and "-3.6" gives -3; a result equal to WeatherUtils.NO_VALUE becomes "--".
            int temp_c = (int) WeatherUtils.parseFloatSafe(current_data.getString("temp_c"));
            int temp_f = (int) WeatherUtils.parseFloatSafe(current_data.getString("temp_f"));

            String tempC = temp_c == WeatherUtils.NO_VALUE ? "--" : "" + temp_c;
            String tempF = temp_f == WeatherUtils.NO_VALUE ? "--" : "" + temp_f;
            // Now all the different pairs containing the right key:value mapping for all the data given in the API

            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.tempCKey, tempC);
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.tempFKey, tempF);
            // getString throws on any missing field, which drops the whole map: no callback is
            // made and an empty map is returned even though the temperatures were already parsed.
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.windDirKey, current_data.getString("wind_dir"));
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.windMphKey, current_data.getString("wind_mph"));
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.windKphKey, current_data.getString("wind_kph"));
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.weatherKey, current_data.getString("weather"));
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.relativeHumidityKey, current_data.getString("relative_humidity"));

            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.precipTodayInKey, current_data.getString("precip_today_in"));
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.precipTodayMetricKey, current_data.getString("precip_today_metric"));
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.windChillFKey, current_data.getString("windchill_f"));
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.windChillCKey, current_data.getString("windchill_c"));
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.dewPointFKey, current_data.getString("dewpoint_f"));
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.dewPointCKey, current_data.getString("dewpoint_c"));
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.pressureInKey, current_data.getString("pressure_in"));
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.pressureMbKey, current_data.getString("pressure_mb"));

            // For the icon image to be displayed
            currentConditionMap.put(WeatherKeys.CurrentConditionKeys.iconUrlKey, current_data.getString("icon_url"));

            // Now return the hashmap
            if (listener == null) {
                return currentConditionMap;
            }
            listener.onCurrentConditions(currentConditionMap, tabIndex);
            return currentConditionMap;
        } catch (JSONException e) {e.printStackTrace();}

        return new HashMap<String, String>();
    }



    private ArrayList<HashMap<String, String>> parseHourlyForecast(JSONArray hourly_data) {
        try {
            ArrayList<HashMap<String, String>> hourlyForecast = new ArrayList<HashMap<String, String>>();

            // Keeps the API's order; one element missing a nested object such as FCTTIME or mslp
            // throws out of the loop, so the whole list is dropped and onHourlyForecast is not
            // called.
            for (int i = 0; i < hourly_data.length(); i++) {
                JSONObject jsonObject = hourly_data.getJSONObject(i);

                HashMap<String, String> forecastMap = new HashMap<String, String>();

                // put time
                JSONObject fctimeObject = jsonObject.getJSONObject("FCTTIME");
                forecastMap.put(WeatherKeys.HourlyForecastKeys.hourKey, fctimeObject.getString("hour"));
                forecastMap.put(WeatherKeys.HourlyForecastKeys.minuteKey, fctimeObject.getString("min"));
                forecastMap.put(WeatherKeys.HourlyForecastKeys.mdayKey, fctimeObject.getString("mday"));
                forecastMap.put(WeatherKeys.HourlyForecastKeys.monKey, fctimeObject.getString("mon"));

                // put Temperature
                JSONObject tempObject = jsonObject.getJSONObject("temp");
                forecastMap.put(WeatherKeys.HourlyForecastKeys.tempMetricKey, tempObject.getString  ("metric"));
                forecastMap.put(WeatherKeys.HourlyForecastKeys.tempEnglishKey, tempObject.getString("english"));

                // put iconUrl
                forecastMap.put(WeatherKeys.HourlyForecastKeys.iconUrlKey, jsonObject.getString("icon_url"));

                // put humidity
                forecastMap.put(WeatherKeys.HourlyForecastKeys.humidityKey, jsonObject.getString("humidity"));

                // put Wind Chill
                JSONObject windChillObject = jsonObject.getJSONObject("windchill");
                forecastMap.put(WeatherKeys.HourlyForecastKeys.windChillEnglishKey, windChillObject.getString("english"));
                forecastMap.put(WeatherKeys.HourlyForecastKeys.windChillMetricKey, windChillObject.getString("metric"));

                // put Probability of Percipitation
                forecastMap.put(WeatherKeys.HourlyForecastKeys.popKey, jsonObject.getString("pop"));

                // put Dew Point
                JSONObject dewpointObject = jsonObject.getJSONObject("dewpoint");
                forecastMap.put(WeatherKeys.HourlyForecastKeys.dewPointEnglishKey,dewpointObject.getString("english"));
                forecastMap.put(WeatherKeys.HourlyForecastKeys.dewPointMetricKey,dewpointObject.getString("metric"));

                // put Sky Condition
                forecastMap.put(WeatherKeys.HourlyForecastKeys.skyKey, jsonObject.getString("sky"));

                // put MSLP
                JSONObject mslpObject = jsonObject.getJSONObject("mslp");
                forecastMap.put(WeatherKeys.HourlyForecastKeys.mslpEnglishKey, mslpObject.getString("english"));
                forecastMap.put(WeatherKeys.HourlyForecastKeys.mslpMetricKey, mslpObject.getString("metric"));


                // put wind direction
                JSONObject windObject = jsonObject.getJSONObject("wdir");
                forecastMap.put(WeatherKeys.HourlyForecastKeys.dirKey, windObject.getString("dir"));

                // put Weather Condition code
                forecastMap.put(WeatherKeys.HourlyForecastKeys.fctCodeKey, jsonObject.getString("fctcode"));

                // put Condition
                forecastMap.put(WeatherKeys.HourlyForecastKeys.conditionKey, jsonObject.getString("condition"));

                hourlyForecast.add(forecastMap);
            }

            if (listener == null) {
                return hourlyForecast;
            }
            listener.onHourlyForecast(hourlyForecast, tabIndex);
            return hourlyForecast;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return new ArrayList<HashMap<String, String>>();
    }


    /////
    private ArrayList<HashMap<String, String>> parseDailyForecast(JSONObject dailyObject) {


        try {
            // Days are read from forecast.simpleforecast.forecastday.
            JSONObject forecastData = dailyObject.getJSONObject("simpleforecast");
            JSONArray forecastArray = forecastData.getJSONArray("forecastday");

            ArrayList<HashMap<String, String>> dailyForecast = new ArrayList<HashMap<String, String>>();

            for (int i = 0; i < forecastArray.length(); i++) {
                JSONObject jsonObject = forecastArray.getJSONObject(i);
                HashMap<String, String> forecastMap = new HashMap<String, String>();
                JSONObject dateObject = jsonObject.getJSONObject("date");

                forecastMap.put(WeatherKeys.DailyForecastKeys.dayKey, dateObject.getString("day"));
                forecastMap.put(WeatherKeys.DailyForecastKeys.monthKey, dateObject.getString("month"));
                forecastMap.put(WeatherKeys.DailyForecastKeys.weekdayShortKey, dateObject.getString("weekday_short"));

                // Only the first day carries tz_long, which WeatherViewUpdater uses to show the
                // local time and date.
                if (i == 0) {
                    forecastMap.put(WeatherKeys.DailyForecastKeys.tzLongKey, dateObject.getString("tz_long"));
                }



                JSONObject highObject = jsonObject.getJSONObject("high");
                String celsius = highObject.getString("celsius");
                String fahrenheit = highObject.getString("fahrenheit");


                // When the Celsius high does not parse (parseIntSafe gives NO_VALUE), both high
                // values become "--", Fahrenheit included; the low values are copied unchecked.
                if(WeatherUtils.parseIntSafe(celsius)==WeatherUtils.NO_VALUE){
                    celsius = "--";
                    fahrenheit = "--";
                }
                forecastMap.put(WeatherKeys.DailyForecastKeys.highCelsiusKey, celsius);
                forecastMap.put(WeatherKeys.DailyForecastKeys.highFahrenheitKey, fahrenheit);

                JSONObject lowObject = jsonObject.getJSONObject("low");
                forecastMap.put(WeatherKeys.DailyForecastKeys.lowCelsiusKey, lowObject.getString("celsius"));
                forecastMap.put(WeatherKeys.DailyForecastKeys.lowFahrenheitKey, lowObject.getString("fahrenheit"));

                forecastMap.put(WeatherKeys.DailyForecastKeys.iconUrlKey, jsonObject.getString("icon_url"));

                forecastMap.put(WeatherKeys.DailyForecastKeys.aveHumidityKey, jsonObject.getString("avehumidity"));

                JSONObject qpfObject = jsonObject.getJSONObject("qpf_allday");
                forecastMap.put(WeatherKeys.DailyForecastKeys.qpfInKey, qpfObject.getString("in"));
                forecastMap.put(WeatherKeys.DailyForecastKeys.qpfMmKey, qpfObject.getString("mm"));

                JSONObject windObject = jsonObject.getJSONObject("avewind");
                forecastMap.put(WeatherKeys.DailyForecastKeys.windMphKey, windObject.getString("mph"));
                forecastMap.put(WeatherKeys.DailyForecastKeys.windKphKey, windObject.getString("kph"));
                forecastMap.put(WeatherKeys.DailyForecastKeys.windKey, windObject.getString("dir"));

                forecastMap.put(WeatherKeys.DailyForecastKeys.conditionsKey, jsonObject.getString("conditions"));

                dailyForecast.add(forecastMap);

                // Today's map is sent as soon as it is built, so it is delivered even if a later
                // day throws and the full list is never sent.
                if (i == 0 && listener != null) {
                    listener.onTodayForecast(forecastMap, tabIndex);
                }

            }

            if (listener == null) {
                return dailyForecast;
            }
            listener.onDailyForecast(dailyForecast, tabIndex);
            return dailyForecast;

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return new ArrayList<HashMap<String, String>>();
    }



}
