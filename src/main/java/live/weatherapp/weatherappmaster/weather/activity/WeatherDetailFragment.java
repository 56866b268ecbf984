/*
 * Shows the weather for one saved location inside the main screen's pager. Each page registers in
 * ComponentRegistry under a tag made from its tab index, so the service delivers that tab's data
 * to it. Every arriving section is stored in a field and then drawn on the UI thread. refresh
 * redraws the stored sections when the units change. Once the view exists, the page reports to its
 * parent, which then asks the service for the first load.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;
import live.weatherapp.weatherappmaster.weather.service.ComponentRegistry;
import live.weatherapp.weatherappmaster.weather.service.WeatherService;

/**
 * One page of the main screen: the weather of one saved location. It is the service's callback for
 * its tab while its view lives; the callbacks come on a background thread, so the data is kept and
 * shown on the UI thread.
 */
public class WeatherDetailFragment extends BaseFragment implements WeatherService.WeatherCallback {

    /**
     * Fixed from the arguments; it picks this page's registry tag and is passed back to the parent
     * and the service.
     */
    private int tabIndex;
    private ItemWeatherLocation location;
    private View root;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Latest data of each section, null until it arrives; it survives unit changes and is drawn
     * again by refresh.
     */
    private HashMap<String, String> current, today, sunTimes;
    private List<HashMap<String, String>> hourly, daily;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, before the view, because the registry tag and the
        // refresh handler depend on them.
        tabIndex = getArguments().getInt("EXTRA_TAB_INDEX");
        location = getArguments().getParcelable("EXTRA_TAB_ITEM_WEATHER_LOCATION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.content_weather, container, false);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.container);
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.purple);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WeatherService service = ((MainActivity) activity).getWeatherService();
                // Pull-to-refresh asks for a fresh fetch for this tab; onLoadFinished stops the
                // spinner. Without a bound service the spinner stops at once.
                if (service != null) {
                    service.updateLocation(location, tabIndex);
                } else {
                    WeatherUtils.stopRefreshing(refreshLayout);
                }
            }
        });
        WeatherViewUpdater.setupMoreLink(activity, (TextView) root.findViewById(R.id.tv_more_hourly), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details view opens only after hourly data has arrived; clicks before then do
                // nothing.
                if (hourly != null) {
                    WeatherUtils.addFragment(activity, WeatherFragment.newInstance(location.getName(), hourly), WeatherFragment.class.getSimpleName());
                }
            }
        });
        // Registered before onViewCreated tells the parent, so the page is already listening when
        // the parent asks the service to load.
        ComponentRegistry.getInstance().register(this, tag());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CurrentWeatherFragment) getParentFragment()).onPageCreated(tabIndex);
    }

    @Override
    public void onDestroyView() {
        // Removes the entry only if it still points to this page, so a page registered later under
        // the same tag, for example after the pager rebuilds, keeps receiving data.
        if (ComponentRegistry.getInstance().getListener(tag()) == this) {
            ComponentRegistry.getInstance().unregister(tag());
        }
        // A null root makes refresh and any queued UI runnables skip drawing once the view is
        // gone.
        root = null;
        super.onDestroyView();
    }

    private String tag() {
        // For example, tab 2 gives "WeatherDetailFragment_2"; pages with the same index share a
        // tag.
        return WeatherDetailFragment.class.getSimpleName() + "_" + tabIndex;
    }

    /**
     * Shows the kept data again, in the current units.
     */
    public void refresh() {
        if (root == null) {
            return;
        }
        if (current != null) showCurrent();
        if (today != null) showToday();
        if (hourly != null) showHourly();
        if (daily != null) showDaily();
        if (sunTimes != null) showSunTimes();
    }

    /**
     * Shows the section that just arrived, on the UI thread, while the page's view lives.
     */
    private void showOnUiThread(final Runnable show) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, when the runnable runs, because the view may have been
                // destroyed after the callback posted it.
                if (root != null) {
                    show.run();
                }
            }
        });
    }

    private TextView text(int id) {
        return (TextView) root.findViewById(id);
    }

    private void showCurrent() {
        HashMap<String, TextView> views = WeatherViewUpdater.mapViews(new HashMap<String, TextView>(),
                new String[]{"tv_temp", "tv_wind", "tv_weather_status", "tv_humidity", "tv_precip",
                        "tv_wind_chill", "tv_dew_point", "tv_pressure"},
                new TextView[]{text(R.id.tv_temp), text(R.id.tv_wind), text(R.id.tv_wea_status),
                        text(R.id.tv_humidity), text(R.id.tv_precipitation), text(R.id.tv_wind_chill),
                        text(R.id.tv_dew_point), text(R.id.tv_pressure)});
        WeatherViewUpdater.updateWeatherViews(views, current);
        WeatherUtils.updateUnitLabel(text(R.id.tv_unit_temp));
        String iconUrl = current.get(WeatherKeys.CurrentConditionKeys.iconUrlKey);
        WeatherUtils.setWeatherIcon(activity, (ImageView) root.findViewById(R.id.iv_weather_icon_weatherly), iconUrl);
        WeatherUtils.setWeatherIcon(activity, (ImageView) root.findViewById(R.id.iv_detail_weather_icon), iconUrl);
        ((MainActivity) activity).getBackgroundView().setImageResource(
                WeatherUtils.getWeatherBackground(WeatherUtils.getFileNameWithoutExtension(iconUrl)));
    }

    private void showToday() {
        HashMap<String, TextView> views = WeatherViewUpdater.mapViews(new HashMap<String, TextView>(),
                new String[]{"tv_temp_max", "tv_wind_dir", "tv_time", "tv_date"},
                new TextView[]{text(R.id.tv_max_temp), text(R.id.tv_min_temp), text(R.id.tv_time), text(R.id.tv_date)});
        WeatherViewUpdater.updateWeatherViews(views, today);
    }

    private void showHourly() {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_weather_hourly);
        // A new horizontal adapter is built from the stored hours on each call, so a unit change
        // shows up after refresh.
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new HourlyAdapter(activity, WeatherViewUpdater.buildHourlyItems(hourly)));
    }

    private void showDaily() {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_weather_daily);
        // Nested scrolling is off, so the daily list moves with the page instead of scrolling by
        // itself.
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(new DailyForecastAdapter(activity, WeatherViewUpdater.buildDailyItems(daily)));
    }

    private void showSunTimes() {
        HashMap<String, TextView> views = WeatherViewUpdater.mapViews(new HashMap<String, TextView>(),
                new String[]{"tv_sunrise", "tv_sunset"},
                new TextView[]{text(R.id.tv_sunrise), text(R.id.tv_sunset)});
        WeatherViewUpdater.updateWeatherViews(views, sunTimes);
    }

    @Override
    public void onCurrentConditions(HashMap<String, String> currentConditions, int tabIndex) {
        // Stored before posting, so refresh can draw it again later even if this post is skipped
        // because the view was gone.
        current = currentConditions;
        showOnUiThread(this::showCurrent);
    }

    @Override
    public void onTodayForecast(HashMap<String, String> todayForecast, int tabIndex) {
        today = todayForecast;
        showOnUiThread(this::showToday);
    }

    @Override
    public void onSunTimes(HashMap<String, String> sunTimes, int tabIndex) {
        this.sunTimes = sunTimes;
        showOnUiThread(this::showSunTimes);
    }

    @Override
    public void onDailyForecast(List<HashMap<String, String>> dailyForecast, int tabIndex) {
        // Copied into a new list, so later changes by the service to its own list do not alter
        // what this page keeps.
        daily = new ArrayList<HashMap<String, String>>(dailyForecast);
        showOnUiThread(this::showDaily);
    }

    @Override
    public void onHourlyForecast(List<HashMap<String, String>> hourlyForecast, int tabIndex) {
        hourly = new ArrayList<HashMap<String, String>>(hourlyForecast);
        showOnUiThread(this::showHourly);
    }

    @Override
    public void onLoadFinished(int tabIndex) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WeatherUtils.stopRefreshing(refreshLayout);
            }
        });
    }

    @Override
    public void onLocationChanged(ItemWeatherLocation itemWeatherLocation) {
    }
}
