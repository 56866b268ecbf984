/*
 * Turns the string maps produced by WeatherInfoLoader into on-screen text and list items.
 * updateWeatherViews writes one field per view key present in the caller's viewMap, choosing
 * Celsius or Fahrenheit, metric or imperial, and 12- or 24-hour time from WeatherUtils.UnitOptions
 * at call time. buildHourlyItems and buildDailyItems apply the same flags while turning forecast
 * lists into ItemHourly and ItemDaily rows. mapViews builds the viewMap the updater expects, keyed
 * by WeatherKeys.ViewIds.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemDaily;
import live.weatherapp.weatherappmaster.weather.models.ItemHourly;

public class WeatherViewUpdater {


    /**
     * Each block runs only when its view key is in viewMap, so one method serves different
     * screens; a field missing from weatherMap gives null, which string concatenation shows as
     * "null", e.g. "null kph".
     */
    public static void updateWeatherViews(HashMap<String, TextView> viewMap, HashMap<String, String> weatherMap){

        // temperature
        if(viewMap.containsKey(WeatherKeys.ViewIds.tempView) && weatherMap.containsKey(WeatherKeys.CurrentConditionKeys.tempCKey)){
            Log.e("temp1", "1::" + weatherMap.get(WeatherKeys.CurrentConditionKeys.tempCKey)+":"+weatherMap.get(WeatherKeys.CurrentConditionKeys.tempFKey));
            viewMap.get(WeatherKeys.ViewIds.tempView).setText(weatherMap.get(WeatherKeys.CurrentConditionKeys.tempCKey));
        }
        else if(viewMap.containsKey(WeatherKeys.ViewIds.tempView) && weatherMap.containsKey(WeatherKeys.CurrentConditionKeys.tempFKey)){
            Log.e("temp1", "2::" +weatherMap.get(WeatherKeys.CurrentConditionKeys.tempFKey)+":");
            viewMap.get(WeatherKeys.ViewIds.tempView).setText(weatherMap.get(WeatherKeys.CurrentConditionKeys.tempFKey));
        }



        // The temperature is derived from the Fahrenheit value here, overriding whatever was set
        // above; a map with only the Celsius value keeps it in Celsius mode.
        if(viewMap.containsKey(WeatherKeys.ViewIds.tempView)){
            Log.e("cel", weatherMap.get(WeatherKeys.CurrentConditionKeys.tempFKey)+":");

            if (WeatherUtils.UnitOptions.useCelsius && weatherMap.containsKey(WeatherKeys.CurrentConditionKeys.tempFKey)) {
                // Example: tempF "70" gives 5 × (70 − 32) / 9 = 21.1, cast to 21.
                int celsiusTemp = (int) (convertFahrenheitToCelcius(Float.parseFloat(weatherMap.get(WeatherKeys.CurrentConditionKeys.tempFKey))));

                viewMap.get(WeatherKeys.ViewIds.tempView).setText(String.valueOf(celsiusTemp));
            }

            else if (!WeatherUtils.UnitOptions.useCelsius) {
                viewMap.get(WeatherKeys.ViewIds.tempView).setText(weatherMap.get(WeatherKeys.CurrentConditionKeys.tempFKey));
            }

        }

        // wind direction + wind speed
        if(viewMap.containsKey(WeatherKeys.ViewIds.windView)){
            // With wind_dir "NW" and wind_kph "19" in kilometre mode the view shows "NW | 19 kph".
            String suffix = WeatherUtils.UnitOptions.useKilometers ?
                    weatherMap.get(WeatherKeys.CurrentConditionKeys.windKphKey)+WeatherKeys.UnitStrings.kphSuffix : weatherMap.get(WeatherKeys.CurrentConditionKeys.windMphKey)+WeatherKeys.UnitStrings.mphSuffix;
            viewMap.get(WeatherKeys.ViewIds.windView).setText(weatherMap.get(WeatherKeys.CurrentConditionKeys.windDirKey)+ WeatherKeys.UnitStrings.separator+suffix );
        }

        // weather status
        if(viewMap.containsKey(WeatherKeys.ViewIds.weatherStatusView)){
            viewMap.get(WeatherKeys.ViewIds.weatherStatusView).setText(
                    weatherMap.get(WeatherKeys.CurrentConditionKeys.weatherKey));
        }

        // humidity
        if(viewMap.containsKey(WeatherKeys.ViewIds.humidityView)){
            viewMap.get(WeatherKeys.ViewIds.humidityView).setText(weatherMap.get(WeatherKeys.CurrentConditionKeys.relativeHumidityKey));
        }

        // precipitation
        if(viewMap.containsKey(WeatherKeys.ViewIds.precipView)){
            // useKilometers also picks millimetres over inches here, and millibars over inches at
            // the pressure view.
            viewMap.get(WeatherKeys.ViewIds.precipView).setText(WeatherUtils.UnitOptions.useKilometers ? weatherMap.get(WeatherKeys.CurrentConditionKeys.precipTodayMetricKey)+WeatherKeys.UnitStrings.mmSuffix : weatherMap.get(WeatherKeys.CurrentConditionKeys.precipTodayInKey)+WeatherKeys.UnitStrings.inchSuffix);
        }

        // wind chill
        if(viewMap.containsKey(WeatherKeys.ViewIds.windChillView)){
            // Unlike the dew point and high/low views, no degree sign is appended here.
            viewMap.get(WeatherKeys.ViewIds.windChillView).setText(WeatherUtils.UnitOptions.useCelsius ? weatherMap.get(WeatherKeys.CurrentConditionKeys.windChillCKey) : weatherMap.get(WeatherKeys.CurrentConditionKeys.windChillFKey));

        }

        // dew point
        if(viewMap.containsKey(WeatherKeys.ViewIds.dewPointView)){
            CharSequence chillText = new StringBuilder()
                    .append(
                            WeatherUtils.UnitOptions.useCelsius ? weatherMap.get(WeatherKeys.CurrentConditionKeys.dewPointCKey) : weatherMap.get(WeatherKeys.CurrentConditionKeys.dewPointFKey))
                    .append(WeatherKeys.UnitStrings.degreeSign).toString();

            viewMap.get(WeatherKeys.ViewIds.dewPointView).setText(chillText);
        }

        // pressure
        if(viewMap.containsKey(WeatherKeys.ViewIds.pressureView)){
            viewMap.get(WeatherKeys.ViewIds.pressureView).setText(WeatherUtils.UnitOptions.useKilometers ? weatherMap.get(WeatherKeys.CurrentConditionKeys.pressureMbKey)+WeatherKeys.UnitStrings.mbarSuffix : weatherMap.get(WeatherKeys.CurrentConditionKeys.pressureInKey)+WeatherKeys.UnitStrings.inchSuffix);
        }

        // high temperature
        if(viewMap.containsKey(WeatherKeys.ViewIds.maxTempView)){

            // High and low use daily-forecast keys, so these views fill only from a forecast map
            // such as today's; a "--" high becomes "--°".
            CharSequence highTemp = new StringBuilder()
                    .append(
                            WeatherUtils.UnitOptions.useCelsius ? weatherMap.get("high_celsius") : weatherMap.get("high_fahrenheit"))
                    .append(WeatherKeys.UnitStrings.degreeSign).toString();

            viewMap.get(WeatherKeys.ViewIds.maxTempView).setText(highTemp);

        }




        // low temperature
        if(viewMap.containsKey(WeatherKeys.ViewIds.minTempView)){

            CharSequence lowTemp = new StringBuilder()
                    .append(
                            WeatherUtils.UnitOptions.useCelsius ? weatherMap.get("low_celsius") : weatherMap.get("low_fahrenheit"))
                    .append(WeatherKeys.UnitStrings.degreeSign).toString();

            viewMap.get(WeatherKeys.ViewIds.minTempView).setText(lowTemp);
        }

        // time and date
        if(viewMap.containsKey(WeatherKeys.ViewIds.timeView) && viewMap.containsKey(WeatherKeys.ViewIds.dateView)){
            // Index 0 is used as the date and index 1 as the time, for the zone named by tz_long,
            // which only the first daily map carries.
            String[] dateAndTime = WeatherDataUtils.getDateAndTimeInZone(weatherMap.get("tz_long"));

            // Both keys were required above, so this check and the date check always pass.
            if(viewMap.containsKey(WeatherKeys.ViewIds.timeView)){
                if(WeatherUtils.UnitOptions.use24HourFormat){
                    try{
                        String[] timeEls = dateAndTime[1].split(":");
                        // Only a time with exactly two colon-separated parts is shown, e.g.
                        // "14:05" becomes "14 : 05"; any other shape leaves the view unchanged.
                        if(timeEls.length == 2){
                            viewMap.get(WeatherKeys.ViewIds.timeView).setText(timeEls[0]+" : "+timeEls[1]);
                        }
                    }catch(NullPointerException  e) {
                        e.printStackTrace();
                    }
                }else{
                    viewMap.get(WeatherKeys.ViewIds.timeView).setText(
                            WeatherUtils.formatTime(dateAndTime[1]));
                }
            }

            try{
                if(viewMap.containsKey(WeatherKeys.ViewIds.dateView)){

                    viewMap.get(WeatherKeys.ViewIds.dateView).setText(
                            dateAndTime[0]);
                }
            }catch(NullPointerException  e) {
                e.printStackTrace();
            }

        }

        // sunrise
        if(viewMap.containsKey(WeatherKeys.ViewIds.sunriseView)){
            // Built as hour, colon, minute with no padding, e.g. "6" and "42" give "6:42", then
            // passed to formatTime unless 24-hour format is on.
            String sunriseTime = weatherMap.get(WeatherKeys.SunTimeKeys.sunriseHourKey) +":"+weatherMap.get(WeatherKeys.SunTimeKeys.sunriseMinuteKey);

            viewMap.get(WeatherKeys.ViewIds.sunriseView).setText(WeatherUtils.UnitOptions.use24HourFormat ? sunriseTime : WeatherUtils.formatTime(sunriseTime));
        }

        // sunset
        if(viewMap.containsKey(WeatherKeys.ViewIds.sunsetView)){
            String sunsetTime = weatherMap.get(WeatherKeys.SunTimeKeys.sunsetHourKey) +":"+weatherMap.get(WeatherKeys.SunTimeKeys.sunsetMinuteKey);
            viewMap.get(WeatherKeys.ViewIds.sunsetView).setText(WeatherUtils.UnitOptions.use24HourFormat ? sunsetTime : WeatherUtils.formatTime(sunsetTime));
        }

    }




    /**
     * One ItemHourly per map, in list order; the temperature gets a degree sign and the time is
     * hour:min, reformatted by formatTime in 12-hour mode.
     */
    public static List<ItemHourly> buildHourlyItems(List<HashMap<String, String>> data){
        List<ItemHourly> hourlyItems = new ArrayList<ItemHourly>();

        for(int i = 0; i < data.size(); i++){

            HashMap<String, String> weatherMap = data.get(i);
            String time = weatherMap.get(WeatherKeys.HourlyForecastKeys.hourKey)+":"+weatherMap.get(WeatherKeys.HourlyForecastKeys.minuteKey);
            String iconUrl = weatherMap.get(WeatherKeys.HourlyForecastKeys.iconUrlKey);




            String rawTemp = "";

            if(WeatherUtils.UnitOptions.useCelsius){
                rawTemp = weatherMap.get(WeatherKeys.HourlyForecastKeys.tempMetricKey);
            }else{
                rawTemp = weatherMap.get(WeatherKeys.HourlyForecastKeys.tempEnglishKey);
            }
            String tempString = new StringBuilder().append(rawTemp).append(WeatherKeys.UnitStrings.degreeSign).toString();


            if(!WeatherUtils.UnitOptions.use24HourFormat){
                time = WeatherUtils.formatTime(time);
            }

            hourlyItems.add(new ItemHourly(time, iconUrl, tempString));

        }

        return hourlyItems;

    }

    public static List<ItemDaily> buildDailyItems(List<HashMap<String, String>> data){

        List<ItemDaily> dailyItems = new ArrayList<ItemDaily>();
        // Fewer than four days gives an empty list rather than a partial one, and only the first
        // four are used, e.g. ten days give four items.
        if(data.size()<4){
            return dailyItems;
        }

        for(int i = 0; i < 4; i++){

            HashMap<String,String> weatherMap = data.get(i);
            String day = weatherMap.get(WeatherKeys.DailyForecastKeys.weekdayShortKey);
            String iconUrl = weatherMap.get(WeatherKeys.DailyForecastKeys.iconUrlKey);

            String maxRaw = "";
            if(WeatherUtils.UnitOptions.useCelsius){
                maxRaw = weatherMap.get(WeatherKeys.DailyForecastKeys.highCelsiusKey);
            }else{
                maxRaw = weatherMap.get(WeatherKeys.DailyForecastKeys.highFahrenheitKey);
            }
            Log.e("maxxxxxxxx",maxRaw+"::");
            maxRaw = new StringBuilder().append(maxRaw).append(WeatherKeys.UnitStrings.degreeSign).toString();

            String minRaw = "";
            if(WeatherUtils.UnitOptions.useCelsius){
                minRaw = weatherMap.get(WeatherKeys.DailyForecastKeys.lowCelsiusKey);
            }else{
                minRaw = weatherMap.get(WeatherKeys.DailyForecastKeys.lowFahrenheitKey);
            }
            minRaw = new StringBuilder().append(minRaw).append(WeatherKeys.UnitStrings.degreeSign).toString();

            dailyItems.add(new ItemDaily(day, iconUrl, maxRaw, minRaw));

        }

        return dailyItems;

    }

    private static float convertFahrenheitToCelcius(float temp) {
        // Example: 32 gives 0 and 212 gives 100; float maths keeps fractions, which the caller
        // truncates with an int cast.
        return (5 * (temp - 32)) / 9;
    }


    public static void setupMoreLink(Context context, TextView linkText, View.OnClickListener listener){
        linkText.setOnClickListener(listener);
        // The more string is wrapped in u tags and rendered with Html.fromHtml so the link text
        // shows underlined.
        String strUnderline = "<u>"+context.getString(R.string.more)+ "</u>";
        linkText.setText(Html.fromHtml(strUnderline));
    }

    // Maps each string id to the text view at the same position
    public static HashMap<String,TextView> mapViews(HashMap<String, TextView> viewMap,
                                                    String[] stringIds,
                                                    TextView[] textViews){
        // If the array lengths differ nothing is added and the given map is returned unchanged;
        // otherwise the same map is filled in place and returned, with a repeated id keeping its
        // last view.
        if(textViews.length==stringIds.length){
            for(int i = 0; i < textViews.length; i++){
                viewMap.put(stringIds[i], textViews[i]);
            }
        }

        return viewMap;
    }

}
