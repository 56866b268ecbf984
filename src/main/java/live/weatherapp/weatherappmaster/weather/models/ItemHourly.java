package live.weatherapp.weatherappmaster.weather.models;

/**
 * One row of the hourly strip: time, icon url and temperature text.
 */
public class ItemHourly {

    private String hourly;
    private String weatherIcon;
    private String temp;

    /**
     * Set once and never changed: the row shows these three texts exactly as passed, null
     * included.
     */
    public ItemHourly(String hourly, String weatherIcon, String temp) {
        this.hourly = hourly;
        this.weatherIcon = weatherIcon;
        this.temp = temp;
    }

    public String getHourly() {
        return hourly;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public String getTemp() {
        return temp;
    }
}
