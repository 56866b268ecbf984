package live.weatherapp.weatherappmaster.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import live.weatherapp.weatherappmaster.weather.activity.AppPreferences;
import live.weatherapp.weatherappmaster.weather.activity.WeatherConstants;
import live.weatherapp.weatherappmaster.weather.service.WeatherService;

/**
 * Registered in code by WeatherService for screen on/off: when the screen goes off and the
 * drawer's lock-screen switch is on, it asks the service for the lock screen.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The switch defaults to false, so nothing starts until it has been turned on. Screen-on
        // and other actions are ignored.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                && AppPreferences.getInstance().getBoolean(WeatherConstants.EXTRA_OPTION_LOCK_SCREEN, false)) {
            // No tab index: WeatherService opens WLockScreenActivity for this request.
            Intent lockIntent = new Intent(context, WeatherService.class);
            lockIntent.setAction(WeatherService.LOCK_SCREEN_ACTION);
            context.startService(lockIntent);
        }
    }
}
