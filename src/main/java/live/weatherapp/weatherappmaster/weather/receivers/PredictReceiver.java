package live.weatherapp.weatherappmaster.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.activity.AppPreferences;
import live.weatherapp.weatherappmaster.weather.activity.WeatherUtils;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherWidget;

/**
 * Receives the daily 7:00 alarm set by WeatherUtils.scheduleDailyNotification and shows the day's
 * forecast from the last saved snapshot of location 0.
 */
public class PredictReceiver extends BroadcastReceiver {

    // Apart from 0 (buildNotification) and 1234 (the foreground notification).
    public static final int NOTIFICATION_ID = 700;

    @Override
    public void onReceive(Context context, Intent intent) {
        ItemWeatherWidget widget = WeatherUtils.getSavedWidget();
        // Units are read from the stored options, since this may run in a fresh process.
        boolean celsius = AppPreferences.getInstance().getBoolean("EXTRA_OPTION_TEMPERATURE", true);
        // H:mm gives 7:05 rather than 07:05. With the 24-hour option off, formatTime converts that
        // string.
        String now = new SimpleDateFormat("H:mm").format(new Date());
        if (!AppPreferences.getInstance().getBoolean("EXTRA_OPTION_TIME_FORMAT", true))
            now = WeatherUtils.formatTime(now);

        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification);
        view.setTextViewText(R.id.tv_name_location, widget.getName());
        // Only the unit sign follows the option. The saved temperature text is shown as it was
        // stored, with no conversion.
        view.setTextViewText(R.id.tv_temperature, widget.getTemp() + (celsius ? "°C" : "°F"));
        view.setTextViewText(R.id.tv_weather_status, context.getString(R.string.predict_status,
                widget.getWeatherStatus(), widget.getMaxTemp(), widget.getMinTemp()));
        view.setTextViewText(R.id.tv_time, now);
        // Nothing here refreshes the weather, so the sync icon is hidden.
        view.setViewVisibility(R.id.iv_sync, View.GONE);
        // The icon is ic_ plus the file name of the icon url, as in buildNotification.
        String url = widget.getWeatherIcon();
        // A url with no dot, like the empty default, sets no icon and keeps the layout's own.
        if (url.contains(".")) {
            view.setImageViewResource(R.id.iv_weather_icon, context.getResources().getIdentifier(
                    "ic_" + WeatherUtils.getFileNameWithoutExtension(url), "drawable", context.getPackageName()));
        }
        WeatherUtils.showNotification(NOTIFICATION_ID, context, view);
    }
}
