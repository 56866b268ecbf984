/*
 * Static helpers that format the current date and time for the device zone or a named zone,
 * download URL bodies as strings, parse location JSON of several shapes into [name, latitude,
 * longitude] string triples or ItemWeatherLocation lists, and map numeric condition codes to
 * labels. A failed download returns an empty string; passing that to a parser makes the JSONObject
 * constructor throw JSONException, which the parsers turn into null, "" or an empty list. The
 * condition-code methods share WeatherUtils.parseIntSafe and treat its NO_VALUE result as "no
 * code".
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.text.format.DateFormat;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherDataUtils {
    static private ItemWeatherLocation currentLocation;

    /**
     * Plain int constants 0 to 3; fields of an interface are implicitly public, static and final,
     * so callers read them as ResultCodes.CODE_ONE and so on.
     */
    public interface ResultCodes {
        int CODE_ZERO = 0;
        int CODE_ONE = 1;
        int CODE_TWO = 2;
        int CODE_THREE = 3;
    }

    /**
     * Uses the default zone and locale: day-name abbreviation, a dot, then month/day/four-digit
     * year.
     */
    public static String getCurrentDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE.MM/dd/yyyy");

        Calendar calendar = Calendar.getInstance();

        Date date = calendar.getTime();

        return sdf.format(date);
    }

    /**
     * timestamp is epoch milliseconds; SimpleDateFormat.format accepts a Number and treats it as
     * millis. This pattern puts the day before the month, unlike the month-first patterns
     * elsewhere in this class.
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
        return sdf.format(timestamp);
    }

    /**
     * 24-hour hours and minutes for now, in the device's default zone.
     */
    public static String getCurrentTimeString() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return sdf.format(date);
    }

    /**
     * DateTimeZone.forID throws IllegalArgumentException for an unknown zone id, and this method
     * lets it propagate to the caller.
     */
    public static String getDateTimeInZone(String zone) {
        return new DateTime().withZone(DateTimeZone.forID(zone)).toString("EEE.MM/dd/yyyy HH:mm");
    }

    /**
     * Both strings come from one DateTime, so the date and time describe the same instant even
     * across midnight; an unknown zone id or any other failure returns null instead of throwing.
     */
    public static String[] getDateAndTimeInZone(String zone) {
        String[] strings = new String[2];
        try {
            DateTime dateTime = new DateTime().withZone(DateTimeZone.forID(zone));
            strings[0] = dateTime.toString("EEE.MM/dd/yyyy");
            strings[1] = dateTime.toString("HH:mm");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return strings;
    }

    /**
     * millis must be a decimal string of epoch milliseconds; Long.parseLong throws
     * NumberFormatException on other text, which is not caught here, and the result uses the
     * default zone.
     */
    public static String formatMillisString(String millis) {
        String pattern = "MM/dd/yyyy HH:mm";
        return DateFormat.format(pattern, new Date(Long.parseLong(millis))).toString();
    }

    /**
     * Works like downloadUrl, but timeoutMillis bounds both the connect and each read;
     * HttpURLConnection treats 0 as no timeout and throws on a negative value, and that exception
     * is caught below, so the result is "".
     */
    public static String downloadWithTimeout(String urlString, final int timeoutMillis) {
        Log.d("tag1", "activity_main: " + urlString);
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(timeoutMillis);
            conn.setConnectTimeout(timeoutMillis);
            InputStreamReader isReader = new InputStreamReader(conn.getInputStream());
            int count;
            char[] charBuffer = new char[3000];
            while ((count = isReader.read(charBuffer)) != -1) {
                response.append(charBuffer, 0, count);
            }
            conn.disconnect();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.toString();
    }

    /**
     * No timeouts are set, so the platform defaults for connect and read apply.
     */
    public static String downloadUrl(String urlString) {
        Log.d("tag1", "activity_main: " + urlString);
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStreamReader isReader = new InputStreamReader(conn.getInputStream());
            int count;
            char[] charBuffer = new char[3000];
            while ((count = isReader.read(charBuffer)) != -1) {
                response.append(charBuffer, 0, count);
            }
            conn.disconnect();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.toString();
    }

    /**
     * Any missing key throws JSONException and the method returns null, never a partial array.
     * getString turns numbers into text, so
     * {"region_name":"R","city":"C","country_name":"K","latitude":1.5,"longitude":2} gives ["R, C,
     * K", "1.5", "2"]; the region comes before the city.
     */
    public static String[] parseIpLocation(String ipInfoObject) {
        String cityName;
        String latitude;
        String longitude;
        String[] array = new String[3];
        try {
            JSONObject object = new JSONObject(ipInfoObject);
            cityName = object.getString("region_name");
            cityName += ", ";
            cityName += object.getString("city");
            cityName += ", ";
            cityName += object.getString("country_name");
            latitude = object.getString("latitude");
            longitude = object.getString("longitude");
            array[0] = cityName;
            array[1] = latitude;
            array[2] = longitude;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return array;
    }

    /**
     * Expects flat keys city, country, lat and lon; for example
     * {"city":"C","country":"K","lat":1,"lon":2} gives ["C, K", "1", "2"], and null if any key is
     * absent or the text is not a JSON object.
     */
    public static String[] parseCityLocation(String cityJson) {
        String cityName;
        String country;
        String latitude;
        String longitude;
        String[] array = new String[3];
        try {
            JSONObject object = new JSONObject(cityJson);
            cityName = object.getString("city");
            country = object.getString("country");
            cityName += ", ";
            cityName += country;
            latitude = object.getString("lat");
            longitude = object.getString("lon");
            array[0] = cityName;
            array[1] = latitude;
            array[2] = longitude;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return array;
    }

    /**
     * Same triple as parseCityLocation, but read from a nested "location" object and using
     * country_name for the country; a missing "location" or inner key returns null.
     */
    public static String[] parseLocationObject(String response) {
        String cityName;
        String country;
        String latitude;
        String longitude;
        String[] array = new String[3];
        try {
            JSONObject object = new JSONObject(response);
            JSONObject locationObject = object.getJSONObject("location");
            cityName = locationObject.getString("city");
            country = locationObject.getString("country_name");
            cityName += ", ";
            cityName += country;
            latitude = locationObject.getString("lat");
            longitude = locationObject.getString("lon");
            array[0] = cityName;
            array[1] = latitude;
            array[2] = longitude;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return array;
    }

    /**
     * Only the first element of "results" is used; an empty array makes getJSONObject(0) throw, so
     * the method returns "" just as it does for any other parse error.
     */
    public static String parseFormattedAddress(String response) {
        String address = "";
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("results");
            JSONObject object = array.getJSONObject(0);
            address = object.getString("formatted_address");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Reads the top-level "RESULTS" array. A JSONException partway through stops the loop but
     * keeps the entries already added, so the list can be partial. A non-numeric lat or lon throws
     * NumberFormatException, which is not caught here.
     */
    public static ArrayList<ItemWeatherLocation> parseLocationList(String locationList) {
        ArrayList<ItemWeatherLocation> resultsList = new ArrayList<>();
        try {
            JSONObject responseObject = new JSONObject(locationList);
            JSONArray jsonArray = responseObject.getJSONArray("RESULTS");
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject listItem = jsonArray.getJSONObject(i);

                // The replacements run from longest to shortest so ", (null)" and ",(null)" are
                // stripped with their comma before the bare "(null)" and "null" passes. Reversing
                // them would leave stray commas behind. The last pass removes "null" only as a
                // whole word, so a real name that contains it keeps its letters.
                String format = listItem.getString("name");
                // For example, "Springfield,(null)" becomes "Springfield" here, and "Springfield,
                // (null), Texas" becomes "Springfield, Texas" on the next line.
                format = format.replace(",(null)", "");
                format = format.replace(", (null)", "");
                format = format.replace("(null)", "");
                format = format.replaceAll("\\bnull\\b", "");

                ItemWeatherLocation location =
                        new ItemWeatherLocation(format,
                                Double.parseDouble(listItem.getString("lat")),
                                Double.parseDouble(listItem.getString("lon")));

                // -9999 marks an entry without usable coordinates
                if (Double.parseDouble(listItem.getString("lat")) != -9999 &&
                        Double.parseDouble(listItem.getString("lon")) != -9999) {
                    // The entry is kept only when neither coordinate equals -9999, and kept
                    // entries keep the order of RESULTS.
                    resultsList.add(location);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultsList;
    }

    /**
     * These values match the "Thunderstorm" (15) and "Chance of a Thunderstorm" (14) labels in
     * getConditionText.
     */
    private static final int THUNDERSTORM_CODE = 15;
    private static final int CHANCE_THUNDERSTORM_CODE = 14;

    /**
     * Returns true only for codes 14 and 15. The string goes through WeatherUtils.parseIntSafe, so
     * input such as "15" counts and text that fails to parse does not.
     */
    public static boolean isThunderstormCode(String code) {
        int intCode = WeatherUtils.parseIntSafe(code);
        // NO_VALUE is the value this code treats as a failed parse of the code string, so unparseable
        // input is reported as no thunderstorm.
        if (intCode == WeatherUtils.NO_VALUE) {
            return false;
        } else if (intCode == CHANCE_THUNDERSTORM_CODE ||
                intCode == THUNDERSTORM_CODE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns "" for a code that fails to parse, and also for any parsed value outside 1 to 24,
     * such as 0 or 25, since no case matches and result keeps its initial "".
     */
    public static String getConditionText(String code) {
        String result = "";
        int intCode = WeatherUtils.parseIntSafe(code);
        if (intCode == WeatherUtils.NO_VALUE) {
            return "";
        }

        // Each case sets result and breaks, so exactly one label is chosen for codes 1 to 24 and
        // none falls through into the next case.
        switch (intCode) {
            case 1:
                result = "Clear";
                break;
            case 2:
                result = "Partly Cloudy";
                break;
            case 3:
                result = "Mostly Cloudy";
                break;
            case 4:
                result = "Cloudy";
                break;
            case 5:
                result = "Hazy";
                break;
            case 6:
                result = "Foggy";
                break;
            case 7:
                result = "Very Hot";
                break;
            case 8:
                result = "Very Cold";
                break;
            case 9:
                result = "Blowing Snow";
                break;
            case 10:
                result = "Chance of Showers";
                break;
            case 11:
                result = "Showers";
                break;
            case 12:
                result = "Chance of Rain";
                break;
            case 13:
                result = "Rain";
                break;
            case 14:
                result = "Chance of a Thunderstorm";
                break;
            case 15:
                result = "Thunderstorm";
                break;
            case 16:
                result = "Flurries";
                break;
            case 17:
                result = "OMITTED";
                break;
            case 18:
                result = "Chance of Snow Showers";
                break;
            case 19:
                result = "Snow Showers";
                break;
            case 20:
                result = "Chance of Snow";
                break;
            case 21:
                result = "Snow";
                break;
            case 22:
                result = "Chace of Ice Pellets";
                break;
            case 23:
                result = "Ice Pellets";
                break;
            case 24:
                result = "Blizzard";
                break;
        }

        return result;
    }
}
