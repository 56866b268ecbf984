package live.weatherapp.weatherappmaster.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import live.weatherapp.weatherappmaster.weather.service.LockScreenService;

/**
 * Opened by WeatherService when the screen goes off: starts the lock screen service, which draws
 * the overlay, and finishes. Its simple name keys the lock screen's listener in ComponentRegistry.
 */
public class WLockScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is started before finishing and keeps running after this activity closes.
        // The activity shows nothing itself.
        startService(new Intent(this, LockScreenService.class));
        finish();
    }
}
