/*
 * Robolectric tests of the main activity hosted by AppHost, whose host.api answers the app's
 * requests and counts them, showing when the app actually fetched. Each location's page is the
 * view of a WeatherDetailFragment taken from the ViewPager's LocationPagerAdapter. Most checks
 * poll with runUntil until that page's temperature, time and sunset are filled, then read its
 * TextViews. Saved locations go through WeatherUtils.loadLocationList/saveLocationList and options
 * through AppPreferences, both shared by the whole app. For that reason the locale and unit-option
 * tests restore their globals in finally blocks, and every test ends with AppHost.settle().
 */
package live.weatherapp.weatherappmaster.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import live.weatherapp.weatherappmaster.weather.activity.AppPreferences;
import live.weatherapp.weatherappmaster.weather.activity.CurrentWeatherFragment;
import live.weatherapp.weatherappmaster.weather.activity.FileUtils;
import live.weatherapp.weatherappmaster.weather.activity.LocaleCodes;
import live.weatherapp.weatherappmaster.weather.activity.LocationPagerAdapter;
import live.weatherapp.weatherappmaster.weather.activity.WeatherDataUtils;
import live.weatherapp.weatherappmaster.weather.activity.WeatherDetailFragment;
import live.weatherapp.weatherappmaster.weather.activity.WeatherFragment;
import live.weatherapp.weatherappmaster.weather.activity.WeatherUtils;
import live.weatherapp.weatherappmaster.weather.activity.WeatherViewUpdater;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;
import live.weatherapp.weatherappmaster.weather.service.WeatherService;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void settle() {
        AppHost.settle();
    }

    /**
     * Path prefix of the conditions request, with the language code following "lang:". Appending
     * "DL/" counts only German requests, while the bare prefix counts every conditions request.
     */
    private static final String CONDITIONS = "/api/stand-in-key/conditions/forecast/hourly/astronomy/lang:";

    /**
     * Returns null while the adapter has not yet created the fragment at index. A fragment that
     * exists can still return a null view, which callers would then dereference.
     */
    private static View page(AppHost host, int index) {
        ViewPager pager = host.activity.findViewById(R.id.view_pager_locations);
        WeatherDetailFragment fragment = ((LocationPagerAdapter) pager.getAdapter()).getFragmentAt(index);
        return fragment == null ? null : fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A page counts as loaded only when its temperature, time and sunset texts are all non-empty.
     * The time alone is not enough, since the clock can be filled before the weather.
     */
    private static boolean shows(AppHost host, int index) {
        View page = page(host, index);
        return page != null && text(page, R.id.tv_temp).length() > 0 && text(page, R.id.tv_time).length() > 0
                && text(page, R.id.tv_sunset).length() > 0;
    }

    /**
     * Launches the app and returns only after page 0 has its weather, so the tests that use it
     * start from a filled first page.
     */
    private static AppHost loaded() {
        AppHost host = AppHost.launch();
        host.runUntil("page 0's weather", () -> shows(host, 0));
        return host;
    }

    /**
     * Builds a GPS fix with 5 m accuracy, stamped with the current wall clock and elapsed-realtime
     * clock.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void aProviderFixIsNamedAndTheLocateButtonAsksForANewOne() {
        AppHost host = loaded();
        LocationManager locationManager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // The coordinates are central Tokyo, and the name that comes back is checked through the
        // location header and list entry 0.
        shadowOf(locationManager).simulateLocation(fix(35.68, 139.69));
        host.runUntil("the fix named", () -> text(host.activity.getWindow().getDecorView(), R.id.tv_location_name).startsWith("Tokyo"));
        assertEquals("Tokyo, Tokyo, Japan", WeatherUtils.loadLocationList().get(0).getName());
        // Page 0 fetches the located place at once, though the replaced one was loaded under 30 s ago.
        host.runUntil("Tokyo's weather", () -> {
            // Compares page 0's clock with Tokyo's hour. The hour of one minute earlier is also
            // accepted, so a run that crosses the hour still passes, for example when 09:59 is
            // shown while it is already 10:00.
            DateTime tokyo = new DateTime(DateTimeZone.forID("Asia/Tokyo"));
            String shown = text(page(host, 0), R.id.tv_time);
            return shown.startsWith(tokyo.toString("HH")) || shown.startsWith(tokyo.minusMinutes(1).toString("HH"));
        });

        // The first fix stops the updates; the locate button starts them again.
        shadowOf(locationManager).simulateLocation(fix(51.5, -0.12));
        // After one pump, entry 0 must still be Tokyo, which shows that the London fix was ignored
        // while updates were stopped.
        host.pump();
        assertEquals("Tokyo, Tokyo, Japan", WeatherUtils.loadLocationList().get(0).getName());
        // After the locate click and a pump, the same London fix is simulated again and must now
        // replace entry 0.
        host.activity.findViewById(R.id.tv_locate).performClick();
        host.pump();
        shadowOf(locationManager).simulateLocation(fix(51.5, -0.12));
        host.runUntil("the new fix named", () -> WeatherUtils.loadLocationList().get(0).getName().startsWith("London"));
    }

    @Test
    public void withLocationOffTheLocateButtonOpensItsSettingsAndTheReturnReloads() {
        AppHost host = loaded();
        LocationManager locationManager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, so the locate click has no source of fixes. The dialog's
        // positive button is expected to open the location settings for a result.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        host.activity.findViewById(R.id.tv_locate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        ShadowActivity.IntentForResult settings = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // A second location is saved before the result comes back. The adapter count of 2 then
        // shows that returning from settings reloads the list, even with RESULT_CANCELED.
        List<ItemWeatherLocation> list = WeatherUtils.loadLocationList();
        list.add(new ItemWeatherLocation("Tokyo, Tokyo, Japan", 35.6762, 139.6503));
        WeatherUtils.saveLocationList(list);
        shadowOf(host.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, ((ViewPager) host.activity.findViewById(R.id.view_pager_locations)).getAdapter().getCount());
    }

    @Test
    public void eachSavedLocationHasItsPageAndHomeGoesBackToTheFirst() {
        AppHost host = loaded();
        List<ItemWeatherLocation> list = WeatherUtils.loadLocationList();
        list.add(new ItemWeatherLocation("Tokyo, Tokyo, Japan", 35.6762, 139.6503));
        WeatherUtils.saveLocationList(list);
        // The click on home is followed by a check that the pager holds both saved entries.
        host.activity.findViewById(R.id.nav_home).performClick();
        ViewPager pager = host.activity.findViewById(R.id.view_pager_locations);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        // Waits for page 0 as well, so the two clocks compared below are both filled.
        host.runUntil("page 1's weather", () -> shows(host, 1) && shows(host, 0));
        // The header in the activity's window follows the current page, so it names Tokyo once
        // page 1 is selected.
        assertEquals("Tokyo, Tokyo, Japan", text(host.activity.getWindow().getDecorView(), R.id.tv_location_name));
        // Each page shows the time in its own place's zone.
        assertNotEquals(text(page(host, 0), R.id.tv_time), text(page(host, 1), R.id.tv_time));

        // Home also moves the pager back to index 0.
        host.activity.findViewById(R.id.nav_home).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theTemperatureToggleChangesTheShownTemperatureAtOnce() throws Exception {
        AppHost host = loaded();
        View page = page(host, 0);
        // Reads the high for the first forecast day from the cached answer, at
        // forecast.simpleforecast.forecastday[0].high, so the shown maximum can be checked against
        // both units.
        JSONObject high = new JSONObject(FileUtils.readFile(new File(host.app.getCacheDir(), "LoadWeatherInfoAsync.json").getPath()))
                .getJSONObject("forecast").getJSONObject("simpleforecast").getJSONArray("forecastday").getJSONObject(0).getJSONObject("high");
        assertEquals(high.getString("celsius") + "\u00b0", text(page, R.id.tv_max_temp));
        int celsius = Integer.parseInt(text(page, R.id.tv_temp));
        assertEquals("\u00b0C", text(page, R.id.tv_unit_temp));
        host.activity.findViewById(R.id.toggle_temperature).performClick();
        int fahrenheit = Integer.parseInt(text(page, R.id.tv_temp));
        assertEquals("\u00b0F", text(page, R.id.tv_unit_temp));
        // For 10 °C the expected value is 10 * 9 / 5.0 + 32 = 50. The delta of 2 allows for
        // rounding, since both shown values are whole numbers.
        assertEquals(celsius * 9 / 5.0 + 32, fahrenheit, 2);
        assertEquals(high.getString("fahrenheit") + "\u00b0", text(page, R.id.tv_max_temp));
        // The toggle stores its state in the preference, and false goes with the Fahrenheit
        // display shown above.
        assertFalse(AppPreferences.getInstance().getBoolean("EXTRA_OPTION_TEMPERATURE", true));
    }

    @Test
    public void offlineTheLastAnswerIsShownFromTheCache() {
        AppHost online = loaded();
        String temperature = text(page(online, 0), R.id.tv_temp);
        // A cache file of more than 10 bytes shows that the first run stored an answer.
        assertTrue(new File(online.app.getCacheDir(), "LoadWeatherInfoAsync.json").length() > 10);
        // The first host is shut down completely, including a direct onDestroy on its service,
        // before a second host is launched.
        online.controller.pause().stop().destroy();
        online.weatherService.onDestroy();

        AppHost host = AppHost.launch(false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The request count is taken after launch, so the unchanged count at the end shows that
        // the cached page was shown without any new request.
        int requests = host.api.requestCount("/");
        host.runUntil("the cached weather", () -> shows(host, 0));
        assertEquals(temperature, text(page(host, 0), R.id.tv_temp));
        assertEquals(requests, host.api.requestCount("/"));
    }

    @Test
    public void theMoreLinkOpensTheHourlyDetailsAndBackClosesThem() {
        AppHost host = loaded();
        // The hourly list gets its adapter only once the weather has loaded, so the More link is
        // clicked after that.
        host.runUntil("the hourly list", () -> ((RecyclerView) page(host, 0).findViewById(R.id.rv_weather_hourly)).getAdapter() != null);
        page(host, 0).findViewById(R.id.tv_more_hourly).performClick();
        host.pump();
        WeatherFragment details = (WeatherFragment) host.activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The details fragment replaces the main container and lists 24 hourly items.
        assertEquals(24, ((RecyclerView) details.getView().findViewById(R.id.rv_weatherly)).getAdapter().getItemCount());
        host.activity.onBackPressed();
        host.pump();
        assertTrue(host.activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof CurrentWeatherFragment);
    }

    @Test
    public void theRequestLanguageFollowsTheDeviceLocale() {
        Locale locale = Locale.getDefault();
        try {
            // With the German locale, the requests carry the code DL after "lang:".
            Locale.setDefault(Locale.GERMANY);
            AppHost host = loaded();
            assertTrue(host.api.requestCount(CONDITIONS + "DL/") > 0);
            Locale.setDefault(Locale.FRANCE);
            assertEquals("FR", LocaleCodes.getLocaleCode(host.app));
            // A language with no code of its own falls back to EN.
            Locale.setDefault(new Locale("xx"));
            assertEquals("EN", LocaleCodes.getLocaleCode(host.app));
        } finally {
            // Restored in finally because Locale.getDefault is global to the JVM and the other
            // tests expect the original locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void shareAndRateSendTheirIntents() {
        AppHost host = AppHost.launch();
        host.activity.findViewById(R.id.nav_share).performClick();
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and its text must end with the store
        // link for this package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + host.app.getPackageName()));
        host.activity.findViewById(R.id.nav_rate).performClick();
        Intent rate = shadowOf(host.activity).getNextStartedActivity();
        // The rate and more-apps items open market: URIs, for this package and for the publisher
        // search.
        assertEquals("market://details?id=" + host.app.getPackageName(), rate.getDataString());
        host.activity.findViewById(R.id.nav_more_apps).performClick();
        Intent more = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:weatherappmaster", more.getDataString());
    }

    @Test
    public void backOnTheMainScreenShowsTheRatePromptOnceDue() {
        AppHost host = AppHost.launch();
        // The first back press shows the rate prompt and does not finish the activity, and the
        // neutral button of that prompt is not visible.
        host.activity.onBackPressed();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(host.activity.isFinishing());
        assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        System.gc();
        // The negative button finishes the activity. The host is then torn down so a second launch
        // starts fresh.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.pump();
        assertTrue(host.activity.isFinishing());
        host.controller.pause().stop().destroy();
        host.weatherService.onDestroy();

        AppHost later = AppHost.launch();
        later.activity.onBackPressed();
        // On the second launch, back finishes at once. The latest dialog is still the first one,
        // so no new prompt was shown.
        assertTrue(later.activity.isFinishing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void reloadsFetchAfterThirtySecondsAndReadTheCacheBefore() throws Exception {
        AppHost host = loaded();
        ItemWeatherLocation first = WeatherUtils.loadLocationList().get(0);
        int requests = host.api.requestCount(CONDITIONS);
        // Loading location 0 again straight after the first load must read the cache. One second
        // of pumping adds no request.
        host.weatherService.loadLocation(first, 0);
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) host.pump();
        assertEquals(requests, host.api.requestCount(CONDITIONS));

        // Pull to refresh fetches at once and stops the spinner when the answer is in.
        SwipeRefreshLayout refresh = page(host, 0).findViewById(R.id.container);
        // SwipeRefreshLayout has no public getter for its listener, so the test reads the private
        // mListener field to start a refresh the way a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The pull must add exactly one request and clear the spinner when the answer arrives.
        host.runUntil("the pulled answer", () -> host.api.requestCount(CONDITIONS) == requests + 1 && !refresh.isRefreshing());

        // A network change reloads location 0 once its last update is over 30 s old.
        AppPreferences.getInstance().putLong("EXTRA_LAST_UPDATED_0", 0L);
        // Broadcasts the connectivity change that the app listens for. With the timestamp reset to
        // 0 it must make one more request and show the connected toast.
        host.activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        host.runUntil("the reload", () -> host.api.requestCount(CONDITIONS) == requests + 2);
        assertEquals(host.app.getString(R.string.network_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAppStartLoadsThePreferencesAndTheServiceThreadEndsWithTheService() throws Exception {
        // Something asked for the preferences before the application's start loaded them.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the singleton and its initialized flag, then calls getInstance before
        // Application.onCreate. This reproduces an early caller, after which writes and reads must
        // still round-trip.
        instance.set(null, null);
        AppPreferences.initialized = false;
        AppPreferences.getInstance();
        RuntimeEnvironment.getApplication().onCreate();
        AppPreferences.getInstance().putInt("RATE_LAUNCH_TIMES", 3);
        assertEquals(3, AppPreferences.getInstance().getInt("RATE_LAUNCH_TIMES", 0));

        ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class).create();
        // The service's private Handler named controller runs on its own looper thread. Destroying
        // the service must end that thread within the 5 s join.
        Field controller = WeatherService.class.getDeclaredField("controller");
        controller.setAccessible(true);
        Thread thread = ((Handler) controller.get(service.get())).getLooper().getThread();
        assertTrue(thread.isAlive());
        service.destroy();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void theViewsFollowTheUnitOptions() {
        HashMap<String, String> weather = new HashMap<>();
        String[] pairs = {"temp_c", "10", "temp_f", "50", "wind_dir", "N", "wind_mph", "5", "wind_kph", "8", "tz_long", "Asia/Tokyo",
                "precip_today_metric", "2", "precip_today_in", "0.08", "pressure_mb", "1013", "pressure_in", "29.92"};
        // Flattens the key/value pairs into the weather map, two array slots per entry.
        for (int i = 0; i < pairs.length; i += 2) weather.put(pairs[i], pairs[i + 1]);
        Context context = RuntimeEnvironment.getApplication();
        TextView[] views = {new TextView(context), new TextView(context), new TextView(context), new TextView(context),
                new TextView(context), new TextView(context)};
        // mapViews pairs each name with the view at the same position, so views[0] is tv_temp and
        // views[5] is tv_pressure.
        HashMap<String, TextView> mapped = WeatherViewUpdater.mapViews(new HashMap<String, TextView>(),
                new String[]{"tv_temp", "tv_wind", "tv_time", "tv_date", "tv_precip", "tv_pressure"}, views);
        try {
            WeatherUtils.setOption("EXTRA_OPTION_TEMPERATURE", true);
            WeatherUtils.setOption("EXTRA_OPTION_DISTANCE", true);
            WeatherUtils.setOption("EXTRA_OPTION_TIME_FORMAT", true);
            // With all three options true, the views show Celsius, kph, a 24-hour clock, mm and
            // mbar. tv_date is filled but not checked.
            WeatherViewUpdater.updateWeatherViews(mapped, weather);
            assertEquals("10", views[0].getText().toString());
            assertEquals("N | 8 kph", views[1].getText().toString());
            assertTrue(views[2].getText().toString().matches("\\d\\d : \\d\\d"));
            assertEquals("2 mm", views[4].getText().toString());
            assertEquals("1013 mbar", views[5].getText().toString());
            // A map with only the Celsius value, and a view map without the temperature view.
            HashMap<String, String> celsiusOnly = new HashMap<>();
            celsiusOnly.put("temp_c", "12");
            // A map that holds only temp_c still sets the temperature, and an empty view map must
            // be handled without throwing.
            WeatherViewUpdater.updateWeatherViews(mapped, celsiusOnly);
            assertEquals("12", views[0].getText().toString());
            WeatherViewUpdater.updateWeatherViews(new HashMap<String, TextView>(), weather);
            WeatherUtils.setOption("EXTRA_OPTION_TEMPERATURE", false);
            WeatherUtils.setOption("EXTRA_OPTION_DISTANCE", false);
            WeatherUtils.setOption("EXTRA_OPTION_TIME_FORMAT", false);
            // With the options false, the same map shows Fahrenheit, mph, a 12-hour clock with
            // AM/PM, and inches for both precipitation and pressure.
            WeatherViewUpdater.updateWeatherViews(mapped, weather);
            assertEquals("50", views[0].getText().toString());
            assertEquals("N | 5 mph", views[1].getText().toString());
            assertTrue(views[2].getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
            assertEquals("0.08 in", views[4].getText().toString());
            assertEquals("29.92 in", views[5].getText().toString());
        } finally {
            // Puts the three options back to true, so the global preferences do not carry this
            // test's settings into others.
            WeatherUtils.setOption("EXTRA_OPTION_TEMPERATURE", true);
            WeatherUtils.setOption("EXTRA_OPTION_DISTANCE", true);
            WeatherUtils.setOption("EXTRA_OPTION_TIME_FORMAT", true);
        }
        // Three copies of the current-conditions map produce no daily items.
        assertTrue(WeatherViewUpdater.buildDailyItems(java.util.Collections.nCopies(3, weather)).isEmpty());
    }

    @Test
    public void theParsersTurnBadAnswersIntoNothing() {
        // Each parser returns nothing rather than throwing on bad input. Non-JSON and an error
        // answer give null, an invalid-request answer gives an empty string, and "not json" gives
        // an empty list.
        assertNull(WeatherDataUtils.parseIpLocation("<html>busy</html>"));
        assertNull(WeatherDataUtils.parseIpLocation("{\"ip\":\"10.0.0.1\",\"error\":\"address not located\"}"));
        assertEquals("", WeatherDataUtils.parseFormattedAddress("{\"status\":\"INVALID_REQUEST\",\"results\":[]}"));
        assertTrue(WeatherDataUtils.parseLocationList("not json").isEmpty());
        // An entry with lat -9999 is dropped. The ", (null)" suffix is cut from the kept name,
        // leaving "Oslo".
        List<ItemWeatherLocation> found = WeatherDataUtils.parseLocationList("{\"RESULTS\":["
                + "{\"name\":\"Nowhere, (null)\",\"lat\":\"-9999\",\"lon\":\"1\"},"
                + "{\"name\":\"Oslo, (null)\",\"lat\":\"59.9\",\"lon\":\"10.7\"}]}");
        assertEquals(1, found.size());
        assertEquals("Oslo", found.get(0).getName());
    }
}
