package live.weatherapp.weatherappmaster.weather.models;

/**
 * The last weather of location 0 as the home-screen widget shows it; text fields start empty.
 */
public class ItemWeatherWidget {

    private String name = "";
    private String date = "";
    private double latitude;
    private double longtitude;
    private String maxTemp = "";
    private String minTemp = "";
    private String temp = "";
    private String time = "";
    private String weatherIcon = "";
    private String weatherStatus = "";
    private String wind = "";

    /**
     * Every text starts empty and both coordinates start at 0. PredictReceiver calls contains on
     * the icon url, and the empty default keeps that call from throwing; an empty url leaves the
     * layout's own icon.
     */
    public ItemWeatherWidget() {
    }

    /**
     * Arguments are stored unchecked, so a null passed here replaces the empty default. Ten of the
     * eleven are Strings: two swapped texts still compile and end up in the wrong field.
     */
    public ItemWeatherWidget(String name, String date, double latitude, double longtitude,
                             String maxTemp, String minTemp, String temp, String time,
                             String weatherIcon, String weatherStatus, String wind) {
        this.name = name;
        this.date = date;
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        this.temp = temp;
        this.time = time;
        this.weatherIcon = weatherIcon;
        this.weatherStatus = weatherStatus;
        this.wind = wind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public String getWeatherStatus() {
        return weatherStatus;
    }

    public void setWeatherStatus(String weatherStatus) {
        this.weatherStatus = weatherStatus;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }
}
