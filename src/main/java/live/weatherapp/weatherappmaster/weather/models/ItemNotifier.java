package live.weatherapp.weatherappmaster.weather.models;

import android.graphics.Bitmap;

/**
 * What the ongoing notification shows for location 0; text fields start empty.
 */
public class ItemNotifier {

    /**
     * Empty rather than null, so a notification built before any weather arrives can use these
     * texts without null checks.
     */
    private String nameLocation = "";
    private String temperature = "";
    private String weatherStatus = "";
    private String weatherUrl = "";
    private String time = "";

    public String getNameLocation() {
        return nameLocation;
    }

    /**
     * The setters store what they get, null included; only the starting values are known to be
     * non-null.
     */
    public void setNameLocation(String nameLocation) {
        this.nameLocation = nameLocation;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWeatherStatus() {
        return weatherStatus;
    }

    public void setWeatherStatus(String weatherStatus) {
        this.weatherStatus = weatherStatus;
    }

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * A downloaded icon; null, so the notification shows the shipped drawable for the url.
     */
    public Bitmap getWeatherIcon() {
        return null;
    }
}
