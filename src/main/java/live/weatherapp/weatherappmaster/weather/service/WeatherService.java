/*
 * Runs an Android service, both started and bound, that passes weather and location requests to a
 * WeatherUpdateHandler working on a background HandlerThread. Bound clients get the service
 * through WeatherBinder and call selectTab, refreshWeather, loadLocation or updateLocation, and
 * each of these forwards straight to the controller. Started clients send an intent, and
 * onStartCommand maps its action to an id and dispatches on it. onCreate builds the controller and
 * registers a screen on/off receiver, and onDestroy unregisters that receiver and pauses location
 * work.
 */
package live.weatherapp.weatherappmaster.weather.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

import live.weatherapp.weatherappmaster.weather.activity.AppPreferences;
import live.weatherapp.weatherappmaster.weather.activity.WeatherUpdateHandler;
import live.weatherapp.weatherappmaster.weather.activity.WLockScreenActivity;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;
import live.weatherapp.weatherappmaster.weather.receivers.ScreenReceiver;

public class WeatherService extends Service {
    public final static String MAIN_APP_ACTION = "com.service.weather.ACTION_WEATHER_MAIN_APP";
    public final static String NOTIFICATION_ACTION = "com.service.weather.ACTION_WEATHER_NOTIFICATION";
    public final static String LOCK_SCREEN_ACTION = "com.service.weather.ACTION_WEATHER_LOCK_SCREEN";
    public final static String WIDGET_ACTION = "com.service.weather.ACTION_WEATHER_WIDGET";
    public final static String REQUEST_LOC_UPDATE_ACTION = "com.location.ACTION_REQUEST_LOC_UPDATE";
    public final static String REQUEST_LOC_REMOVE_ACTION = "com.location.ACTION_REQUEST_LOC_REMOVE";

    private ScreenReceiver screenReceiver;

    /**
     * Every result callback carries the tab index it belongs to, so a receiver can tell which tab
     * the data is for. It also inherits onLocationChanged.
     */
    public interface WeatherCallback extends LocationCallback {
        void onLoadFinished(int tabIndex);
        void onCurrentConditions(HashMap<String, String> currentConditions, int tabIndex);
        void onSunTimes(HashMap<String, String> sunTimes, int tabIndex);
        void onTodayForecast(HashMap<String, String> todayForecast, int tabIndex);
        void onDailyForecast(List<HashMap<String, String>> dailyForecast, int tabIndex);
        void onHourlyForecast(List<HashMap<String, String>> hourlyForecast, int tabIndex);
    }

    public interface LocationCallback {
        void onLocationChanged(final ItemWeatherLocation itemWeatherLocation);
    }

    /**
     * onBind returns this binder, so clients in the same process call the service's methods
     * directly through the instance that getService hands back.
     */
    public class WeatherBinder extends Binder {
        final WeatherService service;

        public WeatherBinder(WeatherService service) {
            this.service = service;
        }
        public WeatherService getService() {
            return service;
        }
    }

    private final IBinder binder = new WeatherBinder(this);
    private WeatherUpdateHandler controller;
    private LocationCallback callback = null;

    public WeatherService() {
    }

    /**
     * This method and the three below it need onCreate to have run, because controller stays null
     * until then.
     */
    public void selectTab(int pos){
        controller.loadWeather(pos);
    }

    public void refreshWeather(){
        controller.startLocationUpdates();
    }

    public void loadLocation(ItemWeatherLocation loc, int pos) {
        controller.refreshLocation(loc, pos);
    }

    public void updateLocation(ItemWeatherLocation loc, int pos) {
        controller.requestWeather(false, loc, pos);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences.init(this, true);
        // Background priority keeps weather and location work off the main thread. The controller
        // is built on this thread's looper, so the work it handles runs there.
        HandlerThread handlerThread = new HandlerThread("WeatherServiceHandler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        controller = new WeatherUpdateHandler(handlerThread.getLooper(), this, callback);
        registerScreenReceiver();
    }

    private void registerScreenReceiver(){
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on/off broadcasts reach only receivers registered in code, so this registration
        // happens at runtime and is undone in onDestroy.
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver(){
        unregisterReceiver(screenReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // -1 stands for an unrecognised action. For example, LOCK_SCREEN_ACTION maps to 1 and
        // shows the lock screen. NOTIFICATION_ACTION (2) and REQUEST_LOC_REMOVE_ACTION (4) have no
        // case in the second switch, so they do nothing.
        int serviceId = -1;
        // A null intent arrives when the system recreates this sticky service, and in that case
        // dispatch is skipped.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()){
                case MAIN_APP_ACTION:
                    serviceId = 0;
                    break;
                case LOCK_SCREEN_ACTION:
                    serviceId = 1;
                    break;
                case NOTIFICATION_ACTION:
                    serviceId = 2;
                    break;
                case REQUEST_LOC_UPDATE_ACTION:
                    serviceId = 3;
                    break;
                case REQUEST_LOC_REMOVE_ACTION:
                    serviceId = 4;
                    break;
                case WIDGET_ACTION:
                    serviceId = 5;
                    break;
            }
            switch (serviceId){
                case 0:
                    controller.handleIntent(intent);
                    break;
                case 1:
                    showLockScreen(intent);
                    break;
                case 3:
                    controller.startLocationUpdates();
                    break;
                case 5:
                    updateWidget(intent);
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is where
        // the null intent above comes from.
        return START_STICKY;
    }

    private void updateWidget(Intent intent){
        // The intent is not read. Any widget request causes a full controller refresh.
        controller.refresh();
    }

    private void showLockScreen(Intent intent){
        // A missing extra defaults to -1, so it takes the lock-screen branch like every index
        // other than 0.
        int pos = intent.getIntExtra("tab_index", -1);
        // Tab 0 starts fresh location updates and then loads weather for that tab.
        if (pos == 0) {
            controller.startLocationUpdates();
            selectTab(pos);
        } else {
            Intent lockIntent = new Intent(this, WLockScreenActivity.class);
            // NEW_TASK is required to start an activity from a service context. CLEAR_TOP brings
            // an existing lock screen to the top instead of stacking another one above it.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(lockIntent);
        }
    }

    @Override
    public void onDestroy() {
        unregisterScreenReceiver();
        // The controller is null-checked although onCreate always sets it, guarding a destroy that
        // follows a failed create. Its background looper thread ends with the service.
        if (controller != null) controller.pauseLocation();
        if (controller != null) controller.getLooper().quit();
        super.onDestroy();
    }
}
