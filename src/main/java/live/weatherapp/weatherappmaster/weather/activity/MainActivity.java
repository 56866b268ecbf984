/*
 * Hosts the main weather screen. onCreate attaches a banner ad and an interstitial ad, registers a
 * connectivity receiver, and prompts for network or location settings. It then puts a
 * CurrentWeatherFragment in the main container, starts and binds WeatherService, and arms the rate
 * dialog. The drawer's items and switches write options to AppPreferences and WeatherUtils, then
 * either refresh the fragment or ask the bound service to reload location 0. weatherService is
 * non-null only between onServiceConnected and onServiceDisconnected, so code that runs before the
 * bind completes sees null. onDestroy unbinds and unregisters what onCreate set up and writes
 * EXTRA_APP_KILLED as true, undoing the false written in onCreate.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;
import live.weatherapp.weatherappmaster.weather.service.WeatherService;

/**
 * Implements View.OnClickListener so that one onClick handles every drawer item, dispatching on
 * the view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG="MainActivity";
    /**
     * Read and cleared by WeatherUpdateHandler, which creates its interstitial ad only while it is
     * set.
     */
    public static boolean loadNotificationAd=true;
    /**
     * This same instance is passed to bindService in onCreate and to unbindService in onDestroy;
     * unbinding needs the connection object that was bound.
     */
    private ServiceConnection serviceConnection = new WeatherConnection(this);

    private static class WeatherConnection implements ServiceConnection {
        private final MainActivity activity;

        public WeatherConnection(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Stores the bound service on the activity, then selects tab 0 right away, so the first
         * location starts loading as soon as the bind completes.
         */
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            activity.weatherService = ((WeatherService.WeatherBinder) service)
                    .getService();
            activity.weatherService.selectTab(0);
        }

        public void onServiceDisconnected(ComponentName name) {
            activity.weatherService = null;
        }

    }

    /**
     * One instance is registered in onCreate and unregistered in onDestroy; unregisterReceiver
     * needs that exact object.
     */
    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

    private static class NetworkReceiver extends BroadcastReceiver {
        private final MainActivity activity;

        public NetworkReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // On each connectivity change, a connected network shows a toast and calls
            // refreshWeather to re-select tab 0; a lost network only shows a toast.
            if (WeatherUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, activity.getString(R.string.network_connected), Toast.LENGTH_SHORT).show();
                activity.refreshWeather();
        } else {
                Toast.makeText(context, activity.getString(R.string.network), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private DrawerLayout drawerLayout;
    private CurrentWeatherFragment currentWeatherFragment;
    private ImageView backgroundView;
    private WeatherService weatherService = null;
    /**
     * Must equal the literal key that setupLockScreenSwitch reads, or the switch would read one
     * preference and write another.
     */
    private static final String EXTRA_OPTION_LOCK_SCREEN="EXTRA_OPTION_LOCK_SCREEN";

    // AppRate keeps its listener only weakly; this field keeps it alive with the activity.
    private final OnClickButtonListener rateListener = new FinishListener(this);

    private static class FinishListener implements OnClickButtonListener {
        private final MainActivity activity;

        public FinishListener(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * The button is ignored; any outcome of the rate dialog finishes the activity.
         */
        public void onClickButton(int which) {
            activity.finish();
        }
    }

    /**
     * installDays 0 and launchTimes 1 make the prompt eligible from the first launch, the remind
     * interval is 99, and the "later" button is hidden. monitor() only tracks the conditions; the
     * dialog appears through showRateDialog.
     */
    public static void setupRateDialog(Activity context, OnClickButtonListener listener) {
        AppRate.with(context)
                .setInstallDays(0)
                .setLaunchTimes(1)
                .setRemindInterval(99)
                .setShowLaterButton(false)
                .setOnClickButtonListener(listener)
                .monitor();
    }
    /**
     * Package-visible and shared by the toggle listeners and the nav_location click. Each of them
     * calls show() only when isAdLoaded() is true, so a trigger with no ad ready does nothing.
     */
    InterstitialAd interstitialAd;


    protected void onDestroy() {
        AppPreferences.getInstance().putBoolean("EXTRA_APP_KILLED",true);
        // Unbinding does not stop the service by itself, because onCreate also started it with
        // startService.
        unbindService(serviceConnection);
        unregisterNetworkReceiver();
        super.onDestroy();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //  fb add
        try {
            // Any exception while building or attaching the banner is swallowed, so an ad failure
            // or a missing container does not abort the rest of onCreate.
            AdView adView = new AdView(this, this.getResources().getString(R.string.bannerid), AdSize.BANNER_HEIGHT_50);

            // Find the Ad Container
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adview);

            // Add the ad view to your activity layout
            adContainer.addView(adView);

            // Request an ad
            adView.loadAd();
        }catch(Exception e){}




        // One interstitial is reused for the whole activity. It is loaded here and again after
        // each dismissal.
        interstitialAd = new InterstitialAd(this, this.getResources().getString(R.string.intertial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial Ad Displayed
            }

            // Loading again after each dismissal lets isAdLoaded() become true again before the
            // next trigger.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();



        // Registered before the service is bound. A connectivity broadcast that arrives early
        // reaches refreshWeather, which catches the exception from the still-null service.
        registerNetworkReceiver();
        AppInitializer.init(getApplicationContext());
        AppPreferences.getInstance().putBoolean("EXTRA_APP_KILLED",false);
        // Must run after setContentView, because it looks up the two layout roots that it pads.
        applyWindowInsets();
        // Shows at most one settings dialog, network first. The request code it passes decides
        // what onActivityResult does when the user returns.
        checkPermissions();
        LocaleCodes.init(getApplicationContext());
        // Creates the fragment that the listeners and refreshLocation reach through the
        // currentWeatherFragment field; that field is null before this call.
        initViews();
        setupExtras();
        // The service is both started and bound. Starting it keeps it alive independently of this
        // binding, and BIND_AUTO_CREATE creates it if needed; onServiceConnected then fills
        // weatherService.
        Intent service = new Intent(this, WeatherService.class);
        service.setAction("UNKNOWN");
        startService(service);
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        setupRateDialog(this,rateListener);
        WeatherUtils.scheduleDailyNotification(getApplicationContext());

    }
    private void registerNetworkReceiver() {
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * From API 19 the status bar is made translucent, so content draws beneath it. Both the
     * content root and the drawer root get a top padding of 24 dp converted to pixels so that
     * nothing sits under the bar. Older versions keep the default bar and get no padding.
     */
    private void applyWindowInsets() {
        int statusBarHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // translucent status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout contentRoot = (LinearLayout) findViewById(R.id.parent_content_weather);
            statusBarHeight = WeatherUtils.dpToPxInt(this, 24);
            contentRoot.setPadding(0, statusBarHeight, 0, 0);
            LinearLayout navigationRoot = (LinearLayout) findViewById(R.id.parent_navigationbar);
            navigationRoot.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * The fragment field is set here, before the drawer listeners are wired, because those
     * listeners call currentWeatherFragment.
     */
    private void initViews() {
        backgroundView = (ImageView) findViewById(R.id.img_bg_weather);
        currentWeatherFragment = new CurrentWeatherFragment();
        WeatherUtils.replaceFragment(this, currentWeatherFragment);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        setupNavigationView();
    }

    private void setupNavigationView() {
        ViewGroup navigationView = (ViewGroup) findViewById(R.id.navigation_view);
        navigationView.findViewById(R.id.nav_home).setOnClickListener(this);
        navigationView.findViewById(R.id.nav_location).setOnClickListener(this);
        setupLockScreenSwitch(navigationView);
        setupNotificationSwitch(navigationView);
        setupToggleButtons(navigationView);
        navigationView.findViewById(R.id.nav_rate).setOnClickListener(this);
        navigationView.findViewById(R.id.nav_more_apps).setOnClickListener(this);
        navigationView.findViewById(R.id.nav_share).setOnClickListener(this);
    }

    private void setupToggleButtons(ViewGroup navigationView) {
        // toggles and keys are parallel arrays: the toggle at index i stores its state under the
        // key at index i, so both must keep the same order and length.
        ToggleButton[] toggles = new ToggleButton[]{(ToggleButton) navigationView.findViewById(R.id.toggle_temperature), (ToggleButton) navigationView.findViewById(R.id.toggle_distance), (ToggleButton) navigationView.findViewById(R.id.toggle_time)};
        String[] keys = new String[]{"EXTRA_OPTION_TEMPERATURE", "EXTRA_OPTION_DISTANCE", "EXTRA_OPTION_TIME_FORMAT"};
        for (int index = 0; index < toggles.length; index++) {
            bindToggle(toggles[index], keys[index]);
        }
    }

    /**
     * The toggle shows the inverse of the stored value. For example, a missing
     * EXTRA_OPTION_TEMPERATURE defaults to true, so setOption(key, true) runs and the toggle
     * starts unchecked; checking it then stores false. setChecked runs before the listener is
     * attached, so the initial state triggers no ad, save or refresh.
     */
    private void bindToggle(ToggleButton toggle, final String key) {
        boolean defaultValue = AppPreferences.getInstance().getBoolean(key, true);
        WeatherUtils.setOption(key, defaultValue);
        toggle.setChecked(!defaultValue);
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }

                Log.d(TAG, "6 onCheckedChanged=" + (!isChecked));
                // The preference and the in-memory option both receive the inverted state so that
                // they stay equal, and refresh() then redraws the fragment with the new unit or
                // format.
                AppPreferences.getInstance().putBoolean(key, !isChecked);
                Log.e("toggle button", !isChecked +":" + isChecked+":");
                WeatherUtils.setOption(key, !isChecked);
               currentWeatherFragment.refresh();

            }
        });
    }

    private void setupLockScreenSwitch(ViewGroup navigationView) {
        Switch lockToggle = (Switch) navigationView.findViewById(R.id.switch_lockscreen);
        // The switch is set before its listener is attached, so restoring the saved state writes
        // nothing.
        lockToggle.setChecked(AppPreferences.getInstance().getBoolean("EXTRA_OPTION_LOCK_SCREEN", false));
        lockToggle.setOnCheckedChangeListener(new LockScreenListener(this));

    }

    private static class LockScreenListener implements CompoundButton.OnCheckedChangeListener {

        private final MainActivity activity;

        public LockScreenListener(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Only saves the flag; nothing in this activity reacts to it.
         */
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            Log.d(TAG, "1 onCheckedChanged=" + (isChecked));
            AppPreferences.getInstance().putBoolean(EXTRA_OPTION_LOCK_SCREEN, isChecked);
        }

    }

    private void setupNotificationSwitch(ViewGroup navigationView) {
        final Switch notificationToggle = (Switch) navigationView.findViewById(R.id.switch_notification);
        // On first use, the default is whether the system currently allows notifications for the
        // app.
        notificationToggle.setChecked(AppPreferences.getInstance().getBoolean("EXTRA_OPTION_NOTIFICATION", NotificationPermissionUtil.areNotificationsEnabled(this)));
        notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }
                Log.d(TAG, "2 onCheckedChanged=" + (isChecked));
                // The setting is kept only while system notifications are enabled. Otherwise the
                // switch is forced off, the preference is stored as false, and a toast asks the
                // user to enable notifications.
                if (NotificationPermissionUtil.areNotificationsEnabled(getApplicationContext())) {
                    AppPreferences.getInstance().putBoolean("EXTRA_OPTION_NOTIFICATION", isChecked);


                    // Needs at least one location and a bound service; if either is missing, the
                    // new setting is only saved.
                    if(currentWeatherFragment.getLocations().size()>0 && weatherService != null) {
                        ItemWeatherLocation item = currentWeatherFragment.getLocations().get(0);
                        // Reloading the first location lets the service refresh its notification
                        // with the new setting, once the service is bound.
                        weatherService.loadLocation(item, 0);
                    }
                }else{
                    notificationToggle.setChecked(false);
                    AppPreferences.getInstance().putBoolean("EXTRA_OPTION_NOTIFICATION",false);
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.require_enable_notification), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * With both network and location on, this asks the service for a location update on tab 0,
     * selects tab 0 and reloads the fragment. Otherwise it prompts for the first missing one,
     * network before location, so only one dialog appears at a time.
     */
    public void refreshLocation() {

        if (WeatherUtils.isNetworkAvailable(this) && WeatherUtils.isLocationEnabled(this)) {
            Intent service = new Intent(this, WeatherService.class);
            service.setAction("com.location.ACTION_REQUEST_LOC_UPDATE");
            service.putExtra("tab_index", 0);
            startService(service);
            this.weatherService.selectTab(0);
            this.currentWeatherFragment.reload(false);
        } else if (!WeatherUtils.isNetworkAvailable(this)) {
            // Request codes must match onActivityResult; only the GPS settings code triggers a
            // reload there.
            WeatherUtils.showNetworkSettingsDialog(this, WeatherConstants.REQUEST_CODE_NETWORK_SETTINGS);
        } else if (!WeatherUtils.isLocationEnabled(this)) {
            WeatherUtils.showGpsDialog(this, WeatherConstants.REQUEST_CODE_GPS_SETTINGS);
        }
    }

    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The drawer is attached to the START edge. A back press closes an open drawer, then the
        // hourly details; on the main screen it shows the rate prompt when due.
        if (this.drawerLayout == null || !this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // A WeatherFragment in the container gets the default back handling; any other
            // fragment, such as the current-weather one, leads to the rate prompt.
            if (currentFragment instanceof WeatherFragment) {
                super.onBackPressed();
            } else {
                showRateDialog();
            }
        } else {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * If the rate conditions are not met, back proceeds normally. If the dialog does appear,
     * FinishListener finishes the activity on any button.
     */
    private void showRateDialog() {
        if (!AppRate.showRateDialogIfMeetsConditions(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Returning from GPS settings reloads the fragment whatever the result code. An edited
     * location is handled only on RESULT_OK, and the network settings code is not handled here.
     */
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WeatherConstants.REQUEST_CODE_GPS_SETTINGS) {
            currentWeatherFragment.reload(false);
        } else if (resultCode == RESULT_OK && requestCode == WeatherConstants.REQUEST_CODE_EDIT_LOCATION) {
                 handleLocationResult(data);

        }
    }

    /**
     * Any exception is printed and ignored, including the one thrown when the service is not bound
     * yet.
     */
    private void refreshWeather() {
        try {
            this.weatherService.selectTab(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleLocationResult(Intent data) {
        // -1 is the "nothing chosen" value. For example, a result without EXTRA_LOCATION_POS gives
        // -1 and leaves the current selection unchanged.
        int selectedPos = data.getIntExtra("EXTRA_LOCATION_POS", -1);
        if (selectedPos != -1) {
            currentWeatherFragment.selectLocation(selectedPos);
        }
    }

    public ImageView getBackgroundView() {
        return backgroundView;
    }

    public WeatherService getWeatherService() {
        return weatherService;
    }

    /**
     * Uses the same order as refreshLocation: the network dialog wins when both the network and
     * location are off.
     */
    private void checkPermissions() {
        if (!WeatherUtils.isNetworkAvailable(this)) {
            WeatherUtils.showNetworkSettingsDialog(this, WeatherConstants.REQUEST_CODE_NETWORK_SETTINGS);
        } else if (!WeatherUtils.isLocationEnabled(this)) {
            WeatherUtils.showGpsDialog(this, WeatherConstants.REQUEST_CODE_GPS_SETTINGS);
        }
    }

    private void setupExtras() {
    }

    /**
     * Every resume, including the first one after onCreate, asks the service for a location
     * update. Unlike refreshLocation, this sends no tab_index extra and checks neither the network
     * nor location first.
     */
    protected void onResume() {
        super.onResume();
        Intent service = new Intent(this, WeatherService.class);
        service.setAction("com.location.ACTION_REQUEST_LOC_UPDATE");
        startService(service);
    }

    public void onClick(View v) {
        Intent intent;
        // Every handled item closes the drawer and returns; ids that are not listed do nothing.
        switch (v.getId()) {
            case R.id.nav_home:
                currentWeatherFragment.reload(true);
                closeDrawer();
                return;
            case R.id.nav_location:
                 intent = new Intent(this, WEditLocationActivity.class);
                // Sends the fragment's current location list so the editor works on it; the chosen
                // position returns via REQUEST_CODE_EDIT_LOCATION.
                intent.putParcelableArrayListExtra("EXTRA_LIST_ITEM_EDIT_LOCATION", this.currentWeatherFragment.getLocations());
                startActivityForResult(intent, WeatherConstants.REQUEST_CODE_EDIT_LOCATION);
                closeDrawer();
                // The ad is shown after the editor activity has been started.
                if(interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }
                return;
            case R.id.nav_rate:
                // Goes straight to the store listing and does not go through the AppRate
                // conditions.
                WeatherUtils.openPlayStore(this);
                closeDrawer();
                return;
            case R.id.nav_more_apps:
                WeatherUtils.openMoreApps(this);
                closeDrawer();
                return;
            case R.id.nav_share:
                WeatherUtils.shareApp(this);
                closeDrawer();
                return;
            default:
                return;
        }
    }

    public void openDrawer() {
        // The null check covers calls that arrive before initViews has found the drawer; an
        // already open drawer is left as it is.
        if (this.drawerLayout != null && !this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public int getLocationCount() {
        // Delegates to the fragment, which exists once onCreate has run initViews.
        return currentWeatherFragment.getLocationCount();
    }
}
