package live.weatherapp.weatherappmaster.weather;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import hotchemi.android.rate.AppRate;

import live.weatherapp.weatherappmaster.weather.activity.AppPreferences;
import live.weatherapp.weatherappmaster.weather.activity.ErrorDispatcher;
import live.weatherapp.weatherappmaster.weather.activity.MainActivity;
import live.weatherapp.weatherappmaster.weather.activity.WLockScreenActivity;
import live.weatherapp.weatherappmaster.weather.service.ComponentRegistry;
import live.weatherapp.weatherappmaster.weather.service.LockScreenService;
import live.weatherapp.weatherappmaster.weather.service.WeatherService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import weatherapi.WeatherApiServer;

/**
 * The host's part that Android plays for the app here: a fresh process, network and location on,
 * MainActivity started from the launcher, the services it starts and binds created, their binders
 * handed to bindService and their start intents delivered to onStartCommand.
 */
public final class AppHost {

    /**
     * Each host starts its own API server. Tests count its requests, for example
     * requestCount("/search").
     */
    public final WeatherApiServer api = WeatherApiServer.start();
    public final Application app = RuntimeEnvironment.getApplication();
    public WeatherService weatherService;
    public LockScreenService lockScreenService;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /**
     * Ids start at 1 and rise by one across both services, in delivery order.
     */
    private int startId = 1;

    public static AppHost launch() {
        return launch(true);
    }

    public static AppHost launch(boolean online) {
        AppHost host = new AppHost();
        // Must come before anything is created, or the previous test's singletons and options
        // carry over.
        host.freshProcess();
        if (!online) {
            // A null active network is what the app sees as no connection.
            shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        LocationManager locationManager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Granted up front, so no permission request stands between launch and locating.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        // Created before the activity starts, so MainActivity's bindService during setup receives
        // this service's binder.
        host.weatherService = Robolectric.buildService(WeatherService.class).create().get();
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, WeatherService.class), host.weatherService.onBind(null));
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        host.controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        host.activity = host.controller.get();
        // Delivers what setup started, so the host returns with those services already running.
        host.pump();
        return host;
    }

    /**
     * Each test starts as a new process would: the app's singletons and switches as loaded.
     */
    private void freshProcess() {
        try {
            for (Class<?> type : new Class<?>[]{ComponentRegistry.class, ErrorDispatcher.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                // Clearing the static field leaves no instance for the next use to find.
                instance.set(null, null);
            }
            Field rateDialog = AppRate.class.getDeclaredField("singleton");
            rateDialog.setAccessible(true);
            rateDialog.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MainActivity.loadNotificationAd = true;
        // Reset so that init loads the options again instead of keeping the previous test's.
        AppPreferences.initialized = false;
        AppPreferences.init(app, true);
    }

    /**
     * Delivers the started services' intents and a started lock screen activity, then runs the
     * main looper for 20 ms.
     */
    public void pump() {
        Intent intent;
        // Drains the whole queue, including starts queued by onStartCommand during this loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(WeatherService.class.getName())) {
                weatherService.onStartCommand(intent, 0, startId++);
            } else if (name.equals(LockScreenService.class.getName())) {
                // A new LockScreenService only when none exists or the last one stopped itself, as
                // Android would create it again; a running one just gets the intent.
                if (lockScreenService == null || shadowOf(lockScreenService).isStoppedBySelf()) {
                    lockScreenService = Robolectric.buildService(LockScreenService.class, intent).create().get();
                }
                lockScreenService.onStartCommand(intent, 0, startId++);
            }
        }
        // Only the lock screen activity is launched here. Any other started activity stays queued
        // for the test to take, as openEditor does.
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(WLockScreenActivity.class.getName())) {
            shadowOf(app).getNextStartedActivity();
            Robolectric.buildActivity(WLockScreenActivity.class, next).setup();
        }
        // Runs main-thread work posted or due within the next 20 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Pumps about every 20 ms until done holds, failing after 20 s of wall time. Loads run on real
     * threads, which is why it really sleeps.
     */
    public void runUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pump();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the loads still under way finish inside the test that started them, so that none of
     * them lands in the next test.
     */
    public static void settle() {
        // AsyncTask work runs on this pool. The loop waits until the pool has no active task and
        // an empty queue, or until 20 s pass.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
        // A last idle runs what the final tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks the ancestors, so a hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, so the list holds only what can be read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
