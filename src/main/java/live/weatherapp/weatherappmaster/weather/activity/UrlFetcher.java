/*
 * Downloads the body of a URL and returns it as one string over HttpURLConnection, logging the URL
 * first. Every exception is printed and swallowed, so a caller gets whatever text was read before
 * the failure, often an empty string, and cannot tell a failure from an empty body.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlFetcher {

    public static String fetchUrl(String urlString) {
        Log.d("tag1", "activity_main: " + urlString);
        StringBuilder response = new StringBuilder();
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is 1000 * 60 = 60,000 ms, or one minute; only the connect phase
            // gets a bound here.
            conn.setConnectTimeout(1000 * 60);
            InputStreamReader isReader = new InputStreamReader(conn.getInputStream());
            int count;
            char[] charBuffer = new char[3000];
            // read fills at most 3000 chars and returns how many it filled, so only that count is
            // appended, which keeps leftovers from an earlier pass out; -1 means end of stream.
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
}
