/*
 * Drives weather refreshes for a background service: it listens for GPS and network location
 * fixes, turns a fix or a saved location into a named ItemWeatherLocation, and starts an
 * asynchronous WeatherInfoLoader for it. Loader results arrive through the WeatherInfoListener
 * methods. Each result goes to the detail-fragment listener for its tab and to the lock-screen
 * listener, both looked up by name in ComponentRegistry. For tab 0 the same results also fill the
 * shared notifier and widget models, which onLoadFinished then pushes to the home-screen widget
 * and a foreground notification. The constructor must run first, because initialize obtains the
 * LocationManager that startLocationUpdates and stopLocationUpdates use.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemNotifier;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherWidget;
import live.weatherapp.weatherappmaster.weather.service.ComponentRegistry;
import live.weatherapp.weatherappmaster.weather.service.WeatherService;

/**
 * Bound to the supplied Looper, and registered as the listener of each WeatherInfoLoader it
 * starts, so it receives every loader result together with its tab index.
 */
public class WeatherUpdateHandler extends Handler implements WeatherInfoLoader.WeatherInfoListener {

	private static final String TAG = "WeatherUpdateHandler";
	/**
	 * Updates are requested at most every 2000 ms with a zero minimum distance, so any new fix
	 * qualifies whether or not the device has moved.
	 */
	private static final int LOCATION_INTERVAL_MS = 2000;
	private static final float LOCATION_MIN_DISTANCE = 0.0F;

	/**
	 * Constructing the handler already requests location updates through initialize, so a fix can
	 * arrive at any time after construction.
	 */
	public WeatherUpdateHandler(Looper looper, WeatherService service,
								WeatherService.LocationCallback callback) {
		super(looper);
		this.service = service;
		initialize();
	}

	private WeatherService service;
	InterstitialAd mInterstitial;
	/**
	 * Index 0 listens to GPS and index 1 to the network provider; startLocationUpdates depends on
	 * these positions.
	 */
	ProviderListener[] arrLocationListener = { new ProviderListener(
			LocationManager.GPS_PROVIDER),
			new ProviderListener(LocationManager.NETWORK_PROVIDER) };

	/**
	 * Tab whose cache file loadWeather last chose; 0 is the tab that follows the device location.
	 */
	private int tabIndex = 0;
	/**
	 * Filled piecewise: requestWeather sets the name, updateNotifier sets the temperature, status
	 * and icon URL, and setNotifierTime sets the time. buildNotification then renders it.
	 */
	private ItemNotifier notifier = new ItemNotifier();
	private LocationManager mLocationManager = null;
	private BroadcastReceiver reloadReceiver = new ReloadReceiver();
	/**
	 * Prevents reloadReceiver from being registered twice; pauseLocation clears it after
	 * unregistering.
	 */
	private boolean reloadRegistered = false;
	/**
	 * Collects tab-0 current conditions and today's forecast until onLoadFinished saves it and
	 * redraws the widget.
	 */
	private ItemWeatherWidget widget = new ItemWeatherWidget();

	/**
	 * Requests location fixes again and reloads tab 0; ReloadReceiver calls this when the
	 * notification's sync button fires.
	 */
	public void refresh() {
		startLocationUpdates();
		loadWeather(0);
	}

	/**
	 * Each tab has its own cache file: tab 2 maps to LoadWeatherInfoAsync_tab_2.json, and tab 0
	 * maps to LoadWeatherInfoAsync.json. Only tab 0 with an existing file takes the cached path.
	 * Every other case fetches fresh data when a network is available, or shows a toast when it is
	 * not.
	 */
	public void loadWeather(int mTabIndex) {
		this.tabIndex = mTabIndex;

		File jsonFile = this.tabIndex != 0 ? new File(
			service.getCacheDir(),
			String.format(
				"LoadWeatherInfoAsync_tab_%d.json",
				this.tabIndex)) : new File(
			service.getCacheDir(),
			"LoadWeatherInfoAsync.json");

		// The first saved location is republished, marked as cached so publishLocation does not
		// save it again. A new search starts only when the network is up and location services are
		// off; with location on, the fixes already requested lead to resolveLocationName instead.
		if (jsonFile.exists() && mTabIndex == 0) {
			if (WeatherUtils.loadLocationList().size() > 0) {
				ItemWeatherLocation mItemWeatherLocation = WeatherUtils.loadLocationList().get(0);
				mItemWeatherLocation.itemFromCached = true;
				resolveLocationName(mItemWeatherLocation);
				if (WeatherUtils.isNetworkAvailable(service)) {
					if (!WeatherUtils.isLocationEnabled(service))
						fetchWeather();
					return;
				}
			} else {
				// A cache file with no saved locations is deleted. Once the file is gone, the
				// recursive call takes the fetch branch.
				jsonFile.delete();
				loadWeather(mTabIndex);
			}
		} else {
			if (WeatherUtils.isNetworkAvailable(service))
				fetchWeather();
			else
				Toast.makeText(service, service.getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Searches for the device location with an empty unit; the result arrives in
	 * FetchCallback.onLocationFound.
	 */
	private void fetchWeather() {
		fetchWeatherInfo("");
	}

	private void fetchWeatherInfo(String unit) {
		// Running on the thread pool executor lets this search overlap other AsyncTasks instead of
		// queueing behind them on the default serial executor.
		new LocationSearchTask(service, unit).setCallback(
			new FetchCallback())
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	/**
	 * Reports a failed search to the error listener ErrorDispatcher currently holds; if none is
	 * registered, the failure is dropped.
	 */
	private void onLocationFailed() {
		ErrorDispatcher.ErrorListener listener = ErrorDispatcher.getInstance()
			.getListener();
		if (listener != null) {
			listener.onLoadError();
		}
	}

	/**
	 * A location without a name, such as a fresh fix, is reverse-geocoded with latitude and then
	 * longitude as the task arguments. A named location goes straight to publishLocation.
	 */
	private void resolveLocationName(final ItemWeatherLocation mItemWeatherLocation) {
		if (mItemWeatherLocation.getName() == null) {
			ReverseGeocodeTask geocodeTask = new ReverseGeocodeTask(
				service);
			geocodeTask.setCallback(
				new ReverseGeocodeTask.GeocodeCallback() {

					@Override
					public void onGeocoded(ItemWeatherLocation location) {
						publishLocation(location);
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Double[] {
				mItemWeatherLocation.getLatitude(),
				mItemWeatherLocation.getLongtitude() });
		} else {
			publishLocation(mItemWeatherLocation);
		}
	}

	/**
	 * Loads from the network only when EXTRA_LAST_UPDATED_<tab> is more than 30000 ms old and a
	 * network is up. For example, a last update 45 s ago while online loads fresh data, while 10 s
	 * ago or offline loads from cache. A missing timestamp defaults to 0, which always counts as
	 * stale.
	 */
	public void refreshLocation(ItemWeatherLocation job, int tab) {
		if (System.currentTimeMillis()
			- AppPreferences.getInstance().getLong(
			"EXTRA_LAST_UPDATED_" + tab, 0L) > 30000
			&& WeatherUtils.isNetworkAvailable(service)) {
			requestWeather(false, job, tab);
		} else {
			requestWeather(true, job, tab);
		}
	}

	public void requestWeather(boolean fromCache, ItemWeatherLocation job,
							   int tab) {
		// Only tab 0 feeds the notification, so only its location name is copied into notifier.
		if (tab == 0) {
			notifier.setNameLocation(job.getName());
		}
		new WeatherInfoLoader(service, job, fromCache, tab)
			.setListener(this)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[] {});
	}

	/**
	 * Drops a location whose name is null or at most one character long, before anything is saved
	 * or announced.
	 */
	private void publishLocation(final ItemWeatherLocation job) {

		if (job == null) {
			return;
		}

		if (job.getName() == null) {
			return;
		}

		if (job.getName().length() <= 1) return;

		// A cached location came from the saved list, so only new locations are saved.
		if (!job.itemFromCached) WeatherUtils.saveLocation(job);

		WeatherService.LocationCallback mLocationChangeReceiver = ComponentRegistry
			.getInstance().getListener(
				CurrentWeatherFragment.class.getSimpleName());

		WeatherService.LocationCallback lockScreenListener = ComponentRegistry
			.getInstance().getListener(
				WLockScreenActivity.class.getSimpleName());

		if (lockScreenListener != null) {
			lockScreenListener.onLocationChanged(job);
		}

		boolean appKilled = AppPreferences.getInstance().getBoolean(
			"EXTRA_APP_KILLED", false);
		// The current-weather fragment receives the change when it is registered. Otherwise, when
		// EXTRA_APP_KILLED is set, the handler loads tab 0 itself through refreshLocation.
		if (mLocationChangeReceiver != null) {
			mLocationChangeReceiver.onLocationChanged(job);
		} else {
			if (appKilled) {
				refreshLocation(job, 0);
			}
		}
	}

	/**
	 * Detail fragments register under WeatherDetailFragment's simple name plus an underscore and
	 * the index, e.g. WeatherDetailFragment_1 for tab 1. The cast assumes the registered object
	 * implements WeatherCallback.
	 */
	private WeatherService.WeatherCallback getTabListener(int index) {
		return (WeatherService.WeatherCallback) ComponentRegistry.getInstance()
			.getListener(
				WeatherDetailFragment.class.getSimpleName() + "_" + index);
	}

	private WeatherService.WeatherCallback getLockScreenListener() {
		return (WeatherService.WeatherCallback) ComponentRegistry.getInstance()
			.getListener(WLockScreenActivity.class.getSimpleName());
	}

	/**
	 * Forwards to the tab's fragment first and then to the lock screen; either may be absent. The
	 * other result callbacks follow the same order.
	 */
	@Override
	public void onDailyForecast(List<HashMap<String, String>> forecast, int tab) {
		WeatherService.WeatherCallback tabListener = getTabListener(tab);
		if (tabListener != null) {
			tabListener.onDailyForecast(forecast, tab);
		}

		WeatherService.WeatherCallback lockScreenListener = getLockScreenListener();
		if (lockScreenListener != null) {
			lockScreenListener.onDailyForecast(forecast, tab);
		}
	}

	@Override
	public void onHourlyForecast(List<HashMap<String, String>> forecast,
								 int tab) {
		WeatherService.WeatherCallback tabListener = getTabListener(tab);
		if (tabListener != null) {
			tabListener.onHourlyForecast(forecast, tab);
		}

		WeatherService.WeatherCallback lockScreenListener = getLockScreenListener();
		if (lockScreenListener != null) {
			lockScreenListener.onHourlyForecast(forecast, tab);
		}
	}

	/**
	 * Resets EXTRA_LAST_THUNDERSTORMS_HOUR to -2, then overwrites it with the index of each
	 * thunderstorm entry in turn. It therefore ends as the index of the last thunderstorm entry,
	 * e.g. 5 when entries 3 and 5 match, or stays -2 if none match.
	 */
	private void storeThunderstormHours(List<HashMap<String, String>> forecast) {
		if (forecast != null && forecast.size() > 0) {
			AppPreferences.getInstance().putInt("EXTRA_LAST_THUNDERSTORMS_HOUR", -2);

			for (int i = 0; i < forecast.size(); i++) {
				HashMap<String, String> forecastItem = forecast.get(i);
				String condition = forecastItem.get("fctcode");
				boolean isThunderstorm = WeatherDataUtils
					.isThunderstormCode(condition);

				String time = forecastItem.get("hour") + ":"
					+ forecastItem.get("min");

				if (isThunderstorm) {
					int thunderstormHour = AppPreferences.getInstance().getInt(
						"EXTRA_LAST_THUNDERSTORMS_HOUR", -2);
					boolean isNotOverlap = true;
					if (i + 1 < forecast.size()) {
						String nextCondition = forecast.get(i + 1).get(
							"fctcode");
						isNotOverlap = !WeatherDataUtils
							.isThunderstormCode(nextCondition);
					}

					AppPreferences.getInstance().putInt(
						"EXTRA_LAST_THUNDERSTORMS_HOUR", i);
				}
			}
		}
	}

	@Override
	public void onCurrentConditions(HashMap<String, String> forecast, int tab) {
		WeatherService.WeatherCallback tabListener = getTabListener(tab);
		if (tabListener != null) {
			tabListener.onCurrentConditions(forecast, tab);
		}

		// Tab 0 also fills the notifier and widget models here; the widget is only written out
		// later, in onLoadFinished.
		if (tab == 0) {
			updateNotifier(forecast);
			updateWidgetCurrent(forecast);
		}

		WeatherService.WeatherCallback lockScreenListener = getLockScreenListener();
		if (lockScreenListener != null) {
			lockScreenListener.onCurrentConditions(forecast, tab);
		}

	}

	private void updateNotifier(HashMap<String, String> forecast) {
		notifier.setWeatherStatus(forecast.get("weather"));
		notifier.setWeatherUrl(forecast.get("icon_url"));
		// When Celsius is selected, temp_f is parsed, converted and truncated toward zero: "70"
		// gives (70-32)*5/9 = 21.1, shown as 21°. A non-numeric temp_f makes Float.parseFloat
		// throw.
		notifier.setTemperature((WeatherUtils.UnitOptions.useCelsius ? (String
			.valueOf((int) convertFahrenheitToCelcius(Float.parseFloat(forecast
				.get("temp_f")))))
			: forecast.get("temp_f")) + "°");
	}

	private void updateWidgetCurrent(HashMap<String, String> forecast) {
		// Appending "" turns a missing temp_f into the text null. That text fails Float.parseFloat
		// only in Celsius mode; in Fahrenheit mode it is shown as is.
		String f = forecast.get("temp_f") + "";
		widget.setTemp(WeatherUtils.UnitOptions.useCelsius ? String
			.valueOf((int) convertFahrenheitToCelcius(Float.parseFloat(f)))
			: f);

		// useKilometers selects the kph field and the other setting selects mph, so the label
		// follows the field that is shown.
		String wind = (WeatherUtils.UnitOptions.useKilometers ? (forecast.get("wind_kph") + " kph")
			: (forecast.get("wind_mph") + " mph"));
		String windDirection = forecast.get("wind_dir");
		// The wind text is the direction, a bar, then the speed and unit, e.g. NW | 12 mph.
		widget.setWind(windDirection + " | " + wind);
		widget.setWeatherStatus(forecast.get("weather"));
		widget.setWeatherIcon(forecast.get("icon_url"));
	}

	@Override
	public void onSunTimes(HashMap<String, String> mMapSuntimes, int tab) {
		WeatherService.WeatherCallback tabListener = getTabListener(tab);
		if (tabListener != null) {
			tabListener.onSunTimes(mMapSuntimes, tab);
		}

		WeatherService.WeatherCallback lockScreenListener = getLockScreenListener();
		if (lockScreenListener != null) {
			lockScreenListener.onSunTimes(mMapSuntimes, tab);
		}
	}

	@Override
	public void onTodayForecast(HashMap<String, String> forecast, int tab) {
		WeatherService.WeatherCallback tabListener = getTabListener(tab);
		if (tabListener != null) {
			tabListener.onTodayForecast(forecast, tab);
		}

		if (tab == 0) {
			setNotifierTime(forecast);
			updateWidgetForecast(forecast);
		}

		WeatherService.WeatherCallback lockScreenListener = getLockScreenListener();
		if (lockScreenListener != null) {
			lockScreenListener.onTodayForecast(forecast, tab);
		}
	}

	/**
	 * Index 1 of the zone date/time array is used as is in 24-hour mode and passed through
	 * formatTime otherwise. A null array raises NullPointerException, which is caught, so the
	 * notifier keeps its previous time.
	 */
	private void setNotifierTime(HashMap<String, String> forecast) {
		String[] datetime = WeatherDataUtils.getDateAndTimeInZone(forecast
			.get("tz_long"));

		try {
			notifier.setTime(WeatherUtils.UnitOptions.use24HourFormat ? datetime[1] : WeatherUtils
				.formatTime(datetime[1]));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void updateWidgetForecast(HashMap<String, String> forecast) {
		// Today's high and low are taken from the forecast's own Celsius or Fahrenheit fields
		// without conversion, each followed by a degree sign.
		widget.setMaxTemp((WeatherUtils.UnitOptions.useCelsius ? forecast
			.get("high_celsius") : forecast.get("high_fahrenheit"))
			+ "°");
		widget.setMinTemp((WeatherUtils.UnitOptions.useCelsius ? forecast
			.get("low_celsius") : forecast.get("low_fahrenheit"))
			+ "°");

		String[] datetime = WeatherDataUtils.getDateAndTimeInZone(forecast
			.get("tz_long"));

		// If the array is null, the exception is thrown before setTime runs, so both the time and
		// the date keep their previous values.
		try {
			widget.setTime(WeatherUtils.UnitOptions.use24HourFormat ? datetime[1] : WeatherUtils
				.formatTime(datetime[1]));
			widget.setDate(datetime[0]);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadFinished(ItemWeatherLocation job, int tab, final Context context) {
		// An interstitial is created only while MainActivity.loadNotificationAd is set. showNotification clears
		// the flag, so at most one is created until it is set again. Dismissing the ad loads the
		// next one.
		if (MainActivity.loadNotificationAd) {
			mInterstitial = new InterstitialAd(context, context.getResources()
				.getString(R.string.intertial));
			mInterstitial.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Loading again after a dismissal keeps an ad ready for the next delayed show.
					mInterstitial.loadAd();

				}

				@Override
				public void onError(Ad ad, AdError adError) {

				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}


			});
		}

		WeatherService.WeatherCallback tabListener = getTabListener(tab);
		if (tabListener != null) {
			tabListener.onLoadFinished(tab);
		}

		// Notifications are on by default when the option was never set.
		boolean withNotification = AppPreferences.getInstance().getBoolean(
			"EXTRA_OPTION_NOTIFICATION", true);
		// Tab 0 alone updates the widget and notification. The widget data is saved before
		// updateAppWidget redraws the widget, and then the foreground notification is shown or
		// removed.
		if (tab == 0) {
			saveWidgetLocation(job);
			updateAppWidget();
			if (withNotification)
				showNotification();
			else
				hideNotification();
		}
		WeatherService.WeatherCallback lockScreenListener = getLockScreenListener();
		if (lockScreenListener != null) {
			lockScreenListener.onLoadFinished(tab);
		}
	}

	private void saveWidgetLocation(ItemWeatherLocation job) {
		widget.setName(job.getName());
		widget.setLatitude(job.getLatitude());
		widget.setLongtitude(job.getLongtitude());
		WeatherUtils.saveWidgetData(widget);
	}

	/**
	 * Clears MainActivity.loadNotificationAd so onLoadFinished creates no further ad, and
	 * schedules a show attempt 5000 ms later that does nothing unless the ad has loaded. It then
	 * moves the service to the foreground under id 1234. new Handler() binds to the calling
	 * thread's Looper, so that thread must have one.
	 */
	private void showNotification() {
		if (notifier != null) {
			MainActivity.loadNotificationAd = false;
			Log.e("click", "notification");
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (mInterstitial != null && mInterstitial.isAdLoaded()) {
						mInterstitial.show();
					}
				}
			}, 5000);

			service.startForeground(1234, buildNotification(service,
				MainActivity.class, notifier, false));
		}
	}

	/**
	 * stopForeground(true) also removes the notification posted by startForeground.
	 */
	public void hideNotification() {
		service.stopForeground(true);
	}

	/**
	 * Builds a custom-layout notification from mItemNotifier. With show set to true, it is also
	 * posted through NotificationManager under id 0, a different id from the foreground id 1234.
	 * Tapping it opens cls as single-top.
	 */
	public Notification buildNotification(Context context, Class cls,
										  ItemNotifier mItemNotifier, boolean show) {
		Log.e("main", "call");
		Notification notification = null;
		NotificationCompat.Builder b = new NotificationCompat.Builder(context);

		Intent notificationIntent = new Intent(context, cls);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
			notificationIntent, 0);

		b.setContentIntent(contentIntent);

		String ticker = context.getResources()
			.getString(R.string.app_name);
		b.setTicker(ticker);

		try {
			// The small icon is looked up from the temperature text minus its last character, e.g.
			// "21°" becomes "21". Any failure, including a null notifier or temperature, falls
			// back to the launcher icon.
			int temperatureIcon = WeatherUtils.getTemperatureIcon(context, mItemNotifier
				.getTemperature().substring(
					0,
					mItemNotifier.getTemperature().length() - 1));
			b.setSmallIcon(temperatureIcon);
		} catch (Exception e) {
			e.printStackTrace();
			b.setSmallIcon(R.mipmap.ic_launcher);
		}
		b.setAutoCancel(false);

		notification = b.build();

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
			R.layout.notification);
		if (mItemNotifier != null) {
			contentView.setTextViewText(R.id.tv_temperature,
				mItemNotifier.getTemperature());

			contentView.setTextViewText(R.id.tv_name_location,
				mItemNotifier.getNameLocation());
			contentView.setTextViewText(R.id.tv_weather_status,
				mItemNotifier.getWeatherStatus());

			if (mItemNotifier.getWeatherIcon() != null) {
				contentView.setImageViewBitmap(R.id.iv_weather_icon,
					mItemNotifier.getWeatherIcon());
			} else {
				if (!mItemNotifier.getWeatherUrl().isEmpty()){
					try {
						// The icon name is the last path segment of the URL without its extension,
						// prefixed with ic_; e.g. .../k/clear.gif gives ic_clear. getIdentifier
						// returns 0 when no such drawable exists.
						String weatherIconName = mItemNotifier
							.getWeatherUrl().substring(
								mItemNotifier.getWeatherUrl()
									.lastIndexOf("/") + 1,
								mItemNotifier.getWeatherUrl()
									.lastIndexOf("."));
						weatherIconName = "ic_" + weatherIconName;
						int weatherIconId = context.getResources()
							.getIdentifier(weatherIconName, "drawable",
								context.getPackageName());

						contentView.setImageViewResource(
							R.id.iv_weather_icon, weatherIconId);

						// The time is set only in this branch, so a notifier that already holds a
						// bitmap icon shows no time.
						contentView.setTextViewText(R.id.tv_time,
							mItemNotifier.getTime());
					}
					catch (Exception e){
						e.printStackTrace();
					}
				}

			}

			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("ACTION_RELOAD_NOTIFICATION");
			// The receiver is registered on the first build only and released with the service
			// (pauseLocation). The sync button then broadcasts ACTION_RELOAD_NOTIFICATION back to
			// it, which calls refresh().
			if (!reloadRegistered) {
				context.registerReceiver(reloadReceiver, mIntentFilter);
				reloadRegistered = true;
			}
			Intent reloadIntent = new Intent("ACTION_RELOAD_NOTIFICATION");
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				reloadIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				reloadIntent.setFlags(0);
			}

			// Request code 0 with FLAG_UPDATE_CURRENT makes every build reuse one PendingIntent
			// and replace its extras.
			PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
				reloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			contentView.setOnClickPendingIntent(R.id.iv_sync, pIntent);

		}
		notification.contentView = contentView;
		if (show) {
			NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(0, notification);
		}

		return notification;
	}

	/**
	 * Ignores any broadcast whose action is not ACTION_RELOAD_NOTIFICATION.
	 */
	private class ReloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
				&& intent.getAction().equals("ACTION_RELOAD_NOTIFICATION")) {
				refresh();
			}
		}
	}

	public void handleIntent(Intent intent) {

	}

	/**
	 * The first fix from either provider stops updates from both, so each fix leads to one name
	 * lookup until startLocationUpdates runs again, as in refresh.
	 */
	private class ProviderListener implements LocationListener {

		public ProviderListener(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			stopLocationUpdates();
			ItemWeatherLocation job = new ItemWeatherLocation(null,
				location.getLatitude(), location.getLongitude());
			resolveLocationName(job);
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	public void initialize() {
		ensureLocationManager();
		startLocationUpdates();
	}

	/**
	 * The network provider is requested before GPS, each in its own try. A missing permission
	 * (SecurityException) or an absent provider (IllegalArgumentException) on one still lets the
	 * other register. ensureLocationManager must have run first, which the constructor ensures.
	 */
	public void startLocationUpdates() {
		try {
			mLocationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL_MS,
				LOCATION_MIN_DISTANCE, arrLocationListener[1]);
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		}
		try {
			mLocationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, LOCATION_INTERVAL_MS,
				LOCATION_MIN_DISTANCE, arrLocationListener[0]);
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Removes both listeners and swallows exceptions per listener, so one failure does not skip
	 * the other. Does nothing before the manager exists.
	 */
	private void stopLocationUpdates() {
		if (mLocationManager != null) {
			for (int i = 0; i < arrLocationListener.length; i++) {
				try {
					mLocationManager.removeUpdates(arrLocationListener[i]);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Stops location updates and unregisters the reload receiver if buildNotification registered
	 * it. A later buildNotification registers it again.
	 */
	public void pauseLocation() {
		stopLocationUpdates();
		if (reloadRegistered) {
			service.unregisterReceiver(reloadReceiver);
			reloadRegistered = false;
		}
	}

	/**
	 * Obtains the LocationManager from the application context, and only once.
	 */
	private void ensureLocationManager() {
		if (mLocationManager == null) {
			mLocationManager = ((LocationManager) service
				.getApplicationContext().getSystemService(
					Context.LOCATION_SERVICE));
		}
	}

	/**
	 * Rebuilds the views through MyWidgetProvider.buildRemoteViews and applies them to every
	 * instance of that provider through its ComponentName.
	 */
	private void updateAppWidget() {
		// widget updated here
		Context context = service.getApplicationContext();
		final RemoteViews initialViews = MyWidgetProvider
			.buildRemoteViews(context);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		widgetManager.updateAppWidget(new ComponentName(context,
			MyWidgetProvider.class), initialViews);
	}

	/**
	 * A null search result goes to the error listener; otherwise the location follows the same
	 * naming and publishing path as a location fix.
	 */
	class FetchCallback implements
		LocationSearchTask.LocationSearchCallback {

		@Override
		public void onLocationFound(ItemWeatherLocation mItemWeatherLocation) {
			if (mItemWeatherLocation != null) {
				resolveLocationName(mItemWeatherLocation);
			} else {
				onLocationFailed();
			}
		}
	}

	/**
	 * Float form of (F - 32) * 5 / 9; e.g. 212 gives 100 and 50 gives 10.
	 */
	private float convertFahrenheitToCelcius(float fahrenheit) {
		return ((fahrenheit - 32) * 5 / 9);
	}
}
