/*
 * Holds the string constants shared by WeatherInfoLoader, which fills its maps with them, and
 * WeatherViewUpdater, which reads those maps and finds text views by them. Fields of an interface
 * are implicitly public, static and final, so the nested groups act as plain constant holders.
 */
package live.weatherapp.weatherappmaster.weather.activity;

public interface WeatherKeys {

    /**
     * Each value equals the JSON field name read from current_observation, so a map key and its
     * source field share a name.
     */
    interface CurrentConditionKeys {


        // temperature in Celsius and Fahrenheit
        // wind direction and wind speed in Mph, Kph
        // pressure in inches and millibars
        public static final String tempCKey = "temp_c";
        public static final String tempFKey = "temp_f";
        public static final String windDirKey = "wind_dir";
        public static final String windMphKey = "wind_mph";
        public static final String weatherKey = "weather";
        public static final String relativeHumidityKey = "relative_humidity";
        public static final String precipTodayInKey = "precip_today_in";
        public static final String precipTodayMetricKey = "precip_today_metric";
        public static final String windChillFKey = "windchill_f";
        public static final String windChillCKey = "windchill_c";
        public static final String dewPointFKey = "dewpoint_f";
        public static final String dewPointCKey = "dewpoint_c";
        public static final String pressureInKey = "pressure_in";
        public static final String pressureMbKey = "pressure_mb";
        public static final String iconUrlKey = "icon_url";
        public static final String windKphKey = "wind_kph";
    }

    /**
     * WeatherViewUpdater reads the high and low values through the literals "high_celsius",
     * "high_fahrenheit", "low_celsius" and "low_fahrenheit", so those four values must change only
     * together with those lookups.
     */
    interface DailyForecastKeys {

        public static final String dayKey = "day";
        public static final String monthKey = "month";
        public static final String weekdayShortKey = "weekday_short";
        public static final String tzLongKey = "tz_long";
        public static final String highCelsiusKey = "high_celsius";
        public static final String highFahrenheitKey = "high_fahrenheit";
        public static final String lowCelsiusKey = "low_celsius";
        public static final String lowFahrenheitKey = "low_fahrenheit";
        public static final String iconUrlKey = "icon_url";
        public static final String aveHumidityKey = "avehumidity";
        public static final String qpfInKey = "qpf_in";
        public static final String qpfMmKey = "qpf_mm";
        public static final String windMphKey = "wind_mph";
        /**
         * Holds the average wind direction from avewind, not a speed.
         */
        public static final String windKey = "wind";
        public static final String conditionsKey = "conditions";
        public static final String windKphKey = "wind_kph";

    }

    /**
     * minuteKey holds FCTTIME's min field, and buildHourlyItems joins the hour and minute values
     * with a colon.
     */
    interface HourlyForecastKeys {


        public static final String hourKey = "hour";
        public static final String minuteKey = "min";
        public static final String tempMetricKey = "temp_metric";
        public static final String tempEnglishKey = "temp_english";
        public static final String iconUrlKey = "icon_url";
        public static final String humidityKey = "humidity";
        public static final String windChillEnglishKey = "windchill_english";
        public static final String windChillMetricKey = "windchill_metric";
        public static final String popKey = "pop";
        public static final String dewPointEnglishKey = "dewpoint_english";
        public static final String dewPointMetricKey = "dewpoint_metric";
        public static final String skyKey = "sky";
        public static final String mslpEnglishKey = "mslp_english";
        public static final String mslpMetricKey = "mslp_metric";
        public static final String dirKey = "dir";
        public static final String mdayKey = "mday";
        public static final String monKey = "mon";
        public static final String fctCodeKey = "fctcode";
        public static final String conditionKey = "condition";

    }

    /**
     * Hour and minute are stored apart; WeatherViewUpdater joins each pair as hour, colon, minute.
     */
    interface SunTimeKeys {

        public static final String sunriseHourKey = "sunrise_hour";
        public static final String sunriseMinuteKey = "sunrise_minute";
        public static final String sunsetHourKey = "sunset_hour";
        public static final String sunsetMinuteKey = "sunset_minute";

    }

    /**
     * The separator joins wind direction and speed, e.g. "NW | 19 kph"; each suffix begins with a
     * space so it can be appended straight after a number.
     */
    interface UnitStrings {

        // Signs and unit suffixes appended to the displayed values
        public static final String degreeSign = (char) 0x00B0+"";
        public static final String percentSign = "%";
        public static final String mphSuffix = " mph";
        public static final String kphSuffix = " kph";
        public static final String separator = " | ";
        public static final String mmSuffix = " mm";
        public static final String inchSuffix = " in";
        public static final String mbarSuffix = " mbar";

    }

    /**
     * These are not Android resource ids, and each value must differ from the others, since
     * mapViews would let a later view replace an earlier one under a repeated value.
     */
    interface ViewIds {

        // String keys under which the text views are mapped
        public static final String tempView = "tv_temp";
        public static final String windView = "tv_wind";
        public static final String weatherStatusView = "tv_weather_status";
        public static final String humidityView = "tv_humidity";
        public static final String precipView = "tv_precip";
        public static final String windChillView = "tv_wind_chill";
        public static final String dewPointView = "tv_dew_point";
        public static final String pressureView = "tv_pressure";
        public static final String maxTempView = "tv_temp_max";
        /**
         * Filled with the low temperature.
         */
        public static final String minTempView = "tv_wind_dir";
        /**
         * updateWeatherViews fills time and date only when both of these keys are mapped.
         */
        public static final String timeView = "tv_time";
        public static final String dateView = "tv_date";
        public static final String sunriseView = "tv_sunrise";
        public static final String sunsetView = "tv_sunset";

    }

}
