package live.weatherapp.weatherappmaster.weather.models;

/**
 * One hour of the hourly details: time, temperature, icon url and eight detail texts.
 */
public class ItemWeatherly {

    private String time;
    private String temp;
    private String weatherIcon;
    private String humidity;
    private String dewPoint;
    private String precipitation;
    private String cloudCover;
    private String windChill;
    private String pressure;
    private String windSpeed;
    private String windDirect;

    /**
     * Eleven values in a fixed order: time, temp, icon url, then humidity, dew point,
     * precipitation, cloud cover, wind chill, pressure, wind speed and wind direction. All are
     * Strings, so swapped arguments compile and show a value under the wrong label. Nothing
     * changes after construction.
     */
    public ItemWeatherly(String time, String temp, String weatherIcon, String humidity,
                         String dewPoint, String precipitation, String cloudCover,
                         String windChill, String pressure, String windSpeed, String windDirect) {
        this.time = time;
        this.temp = temp;
        this.weatherIcon = weatherIcon;
        this.humidity = humidity;
        this.dewPoint = dewPoint;
        this.precipitation = precipitation;
        this.cloudCover = cloudCover;
        this.windChill = windChill;
        this.pressure = pressure;
        this.windSpeed = windSpeed;
        this.windDirect = windDirect;
    }

    public String getTime() {
        return time;
    }

    public String getTemp() {
        return temp;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getDewPoint() {
        return dewPoint;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public String getCloudCover() {
        return cloudCover;
    }

    public String getWindChill() {
        return windChill;
    }

    public String getPressure() {
        return pressure;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getWindDirect() {
        return windDirect;
    }
}
