package live.weatherapp.weatherappmaster.weather.models;

/**
 * One row of the daily list: short weekday, icon url, maximum and minimum texts.
 */
public class ItemDaily {

    private String day;
    private String weatherIcon;
    private String maxTemp;
    private String minTemp;

    /**
     * The four texts are stored as given, with no parsing or checks; a null argument stays null
     * for whatever view shows it.
     */
    public ItemDaily(String day, String weatherIcon, String maxTemp, String minTemp) {
        this.day = day;
        this.weatherIcon = weatherIcon;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
    }

    public String getDay() {
        return day;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }
}
