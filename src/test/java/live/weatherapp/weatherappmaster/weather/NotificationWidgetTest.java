/*
 * Robolectric tests of the weather service's ongoing notification, the home-screen widget and the
 * daily forecast alarm, all fed by location 0's weather. Notification RemoteViews are inflated
 * into a FrameLayout with apply, so their TextViews can be read like ordinary views. The widget's
 * view comes from ShadowAppWidgetManager. The forecast test fires the scheduled PendingIntent and
 * reads the notification posted under PredictReceiver.NOTIFICATION_ID.
 */
package live.weatherapp.weatherappmaster.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Calendar;

import live.weatherapp.weatherappmaster.weather.activity.MainActivity;
import live.weatherapp.weatherappmaster.weather.activity.MyWidgetProvider;
import live.weatherapp.weatherappmaster.weather.activity.WeatherUtils;
import live.weatherapp.weatherappmaster.weather.receivers.PredictReceiver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Jobs 10, 11 and 13: the ongoing notification, the home-screen widget and the 7:00 forecast. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWidgetTest {

    @After
    public void settle() {
        AppHost.settle();
    }

    private static View apply(Context context, Notification notification) {
        // Inflates the RemoteViews into a new parent each time, so every call gives a fresh view
        // tree built from that notification.
        return notification.contentView.apply(context, new FrameLayout(context));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for location 0 to load and returns the foreground notification's view. */
    private static View loaded(AppHost host) {
        // A foreground notification can exist before the weather arrives, so the poll also
        // requires a non-empty temperature text.
        host.runUntil("the foreground notification", () -> {
            Notification n = shadowOf(host.weatherService).getLastForegroundNotification();
            return n != null && !text(apply(host.app, n), R.id.tv_temperature).isEmpty();
        });
        // Re-reads the latest notification instead of the one seen in the poll, so the returned
        // view matches what the service shows now.
        return apply(host.app, shadowOf(host.weatherService).getLastForegroundNotification());
    }

    @Test
    public void location0FeedsTheNotificationAndTheWidget() {
        AppHost host = AppHost.launch();
        View notification = loaded(host);
        String name = WeatherUtils.loadLocationList().get(0).getName();
        String temperature = text(notification, R.id.tv_temperature);
        assertEquals(name, text(notification, R.id.tv_name_location));
        assertTrue(temperature, temperature.matches("-?\\d+°"));
        assertFalse(text(notification, R.id.tv_weather_status).isEmpty());
        assertNotNull(((ImageView) notification.findViewById(R.id.iv_weather_icon)).getDrawable());
        // The small icon is the temperature's drawable: f<t>, or ft<t> below zero.
        int t = Integer.parseInt(temperature.replace("°", ""));
        int icon = shadowOf(host.weatherService).getLastForegroundNotification().getSmallIcon().getResId();
        assertEquals((t < 0 ? "ft" : "f") + Math.abs(t), host.app.getResources().getResourceEntryName(icon));

        // The widget shows the same snapshot, and a tap opens the app.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        // createWidget runs the provider for a new widget id, and getViewFor returns the view that
        // the provider supplied.
        View view = widgets.getViewFor(widgets.createWidget(MyWidgetProvider.class, R.layout.weather_appwidget));
        assertEquals(name, text(view, R.id.tv_name_location));
        // The widget's temperature has no degree sign, so one is appended before comparing.
        assertEquals(temperature, text(view, R.id.tv_temp) + "°");
        assertFalse(text(view, R.id.tv_wea_status).isEmpty());
        // Kilometres, the default distance setting, show the wind in kph.
        assertTrue(text(view, R.id.tv_wind), text(view, R.id.tv_wind).endsWith(" kph"));
        assertNotNull(((ImageView) view.findViewById(R.id.iv_weather_icon_weatherly)).getDrawable());
        view.findViewById(R.id.iv_open_app_widget).performClick();
        // The tap on the widget starts MainActivity.
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void withNothingSavedTheWidgetShowsEmptyTexts() {
        // With nothing saved, the three texts must be empty strings rather than stale values.
        AppHost host = AppHost.launch(false);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        View view = widgets.getViewFor(widgets.createWidget(MyWidgetProvider.class, R.layout.weather_appwidget));
        assertEquals("", text(view, R.id.tv_name_location));
        assertEquals("", text(view, R.id.tv_temp));
        assertEquals("", text(view, R.id.tv_wea_status));
    }

    @Test
    public void theDrawerSwitchRemovesAndRestoresTheNotification() {
        AppHost host = AppHost.launch();
        loaded(host);
        Switch notificationSwitch = host.activity.findViewById(R.id.switch_notification);
        assertTrue(notificationSwitch.isChecked());
        notificationSwitch.setChecked(false);
        // Turning the switch off must stop the foreground state, and turning it on must restore
        // it.
        host.runUntil("the notification removed", () -> shadowOf(host.weatherService).isForegroundStopped());

        notificationSwitch.setChecked(true);
        host.runUntil("the notification back", () -> !shadowOf(host.weatherService).isForegroundStopped());
    }

    @Test
    public void theSyncButtonReloads() {
        AppHost host = AppHost.launch();
        View notification = loaded(host);
        Notification shown = shadowOf(host.weatherService).getLastForegroundNotification();
        notification.findViewById(R.id.iv_sync).performClick();
        // Compares by identity, so any newly posted Notification object counts as a reload, even
        // with the same values.
        host.runUntil("a reloaded notification", () ->
                shadowOf(host.weatherService).getLastForegroundNotification() != shown);
    }

    @Test
    public void theDailyAlarmShowsTheForecastAtSeven() throws Exception {
        AppHost host = AppHost.launch();
        loaded(host);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        // The next alarm must fall at 7:00 in the future and repeat every day.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Scheduling again replaces the alarm, and cancelling removes it.
        WeatherUtils.scheduleDailyNotification(host.app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        WeatherUtils.cancelNotification(host.app);
        assertNull(alarms.getNextScheduledAlarm());
        WeatherUtils.scheduleDailyNotification(host.app);
        alarm = alarms.getNextScheduledAlarm();

        // Android delivers the alarm's broadcast to the manifest's PredictReceiver.
        alarm.operation.send();
        host.pump();
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification forecast = shadowOf(manager).getNotification(PredictReceiver.NOTIFICATION_ID);
        assertNotNull(forecast);
        View view = apply(host.app, forecast);
        String name = WeatherUtils.loadLocationList().get(0).getName();
        assertEquals(name, text(view, R.id.tv_name_location));
        // The forecast shows the temperature in °C and a status that contains "max".
        assertTrue(text(view, R.id.tv_temperature).matches("-?\\d+°C"));
        assertTrue(text(view, R.id.tv_weather_status).contains("max"));
    }
}
