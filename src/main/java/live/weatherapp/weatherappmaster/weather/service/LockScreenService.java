/*
 * Draws a two-page lock-screen overlay that shows the clock and the weather for the first saved
 * location. onCreate starts call listening, inflates the overlay (adding its windows only if
 * overlay permission is granted), registers this service in ComponentRegistry and subscribes to
 * minute ticks. Each start command refreshes the clocks and asks WeatherService for weather. The
 * weather callbacks post their work to the main handler, which binds the data into the pager
 * pages, found by their "PREFIX_LOCATION" tags. A completed swipe, an incoming call or an empty
 * location list calls shutdown, which removes the overlay and stops the service.
 */
package live.weatherapp.weatherappmaster.weather.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ebanx.swipebtn.OnStateChangeListener;
import com.ebanx.swipebtn.SwipeButton;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.activity.DailyForecastAdapter;
import live.weatherapp.weatherappmaster.weather.activity.HourlyAdapter;
import live.weatherapp.weatherappmaster.weather.activity.WeatherViewUpdater;
import live.weatherapp.weatherappmaster.weather.activity.WeatherUtils;
import live.weatherapp.weatherappmaster.weather.activity.WeatherDataUtils;
import live.weatherapp.weatherappmaster.weather.activity.WLockScreenActivity;
import live.weatherapp.weatherappmaster.weather.models.ItemDaily;
import live.weatherapp.weatherappmaster.weather.models.ItemHourly;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;

/**
 * The WeatherCallback methods are the entry points for weather results. Each data callback posts
 * to handler rather than touching views directly. onLoadFinished and onLocationChanged run on the
 * caller's thread.
 */
public class LockScreenService extends Service implements WeatherService.WeatherCallback {

    /**
     * Created with the field, so it exists before onCreate. initialize registers it, and
     * removeOverlay unregisters it only while running is true, so it is never unregistered twice.
     */
    BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
    private static final String TAG = "LockScreenService";
    /**
     * Built in initialize during onCreate, so it is bound to the service's main thread. Posting
     * through it is what lets the callbacks touch views safely.
     */
    private Handler handler = null;

    private WindowManager windowManager;
    /**
     * overlayView is a zero-size window that catches outside touches, and rootView is the
     * full-screen lock content. showOverlay adds both and removeOverlay removes both together.
     */
    private View rootView, overlayView;
    private ViewPager viewPager;
    private LockScreenPagerAdapter pagerAdapter;
    private CirclePageIndicator pageIndicator;
    /**
     * Filled by the adapter's instantiateItem under "PREFIX_LOCATION0" and "PREFIX_LOCATION1";
     * onDailyForecast reads the detail page back from it.
     */
    private Map<String, ViewGroup> pageContainers = null;

    // switch states
    private boolean running = false;
    /**
     * Kept in a field so stopCallListening can pass the same instance with LISTEN_NONE to
     * unsubscribe it.
     */
    private CallStateListener callStateListener = null;

    // view holders
    TextView homeTimeView, homeDateView, detailTimeView, detailDateView;

    @Override
    public void onCreate() {
        super.onCreate();
        // All setup happens once here; onStartCommand may run many times afterwards and only
        // refreshes data.
        initialize();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // check and update clock
        refreshClock();
        // With START_NOT_STICKY, the system does not recreate the service after killing it until
        // something calls startService again.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so there is no binder interface.
        return null;
    }

    private void initialize() {
        // The handler and the page map must exist before setupViews, because pages can be
        // instantiated as soon as the adapter is attached.
        handler = new Handler();
        pageContainers = new HashMap<>();
        running = true;
        // Call listening starts before the views are set up, so a ringing call can shut the
        // service down even while the overlay is still being built.
        callStateListener = new CallStateListener(this);
        startCallListening();
        setupViews();
        // Registered under the activity's simple name, so this service is found by the same tag
        // and replaces any callback stored there; without the pager (no overlay permission) there
        // are no pages for the weather, so nothing is registered.
        if (viewPager != null) ComponentRegistry.getInstance().register(this, WLockScreenActivity.class.getSimpleName());
        // The time-tick broadcast arrives once a minute and is only delivered to receivers
        // registered in code, which is why it is registered here and not in the manifest.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Only the home date view is checked for null; an exception from either clock update is
     * printed and swallowed, so the weather load below still runs on every start command.
     */
    private void refreshClock() {
       try {
           if (homeDateView != null) {
               updateClock(homeDateView, homeTimeView);
               updateClock(detailDateView, detailTimeView);
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
        loadWeather(false);
    }

    /**
     * Below API 23 the overlay permission comes from the manifest, so the overlay is shown at
     * once. On newer versions it opens the system overlay settings for this package and returns
     * false, leaving the windows unadded. NEW_TASK is needed because a Service context has no task
     * of its own to start the activity in.
     */
    public boolean checkOverlayPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showOverlay();
            return true;
        } else {
            if (Settings.canDrawOverlays(this)) {
                showOverlay();
                return true;
            } else {
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return false;
            }
        }
    }

    // create overlay and call
    public void showOverlay() {
        // outside touch catcher
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).addView(overlayView,
                new WindowManager.LayoutParams(0, 0,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSLUCENT));
        // lock screen content
        windowManager.addView(rootView,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT));


    }

    /**
     * overlayView, windowManager and rootView are always created, but the pager and the system UI
     * flags are set only when permission was granted. When it was not, viewPager stays null and
     * initialize registers nothing.
     */
    private void setupViews() {
        overlayView = new View(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.viewparent_lockscreen, null);
        // checkOverlayPermission already adds the windows through showOverlay when it returns
        // true, so the pager is attached to a view that is already on screen.
        boolean runOk = checkOverlayPermission();
        if (runOk) {
            setupPager();
            // for preventing navigation actions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // for <14
                rootView.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // 14+
                rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }


    /**
     * Only index 0 of the saved list is used, and manualRefresh is passed along unchanged. An
     * empty list ends the service through shutdown instead of showing a lock screen with no data.
     */
    private void loadWeather(boolean manualRefresh) {
        List<ItemWeatherLocation> saved = WeatherUtils.loadLocationList();
        if (saved.size() > 0) {
            // use the first one
            ItemWeatherLocation zero = saved.get(0);
            requestWeather(zero, manualRefresh);
        } else {
            shutdown();
        }
    }

    /**
     * Called from the swipe button, from a ringing call and from an empty location list. It is
     * safe to repeat because removeOverlay guards both its unregistering and its window removal.
     */
    private void shutdown() {
        removeOverlay();
        stopSelf();
    }

    private void requestWeather(ItemWeatherLocation savedLocation, boolean manualRefresh) {
        // The request goes to WeatherService as a start command carrying a fixed action, tab index
        // 0 and the location. The callbacks in this class ignore the tabIndex they receive.
        Intent requestIntent = new Intent(this, WeatherService.class);
        requestIntent.setAction("com.service.weather.ACTION_WEATHER_LOCK_SCREEN");
        requestIntent.putExtra("tab_index", 0);
        requestIntent.putExtra("ItemWeatherLocation", savedLocation);
        startService(requestIntent);
    }

    private void setupPager() {
        // Everything is looked up in rootView, so setupViews must have inflated it first. The
        // swipe button is final so the page listener below can toggle it.
        final SwipeButton swipeButton = (SwipeButton) rootView.findViewById(R.id.swipe_btn);
        swipeButton.setOnStateChangeListener(new SwipeStateHandler(this));
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.circle_page_indicator);
        // The service is passed twice, once as the owner whose bindPage and pageContainers the
        // adapter uses, and once as the Context for inflating and loading icons.
        pagerAdapter = new LockScreenPagerAdapter(this, this);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter has exactly two pages. The swipe-to-unlock button shows only on the
                // clock page (0) and is hidden on the detail page (1).
                if (position == 0) {
                    swipeButton.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    swipeButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Called by instantiateItem before the page is tagged. Position 0 fills the home clock fields
     * and every other position the detail ones, so the clocks are correct the moment a page
     * appears. Until then these fields are null, which is why the tick receiver checks them.
     */
    private void bindPage(ViewGroup parent, int position) {
        if (position == 0) {
            homeTimeView = (TextView) parent.findViewById(R.id.tv_time);
            homeDateView = (TextView) parent.findViewById(R.id.tv_date);
            // A TextView must be selected for a marquee ellipsize to scroll, so long dates can
            // move across the view.
            homeDateView.setSelected(true);
            updateClock(homeDateView, homeTimeView);
        } else {
            detailTimeView = (TextView) parent.findViewById(R.id.tv_time);
            detailDateView = (TextView) parent.findViewById(R.id.tv_date);
            detailDateView.setSelected(true);
            updateClock(detailDateView, detailTimeView);
        }
    }

    /**
     * In 24-hour mode the time string is split on ':' and is written only when there are exactly
     * two parts; for example "14:05" becomes "14 : 05", while any other shape leaves the old text.
     * In 12-hour mode WeatherUtils.formatTime does the formatting. The date is written in both
     * modes.
     */
    private void updateClock(TextView dateView, TextView timeView) {
        String currentTime = WeatherDataUtils.getCurrentTimeString();
        String currentDate = WeatherDataUtils.getCurrentDateString();
        // set time
        if (WeatherUtils.UnitOptions.use24HourFormat) {
            String[] split = currentTime.split(":");
            if (split.length == 2) {
                timeView.setText(split[0] + " : " + split[1]);
            }
        } else {
            timeView.setText(WeatherUtils.formatTime(currentTime));
        }
        // set date
        dateView.setText(currentDate);
    }

    /**
     * The running check guards the unregister calls, so they run once; window removal depends on
     * windowManager and rootView, and nulling them makes a second call return false without
     * removing again.
     */
    public boolean removeOverlay() {
        if (running) {
            running = false;
            // stop listening
            stopCallListening();
            // Unregistered inside the running check, because unregistering a receiver that is no
            // longer registered throws.
            unregisterReceiver(timeTickReceiver);
            // remove listener
            ComponentRegistry.getInstance().unregister(WLockScreenActivity.class.getSimpleName());
        }
        // remove overlay
        if (windowManager != null && rootView != null) {
            // overlayView is removed through the same manager that added rootView. Both were added
            // together in showOverlay.
            windowManager.removeView(overlayView);
            windowManager.removeView(rootView);
            rootView = null;
            windowManager = null;
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onDailyForecast(List<HashMap<String, String>> dailyData, int tabIndex) {
        // Posted to the main thread. The detail page is taken from pageContainers, which holds it
        // under the same tag string that the other callbacks pass to findViewWithTag.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup holder = pageContainers.get("PREFIX_LOCATION1");
                pagerAdapter.bindDaily(holder, dailyData);
            }
        });
    }

    @Override
    public void onHourlyForecast(List<HashMap<String, String>> hourlyData, int tabIndex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // findViewWithTag searches the pager's current children for the tag that
                // instantiateItem set, here the detail page.
                ViewGroup holder = (ViewGroup) viewPager.findViewWithTag("PREFIX_LOCATION1");
                pagerAdapter.bindHourly(holder, hourlyData);
            }
        });
    }

    @Override
    public void onCurrentConditions(final HashMap<String, String> weather, int tabIndex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The background is chosen from the icon URL's file name without its extension and
                // set on the full-screen image, if the layout has one.
                int resourceId = WeatherUtils.getWeatherBackground(WeatherUtils.getFileNameWithoutExtension(weather.get("icon_url")));
                ImageView weatherImage = (ImageView) rootView.findViewById(R.id.lockscreen_background_weather);
                if (weatherImage != null) {
                    weatherImage.setBackgroundResource(resourceId);
                }
                // Each bind method reads data.get(0), so the single map is wrapped in a
                // one-element list.
                List<HashMap<String, String>> data = new ArrayList<>();
                data.add(weather);
                ViewGroup parent = (ViewGroup) viewPager.findViewWithTag("PREFIX_LOCATION1");
                // The same conditions go to both pages: the short summary on page 0 and the full
                // details on page 1.
                pagerAdapter.bindCurrent((ViewGroup) viewPager.findViewWithTag("PREFIX_LOCATION0"), data);
                pagerAdapter.bindDetails(parent, data);
            }
        });

    }

    @Override
    public void onSunTimes(final HashMap<String, String> weather, int tabIndex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<HashMap<String, String>> data = new ArrayList<>();
                data.add(weather);
                ViewGroup parent = (ViewGroup) viewPager.findViewWithTag("PREFIX_LOCATION1");
                // Sunrise and sunset appear only on the detail page.
                pagerAdapter.bindSunTimes(parent, data);
            }
        });
    }

    @Override
    public void onTodayForecast(final HashMap<String, String> today, int tabIndex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<HashMap<String, String>> data = new ArrayList<>();
                data.add(today);
                // set location name and max-min temps
                pagerAdapter.bindTempWithLocation((ViewGroup) viewPager.findViewWithTag("PREFIX_LOCATION0"), data);
                // set max-min temps
                pagerAdapter.bindMinMaxTemps((ViewGroup) viewPager.findViewWithTag("PREFIX_LOCATION1"), data);
            }
        });
    }

    @Override
    public void onLoadFinished(int tabIndex) {
        // Not posted to the handler; this only stops the pull-to-refresh spinners on both pages.
        pagerAdapter.refreshAll();
    }

    @Override
    public void onLocationChanged(ItemWeatherLocation location) {
        // Only stores the name; it appears the next time onTodayForecast calls
        // bindTempWithLocation.
        pagerAdapter.setLocationName(location.getName());
    }

    private void startCallListening() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_CALL_STATE makes the telephony service call onCallStateChanged whenever the phone
        // starts ringing, goes off-hook or goes idle.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void stopCallListening() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The null check keeps the LISTEN_NONE call from running without a listener to
        // unsubscribe.
        if (callStateListener != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Inner class holding an explicit service reference, through which it reaches bindPage,
     * pageContainers and requestWeather.
     */
    class LockScreenPagerAdapter extends PagerAdapter {

        /**
         * The heights passed to loadAds; createCurrentPage passes AD_HEIGHT_DETAIL and
         * createDetailPage passes AD_HEIGHT_CURRENT.
         */
        private static final int AD_HEIGHT_CURRENT = 280, AD_HEIGHT_DETAIL = 132;
        /**
         * Stored when each page is created, so refreshAll can stop both spinners; they stay null
         * until their page is instantiated.
         */
        private SwipeRefreshLayout currentRefresh, detailRefresh;
        private Context context;
        private LayoutInflater inflater;
        private String locationName = "-";
        /**
         * Fixed at two: the clock page and the detail page.
         */
        private int pageCount = 2;


        final LockScreenService service;

        public LockScreenPagerAdapter(LockScreenService service, Context context) {
            this.service = service;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setLocationName(String name) {
            this.locationName = name;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = null;
            if (position == 0) {
                root = createCurrentPage(container);
            } else {
                root = createDetailPage(container);
            }
            service.bindPage((ViewGroup) root, position);
            root.setTag("PREFIX_LOCATION" + position);
            // add location holders to map
            service.pageContainers.put("PREFIX_LOCATION" + position, (ViewGroup) root);
            container.addView(root);
            return root;
        }

        private View createCurrentPage(ViewGroup container) {
            // Inflated with attachToRoot false because instantiateItem adds the page to the
            // container itself.
            View parent = inflater.inflate(R.layout.view_lockscreen, container, false);
            // setup swipe
            currentRefresh = setupRefresh(parent, currentRefresh);
            // setup ads
            ViewGroup adViewHolder = (ViewGroup) parent.findViewById(R.id.admob_holder);
            loadAds(adViewHolder, AD_HEIGHT_DETAIL);
            return parent;
        }

        private View createDetailPage(ViewGroup container) {
            // The detail page uses the content_weather layout, which holds the ids that the
            // bindDetails, bindHourly, bindDaily and bindSunTimes methods look up.
            View parent = inflater.inflate(R.layout.content_weather, container, false);
            // setup swipe
            detailRefresh = setupRefresh(parent, detailRefresh);
            // setup ads
            ViewGroup adViewHolder = (ViewGroup) parent.findViewById(R.id.admob_holder);
            loadAds(adViewHolder, AD_HEIGHT_CURRENT);
            return parent;
        }

        /**
         * Returns the layout found by id in parent, and the caller stores it in its field. The
         * incoming argument only supplies the variable's type.
         */
        private SwipeRefreshLayout setupRefresh(View parent, SwipeRefreshLayout refreshLayout) {
            refreshLayout = (SwipeRefreshLayout) parent.findViewById(R.id.container);
            refreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.purple);
            final SwipeRefreshLayout finalRefreshLayout = refreshLayout;
            refreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A pull re-reads the saved list and re-requests the first location.
                            // With nothing saved, the spinner is stopped at once, since no
                            // onLoadFinished will follow.
                            List<ItemWeatherLocation> locations = WeatherUtils.loadLocationList();
                            if (locations.size() > 0) {
                                service.requestWeather(locations.get(0), false);
                            } else {
                                WeatherUtils.stopRefreshing(finalRefreshLayout);
                            }
                        }
                    }
            );
            return refreshLayout;
        }

        private void loadAds(ViewGroup parent, int adHeight) {

        }

        /**
         * WeatherViewUpdater.mapViews pairs the key strings with the views by array position, and
         * updateWeatherViews writes the values from selected under those keys into the paired
         * views.
         */
        private void bindMinMaxTemps(ViewGroup parent, List<HashMap<String, String>> data) {
            HashMap<String, String> selected = data.get(0);
            TextView maxTemp = (TextView) parent.findViewById(R.id.tv_max_temp);
            TextView minTemp = (TextView) parent.findViewById(R.id.tv_min_temp);
            HashMap<String, TextView> mappedIds = new HashMap<>();
            TextView[] textViews = new TextView[]{maxTemp, minTemp};
            mappedIds.putAll(WeatherViewUpdater.mapViews(
                    mappedIds,
                    new String[]{"tv_temp_max", "tv_wind_dir"},
                    textViews)
            );
            WeatherViewUpdater.updateWeatherViews(mappedIds, selected);
        }

        /**
         * Fills the clock page: it writes the stored location name first, then uses the same
         * key-to-view pairing as bindMinMaxTemps on that page's views.
         */
        private void bindTempWithLocation(ViewGroup parent, List<HashMap<String, String>> data) {
            HashMap<String, String> selected = data.get(0);
            TextView temperature = (TextView) parent.findViewById(R.id.tv_max_temp);
            TextView status = (TextView) parent.findViewById(R.id.tv_min_temp);
            TextView locationNameView = (TextView) parent.findViewById(R.id.tv_location);
            locationNameView.setText(locationName);
            HashMap<String, TextView> mappedIds = new HashMap<>();
            TextView[] textViews = new TextView[]{temperature, status};
            mappedIds.putAll(WeatherViewUpdater.mapViews(
                    mappedIds,
                    new String[]{"tv_temp_max", "tv_wind_dir"},
                    textViews)
            );
            WeatherViewUpdater.updateWeatherViews(mappedIds, selected);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Equality is enough because instantiateItem returns the page view itself as the key.
            return view.equals(o);
        }

        /**
         * The eight keys line up with the eight views by array index. Both weather icons are
         * loaded from the same icon_url, and the unit label is refreshed with the values.
         */
        public void bindDetails(ViewGroup details, List<HashMap<String, String>> data) {
            HashMap<String, String> selected = data.get(0);
            TextView tvHumidity = (TextView) details.findViewById(R.id.tv_humidity);
            TextView tvPrecip = (TextView) details.findViewById(R.id.tv_precipitation);
            TextView tvWindChill = (TextView) details.findViewById(R.id.tv_wind_chill);
            TextView tvDewPoint = (TextView) details.findViewById(R.id.tv_dew_point);
            TextView tvPressure = (TextView) details.findViewById(R.id.tv_pressure);
            TextView tvTemp = (TextView) details.findViewById(R.id.tv_temp);
            TextView tvWeatherStatus = (TextView) details.findViewById(R.id.tv_wea_status);
            TextView tvWind = (TextView) details.findViewById(R.id.tv_wind);
            TextView unitText = (TextView) details.findViewById(R.id.tv_unit_temp);
            ImageView weatherIcon = (ImageView) details.findViewById(R.id.iv_weather_icon_weatherly);
            ImageView detailIcon = (ImageView) details.findViewById(R.id.iv_detail_weather_icon);
            HashMap<String, TextView> mappedIds = new HashMap<>();
            TextView[] textViews = new TextView[]{tvTemp, tvWind, tvWeatherStatus, tvHumidity, tvPrecip, tvWindChill, tvDewPoint, tvPressure};
            mappedIds.putAll(WeatherViewUpdater.mapViews(
                    mappedIds,
                    new String[]{
                            "tv_temp",
                            "tv_wind",
                            "tv_weather_status",
                            "tv_humidity",
                            "tv_precip",
                            "tv_wind_chill",
                            "tv_dew_point",
                            "tv_pressure"
                    },
                    textViews)
            );
            WeatherViewUpdater.updateWeatherViews(mappedIds, selected);
            WeatherUtils.updateUnitLabel(unitText);
            WeatherUtils.setWeatherIcon(context, weatherIcon, selected.get("icon_url"));
            WeatherUtils.setWeatherIcon(context, detailIcon, selected.get("icon_url"));
        }

        public void bindSunTimes(ViewGroup details, List<HashMap<String, String>> data) {
            HashMap<String, String> selected = data.get(0);
            TextView sunset = (TextView) details.findViewById(R.id.tv_sunset);
            TextView sunrise = (TextView) details.findViewById(R.id.tv_sunrise);
            HashMap<String, TextView> mappedIds = new HashMap<>();
            TextView[] textViews = new TextView[]{sunrise, sunset};
            mappedIds.putAll(WeatherViewUpdater.mapViews(
                    mappedIds,
                    new String[]{"tv_sunrise", "tv_sunset"},
                    textViews)
            );
            WeatherViewUpdater.updateWeatherViews(mappedIds, selected);
        }

        /**
         * Each call builds a new horizontal adapter over a new list, fills it from the data and
         * notifies it, so earlier hourly items are replaced and not appended. The "more hourly"
         * link is hidden on the lock screen.
         */
        public void bindHourly(ViewGroup details, List<HashMap<String, String>> data) {
            final TextView moreHourlyLink = (TextView) details.findViewById(R.id.tv_more_hourly);
            moreHourlyLink.setVisibility(View.GONE);
            RecyclerView hourlyList = (RecyclerView) details.findViewById(R.id.rv_weather_hourly);
            // create adapter and connect it to RV
            List<ItemHourly> items = new ArrayList<>();
            RecyclerView.Adapter hourlyAdapter = new HourlyAdapter(context, items);
            hourlyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            hourlyList.setAdapter(hourlyAdapter);
            items.clear();
            items.addAll(WeatherViewUpdater.buildHourlyItems(data));
            hourlyAdapter.notifyDataSetChanged();
        }

        public void bindDaily(ViewGroup details, List<HashMap<String, String>> data) {
            final TextView moreDailyLink = (TextView) details.findViewById(R.id.tv_more_daily);
            moreDailyLink.setVisibility(View.GONE);
            RecyclerView dailyList = (RecyclerView) details.findViewById(R.id.rv_weather_daily);
            // create adapter and connect it to RV
            dailyList.setNestedScrollingEnabled(false);
            List<ItemDaily> items = new ArrayList<>();
            RecyclerView.Adapter dailyAdapter = new DailyForecastAdapter(context, items);
            dailyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            dailyList.setAdapter(dailyAdapter);
            items.clear();
            Log.e("call", "second");
            items.addAll(WeatherViewUpdater.buildDailyItems(data));
            dailyAdapter.notifyDataSetChanged();
        }

        /**
         * Fills the clock page's summary. The status and wind views are selected so marquee text
         * can scroll, and the icon and unit label are updated after the text.
         */
        public void bindCurrent(ViewGroup body, List<HashMap<String, String>> data) {
            HashMap<String, String> selected = data.get(0);
            TextView tvTemp = (TextView) body.findViewById(R.id.tv_temp);
            TextView weatherStatus = (TextView) body.findViewById(R.id.tv_wea_status);
            weatherStatus.setSelected(true);
            TextView tvWind = (TextView) body.findViewById(R.id.tv_wind);
            tvWind.setSelected(true);
            ImageView ivCurrent = (ImageView) body.findViewById(R.id.iv_weather_icon);
            TextView unitText = (TextView) body.findViewById(R.id.tv_unit_temp);
            HashMap<String, TextView> mappedIds = new HashMap<>();
            TextView[] textViews = new TextView[]{tvTemp, tvWind, weatherStatus};
            mappedIds.putAll(WeatherViewUpdater.mapViews(
                    mappedIds,
                    new String[]{"tv_temp", "tv_wind", "tv_weather_status"},
                    textViews)
            );
            WeatherViewUpdater.updateWeatherViews(mappedIds, selected);
            WeatherUtils.updateUnitLabel(unitText);
            WeatherUtils.setWeatherIcon(context, ivCurrent, selected.get("icon_url"));
        }

        public void refreshAll() {
            // Both spinners are stopped, whichever page started the refresh.
            WeatherUtils.stopRefreshing(currentRefresh);
            WeatherUtils.stopRefreshing(detailRefresh);
        }
    }

    /**
     * A completed swipe (state true) shuts the service down; a false state is ignored.
     */
    class SwipeStateHandler implements OnStateChangeListener {

        final LockScreenService service;

        SwipeStateHandler(LockScreenService serviceInstance) {
            this.service = serviceInstance;
        }

        @Override
        public void onStateChange(boolean state) {
            if (state) {
                service.shutdown();
            }
        }
    }

    /**
     * Updates each clock pair only if its page has been bound. Any exception is printed, so a
     * failing tick does not crash the process.
     */
    class TimeTickReceiver extends BroadcastReceiver {

        final LockScreenService service;

        TimeTickReceiver(LockScreenService serviceInstance) {
            this.service = serviceInstance;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // compareTo returning 0 means the action string equals ACTION_TIME_TICK.
            if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                try {
                    if (service.homeDateView != null) {
                        service.updateClock(service.homeDateView, service.homeTimeView);
                    }
                    if(service.detailDateView != null) {
                        service.updateClock(service.detailDateView, service.detailTimeView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A ringing call shuts the whole service down, so the overlay does not cover the call screen.
     * Off-hook and idle are only logged, so nothing here brings the overlay back after the call.
     */
    private class CallStateListener extends PhoneStateListener {

        final LockScreenService service;

        public CallStateListener(LockScreenService serviceInstance) {
            this.service = serviceInstance;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d(TAG, "callstate 2");
                    // remove overlay
                    service.shutdown();
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d(TAG, "callstate 111");
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(TAG, "callstate 3");
                    break;
            }
        }
    }
}
