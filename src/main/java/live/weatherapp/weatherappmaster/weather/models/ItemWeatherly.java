package live.weatherapp.weatherappmaster.weather.models;

/**
 * One hour of the hourly details: time, temperature, icon url and eight detail texts.
 */
public class ItemWeatherly {

    private String gtime;
    private String gtemp;
    private String weatherIcon;
    private String humidity;
    private String dewPoint;
    private String precipitation;
    private String cloudCover;
    private String windChill;
    private String pressure;
    private String windSpeed;
    private String windDirect;

    public ItemWeatherly(String gtime, String gtemp, String weatherIcon, String humidity,
                         String dewPoint, String precipitation, String cloudCover,
                         String windChill, String pressure, String windSpeed, String windDirect) {
        this.gtime = gtime;
        this.gtemp = gtemp;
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

    public String getGtime() {
        return gtime;
    }

    public String getGtemp() {
        return gtemp;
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
