/*
 * Renders the home-screen weather widget from the last weather snapshot saved through
 * WeatherUtils. onUpdate builds one RemoteViews and pushes it to every instance of this provider.
 * buildRemoteViews is public and static, so other code can push fresh views whenever the snapshot
 * changes. The views show text fields from the snapshot, a unit label taken from the global
 * Celsius option, an icon resolved by name from the snapshot's icon path, and a tap target that
 * opens MainActivity.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Random;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherWidget;

public class MyWidgetProvider extends AppWidgetProvider
{
    private static final String ACTION_CLICK = "ACTION_CLICK";


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        ComponentName thisWidget = new ComponentName(context, MyWidgetProvider.class);

        // Looks up every id of this provider instead of using the appWidgetIds argument, so all
        // instances are redrawn even when the system passes only some of them.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // Every instance shows the same saved snapshot, so the views are built once.
        RemoteViews remoteViews = buildRemoteViews(context);
        for (int widgetId : allWidgetIds) {

            int number = (new Random().nextInt(100));
            Log.w("WidgetExample", String.valueOf(number));
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * The widget's views from the saved snapshot; WeatherUpdateHandler uses it too, each time
     * location 0 loads.
     */
    public static RemoteViews buildRemoteViews(Context context) {
        ItemWeatherWidget itemWeatherWidget = WeatherUtils.getSavedWidget();

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.weather_appwidget);
        // Set the text
        remoteViews.setViewVisibility(R.id.tv_name_location, View.VISIBLE);
        remoteViews.setTextViewText(R.id.tv_name_location, itemWeatherWidget.getName());
        remoteViews.setTextViewText(R.id.tv_date, itemWeatherWidget.getDate());
        remoteViews.setTextViewText(R.id.tv_time, itemWeatherWidget.getTime());
        remoteViews.setTextViewText(R.id.tv_temp, itemWeatherWidget.getTemp());
        // The unit label comes from the global useCelsius option at build time and not from the
        // snapshot, so changing the option relabels the widget only on its next build.
        String currentUnitTemp =WeatherUtils.UnitOptions.useCelsius?"°C":"°F";
        remoteViews.setTextViewText(R.id.tv_unit_temp, currentUnitTemp);
        remoteViews.setTextViewText(R.id.tv_max_temp, itemWeatherWidget.getMaxTemp());
        remoteViews.setTextViewText(R.id.tv_min_temp, itemWeatherWidget.getMinTemp());
        remoteViews.setTextViewText(R.id.tv_wind, itemWeatherWidget.getWind());
        remoteViews.setTextViewText(R.id.tv_wea_status, itemWeatherWidget.getWeatherStatus());


        try {
            // The drawable name is "ic_" plus the file name between the last "/" and the last ".";
            // for example, "a/b/rain.png" gives "ic_rain". A path without a "." makes substring
            // throw, and a null icon throws too. Both are caught and printed, which leaves the
            // layout's default icon in place.
            if (!itemWeatherWidget.getWeatherIcon().isEmpty()) {
                String str = itemWeatherWidget.getWeatherIcon();
                int id = context.getResources().getIdentifier("ic_" + str.substring(str.lastIndexOf("/") + 1, str.lastIndexOf(".")), "drawable", context.getPackageName());
                remoteViews.setImageViewResource(R.id.iv_weather_icon_weatherly,
                        id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Register an onClickListener

        Intent intent = new Intent(context, MainActivity.class);

        // Together with request code 0 and FLAG_UPDATE_CURRENT, every build resolves to the same
        // PendingIntent, whose extras are replaced with the latest id list.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Passes the ids of every instance of this widget to the activity.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class)));

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Only this view opens the app; taps on the rest of the widget do nothing.
        remoteViews.setOnClickPendingIntent(R.id.iv_open_app_widget, pendingIntent);


        return remoteViews;
    }
}
