/*
 * Shows one location's hourly forecast in a vertical list. newInstance puts the name and hours in
 * the arguments. The view builds one ItemWeatherly per hour in order, using the unit options in
 * effect at that time.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherly;

/**
 * The hourly details of one page, added over the main screen so that Back closes it.
 */
public class WeatherFragment extends BaseFragment {

    private static final String EXTRA_NAME = "EXTRA_NAME_CURRENT_LOCATION";
    private static final String EXTRA_HOURLY = "EXTRA_WEATHERLY_ID";

    /**
     * Copies the hours into an ArrayList, which is Serializable like HashMap, so the whole list
     * can be stored with putSerializable in the arguments Bundle.
     */
    public static WeatherFragment newInstance(String name, List<HashMap<String, String>> hourly) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle data = new Bundle();
        data.putString(EXTRA_NAME, name);
        data.putSerializable(EXTRA_HOURLY, new ArrayList<HashMap<String, String>>(hourly));
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather, container, false);
        ((TextView) view.findViewById(R.id.tv_weatherly_title)).setText(getArguments().getString(EXTRA_NAME));
        // The unchecked cast depends on newInstance having stored a list of string maps under this
        // key.
        List<HashMap<String, String>> hourly = (List<HashMap<String, String>>) getArguments().getSerializable(EXTRA_HOURLY);
        List<ItemWeatherly> items = new ArrayList<>();
        for (HashMap<String, String> hour : hourly) {
            items.add(buildItem(hour));
        }
        RecyclerView list = (RecyclerView) view.findViewById(R.id.rv_weatherly);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new WeatherlyAdapter(activity, items));
        return view;
    }

    /**
     * One hour in the current units; the distance option picks the same fields as
     * WeatherViewUpdater does.
     */
    static ItemWeatherly buildItem(HashMap<String, String> hour) {
        // Units are read when the item is built, so a list opened after a unit change shows the
        // new units, while an open one keeps the old ones.
        boolean celsius = WeatherUtils.UnitOptions.useCelsius;
        String degree = WeatherKeys.UnitStrings.degreeSign;
        // Hour and minute fields are joined, for example "14" and "05" give "14:05"; in 12-hour
        // mode WeatherUtils.formatTime reformats that text.
        String time = hour.get(WeatherKeys.HourlyForecastKeys.hourKey) + ":" + hour.get(WeatherKeys.HourlyForecastKeys.minuteKey);
        if (!WeatherUtils.UnitOptions.use24HourFormat) {
            time = WeatherUtils.formatTime(time);
        }
        String pressure = WeatherUtils.UnitOptions.useKilometers
                ? hour.get(WeatherKeys.HourlyForecastKeys.mslpMetricKey) + WeatherKeys.UnitStrings.mbarSuffix
                : hour.get(WeatherKeys.HourlyForecastKeys.mslpEnglishKey) + WeatherKeys.UnitStrings.inchSuffix;
        // The temperature, dew point and wind chill fields each pick the metric or English value
        // by useCelsius and add the degree sign; humidity, precipitation chance and sky take a
        // percent sign.
        return new ItemWeatherly(time,
                hour.get(celsius ? WeatherKeys.HourlyForecastKeys.tempMetricKey : WeatherKeys.HourlyForecastKeys.tempEnglishKey) + degree,
                hour.get(WeatherKeys.HourlyForecastKeys.iconUrlKey),
                hour.get(WeatherKeys.HourlyForecastKeys.humidityKey) + WeatherKeys.UnitStrings.percentSign,
                hour.get(celsius ? WeatherKeys.HourlyForecastKeys.dewPointMetricKey : WeatherKeys.HourlyForecastKeys.dewPointEnglishKey) + degree,
                hour.get(WeatherKeys.HourlyForecastKeys.popKey) + WeatherKeys.UnitStrings.percentSign,
                hour.get(WeatherKeys.HourlyForecastKeys.skyKey) + WeatherKeys.UnitStrings.percentSign,
                hour.get(celsius ? WeatherKeys.HourlyForecastKeys.windChillMetricKey : WeatherKeys.HourlyForecastKeys.windChillEnglishKey) + degree,
                pressure,
                null,
                hour.get(WeatherKeys.HourlyForecastKeys.dirKey));
    }
}
