/*
 * Static helpers for a weather app, grouped loosely: turning temperatures, times and icon URLs
 * into drawables and display strings; checking network, location and Play Services state; showing
 * settings and confirmation dialogs; storing the location list and one widget snapshot as JSON
 * strings in AppPreferences and reading them back; swapping fragments in main_container; and
 * scheduling a daily broadcast to PredictReceiver. The unit flags in UnitOptions are process-wide
 * static state: setOption writes them and updateUnitLabel reads them. The alarm code relies on
 * call order: scheduleDailyNotification first calls cancelNotification, which finds the previous
 * alarm from the request code stored in preferences.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherWidget;
import live.weatherapp.weatherappmaster.weather.receivers.PredictReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weather helper methods for formatting weather details e.g.temp, time,date
 */

public class WeatherUtils {
    /**
     * Marker for a missing REQUEST_CODE_NOTIFIER value, compared in cancelNotification.
     */
    private static final int UNSET=-1;
    /**
     * Returned by parseIntSafe and parseFloatSafe on failure, and checked by parseTime; a string
     * that really is -999 cannot be told apart from a failed parse.
     */
    public static final int NO_VALUE=-999;
    /**
     * Mutable static flags shared by the whole process, all true until setOption changes them;
     * they are not saved by this class.
     */
    public static class UnitOptions{
        public static boolean useCelsius=true;
        public static boolean useKilometers =true;
        public static boolean use24HourFormat =true;
    }
    /**
     * Throws NumberFormatException if temp is not an integer string. Within -130..140 the result
     * comes from getIdentifier, which yields 0 when no drawable has that name.
     */
    public static int getTemperatureIcon(Context context, String temp) {
        //generate drawable int based on @temp value: 15=f15, -15=ft15
        int icon = R.drawable.ic_stat_custom;
        int tempInt = Integer.parseInt(temp);
        String sign = tempInt < 0 ? "ft" : "f";
        // Values outside -130..140 fall back to the generic status icon instead of a name lookup.
        if (tempInt < -130 || tempInt > 140)
            return icon;
        // For example "-15" gives sign "ft" and name "ft15"; "15" gives "f15"; Math.abs drops the
        // minus so only the prefix carries the sign.
        return context.getResources().getIdentifier(sign + Math.abs(tempInt)
                , "drawable", context.getPackageName());
    }

    /**
     * Converts a 24-hour "H:mm" string to 12-hour "hh:mm aa", e.g. "13:05" becomes "01:05 PM" in
     * an English locale. Both formats use the default locale.
     */
    public static String formatTime(String time) {
        String newTime = time;
        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
        try {
            Date date = sdf.parse(time);
            sdf = new SimpleDateFormat("hh:mm aa");
            newTime = sdf.format(date);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and the input string is returned
            // unchanged.
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * open app page in google play
     *
     * @param context
     */
    public static void openPlayStore(Context context) {
        // Tries the market: scheme first so an installed store app opens; the web URL is only used
        // if no activity handles it.
        openStore(context, "market://details?id=" + context.getPackageName(),
                "http://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    /**
     * open the store app at marketUrl, or webUrl in a browser when no store app is installed
     */
    private static void openStore(Context context, String marketUrl, String webUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        // NEW_TASK lets this start from a non-Activity context such as a service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException means nothing handles the market: URI, so the page opens
            // in a browser instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(webUrl)));
        }
    }

    /**
     * @param context
     * share the app's store link through a chooser
     */
    public static void shareApp(Context context) {
        // The shared text ends up as "<package name>: <store URL>", built by appending the URL to
        // the package name.
        String promoText = context.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        promoText += ": https://play.google.com/store/apps/details?id=" + context.getPackageName();
        sendIntent.putExtra(Intent.EXTRA_TEXT, promoText);
        sendIntent.setType("text/plain");
        // A chooser is used so the user picks the target app each time instead of a saved default.
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * Decides by the active network's type alone: Wi-Fi or mobile counts as available, no active
     * network or any other type returns false.
     */
    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        if(networkInfo==null){
            return false;
        }else if(networkInfo.getType()== ConnectivityManager.TYPE_WIFI){
            return true;
        }else if(networkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
            return true;
        }
        return false;
    }

    /**
     * Same check as isGpsOrNetworkEnabled: either provider being on is enough.
     */
    public static boolean isLocationEnabled(Context context) { //returns true if either gps or network is enabled
        LocationManager locationManager = (LocationManager)context. getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * ask user to enable Gps from system settings if not enabled
     */
    public static void showGpsDialog(final AppCompatActivity appCompatActivity, final int requestCode) {
        // The dialog cannot be dismissed with Back or an outside tap, so the user must choose one
        // of the two buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
        builder.setMessage(appCompatActivity.getString(R.string.messageNoGps))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Using startActivityForResult with the caller's requestCode lets the
                        // activity's onActivityResult learn that the user came back from location
                        // settings.
                        appCompatActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
                    }
                })
                .setNegativeButton("NO", new CancelListener());
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Works like showGpsDialog but opens Wi-Fi settings, titles the dialog, and closes it with
     * dismiss() on both buttons.
     */
    public static void showNetworkSettingsDialog(final AppCompatActivity appCompatActivity, final int requestCode){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appCompatActivity);

        // set title
        alertDialogBuilder.setTitle(appCompatActivity.getString(R.string.network));
        // set dialog message
        alertDialogBuilder
                .setMessage(appCompatActivity.getString(R.string.msg_network_setttings))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        appCompatActivity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("NO", new DismissListener());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Lets showConfirmDialog callers react to each button; the dialog is closed by
     * showConfirmDialog after the callback returns.
     */
    public interface DialogCallback {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);
    }

    /**
     * The callback may be null, in which case the buttons only close the dialog; cancellable
     * controls whether Back or an outside tap can close it without a button.
     */
    public static void showConfirmDialog(Context appCompatActivity, String title, String message,boolean cancellable, final DialogCallback callback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appCompatActivity);
        // set title
        alertDialogBuilder.setTitle(title);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(cancellable)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The callback runs before dismiss, so it can still use the dialog passed
                        // in.
                        if (callback != null)
                            callback.onPositive(dialog);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null)
                            callback.onNegative(dialog);
                        // cancel() rather than dismiss() so an OnCancelListener also runs on the
                        // negative path.
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Unboxes each element in order; an empty list yields an empty array, and a null element
     * throws NullPointerException during unboxing.
     */
    public static int[] toIntArray(List<Integer> list){
        int[] ret = new int[list.size()];
        for(int i = 0;i < ret.length;i++)
            ret[i] = list.get(i);
        return ret;
    }

    /**
     * Must run off the main thread, since it does blocking network I/O. Any IOException yields
     * null, and decodeStream may also return null when the data is not an image.
     */
    public static Bitmap downloadBitmap(String url)  {
        try{
            URL urlPath = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlPath.openConnection();
            connection.setDoInput(true);
            connection.connect();
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch(IOException e){
            return null;
        }
    }

    /**
     * Returns true if the GPS or the network location provider is enabled.
     */
    public static boolean isGpsOrNetworkEnabled(Context context) {
        LocationManager locationManager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * A null icon returns early. Names containing "nt_" take the night branch, the rest the day
     * branch, and anything unmatched, including "wind", ends at the final if/else. As written,
     * every path returns R.drawable.bgg.
     */
    public static int getWeatherBackground(String icon) {
        if (icon == null) {
            return R.drawable.bgg;
        }
        if (icon.contains("nt_")) {
            if (icon.equals("nt_partlycloudy") || icon.equals("nt_cloudy") || icon.equals("nt_mostlycloudy") || icon.equals("nt_partlycloudy")) {
                return R.drawable.bgg;
            } else if (icon.equals("nt_chancerain") || icon.equals("nt_rain")) {
                // Both outcomes of the time-parity test return the same drawable.
                if (System.currentTimeMillis() % 2 == 0)
                    return R.drawable.bgg;
                return R.drawable.bgg;
            } else if (icon.equals("nt_chancetstorms") || icon.equals("nt_tstorms")) {
                return R.drawable.bgg;
            } else if (icon.equals("nt_hazy")) {
                return R.drawable.bgg;
            } else if (icon.equals("nt_fog")) {
                return R.drawable.bgg;
            } else if (icon.equals("nt_chancesnow")) {
                return R.drawable.bgg;
            } else if (icon.equals("nt_snow")) {
                return R.drawable.bgg;
            } else if (icon.equals("nt_chancesleet") || icon.equals("nt_sleet")) {
                return R.drawable.bgg;
            } else if (icon.equals("nt_clear") || icon.equals("nt_mostlysunny") || icon.equals("nt_partlysunny") || icon.equals("nt_sunny")) {
                return R.drawable.bgg;
            } else if (icon.equals("night")) {
                return R.drawable.bgg;
            }
        } else {
            if (icon.equals("partlycloudy") || icon.equals("cloudy") || icon.equals("mostlycloudy") || icon.equals("partlycloudy")) {
                return R.drawable.bgg;
            } else if (icon.equals("rain")) {
                return R.drawable.bgg;
            } else if (icon.equals("chancerain")) {
                return R.drawable.bgg;
            } else if (icon.equals("chancetstorms") || icon.equals("tstorms")) {
                return R.drawable.bgg;
            } else if (icon.equals("hazy") || icon.equals("fog")) {
                return R.drawable.bgg;
            } else if (icon.equals("chancesnow") || icon.equals("snow") || icon.equals("chancesleet") || icon.equals("sleet")) {
                return R.drawable.bgg;
            } else if (icon.equals("clear")) {
                return R.drawable.bgg;
            } else if (icon.equals("mostlysunny") || icon.equals("partlysunny") || icon.equals("sunny")) {
                return R.drawable.bgg;
            }
        }
        // Reached for names no earlier branch matched, including night names outside the listed
        // set.
        if (icon.equals("wind")) {
            return R.drawable.bgg;
        } else {
            return R.drawable.bgg;
        }
    }

    /**
     * @param context
     * @param imageView
     * @param url       e.g http://wxug.com/chancerain.gif
     */
    public static void setWeatherIcon(Context context, ImageView imageView, String url) {
        int resId=context.getResources().getIdentifier
                ("ic_"+getFileNameWithoutExtension(url),"drawable",context.getPackageName());
        imageView.setImageResource(resId);
    }

    /**
     * @param url e.g http://wxug.com/chancerain.gif
     * @return the file name without extension, e.g. chancerain
     */
    public static String getFileNameWithoutExtension(String url){//get the weather status from icon-url
        // Precondition: the URL has a dot after its last slash. If there is no dot, lastDot is -1
        // and substring throws; a dot only before the slash also makes substring throw.
        int lastFSlash=url.lastIndexOf("/");
        int lastDot=url.lastIndexOf(".");
        // Takes the text between the last '/' and the last '.', e.g. ".../chancerain.gif" gives
        // "chancerain".
        return url.substring(lastFSlash + 1,lastDot);
    }

    /**
     * Builds the JSON text by hand and overwrites EXTRA_LIST_LOC; loadLocationList reads it back.
     * An empty list stores "[]".
     */
    public static void saveLocationList(List<ItemWeatherLocation> locations) { // save locations to shared-prefe
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("[");
        for(int i=0;i<locations.size();i++){
            ItemWeatherLocation location=locations.get(i);
            stringBuilder.append("{");
            // JSONObject.quote escapes quotes and control characters in the name so the stored
            // text stays valid JSON.
            stringBuilder.append("\"name\":" + JSONObject.quote(location.getName()));
            stringBuilder.append(",");
            // Latitude and longitude are written as JSON strings, which is why loadLocationList
            // reads them with getString and Double.parseDouble.
            stringBuilder.append("\"lat\":\"" + location.getLatitude() + "\"");
            stringBuilder.append(",");
            stringBuilder.append("\"long\":\"" + location.getLongtitude() + "\"");
            stringBuilder.append("}");
            // A comma is added only between objects, not after the last one.
            if(i<locations.size()-1){
                stringBuilder.append(",");
            }
        }//end for
        stringBuilder.append("]");
        AppPreferences.getInstance().putString("EXTRA_LIST_LOC", stringBuilder.toString());
    }

    /**
     * Stores a single-object JSON array under EXTRA_WIDGET, replacing any earlier snapshot;
     * getSavedWidget reads the same key names.
     */
    public static void saveWidgetData(ItemWeatherWidget item) {
        StringBuilder stringBuilder = new StringBuilder();
        // Every text field goes through JSONObject.quote so quotes or backslashes in values keep
        // the JSON valid.
        String name = "\"name\":" + JSONObject.quote(item.getName());
        String lat = "\"lat\":\"" + item.getLatitude() + "\"";
        String lng = "\"long\":\"" + item.getLongtitude() + "\"";
        String time = "\"time\":" + JSONObject.quote(item.getTime());
        String date = "\"date\":" + JSONObject.quote(item.getDate());
        String maxTemp = "\"max_temp\":" + JSONObject.quote(item.getMaxTemp());
        String minTemp = "\"min_temp\":" + JSONObject.quote(item.getMinTemp());
        String temp = "\"temp\":" + JSONObject.quote(item.getTemp());
        String iconUrl = "\"icon_url\":" + JSONObject.quote(item.getWeatherIcon());
        String weather = "\"weather\":" + JSONObject.quote(item.getWeatherStatus());
        String wind = "\"wind\":" + JSONObject.quote(item.getWind());
        stringBuilder.append("[{")
                .append(name).append(",")
                .append(lat).append(",")
                .append(lng).append(",")
                .append(time).append(",")
                .append(date).append(",")
                .append(maxTemp).append(",")
                .append(minTemp).append(",")
                .append(temp).append(",")
                .append(iconUrl).append(",")
                .append(weather).append(",")
                .append(wind).append("}")
                .append("]");//end object
        AppPreferences.getInstance().putString("EXTRA_WIDGET", stringBuilder.toString());
    }//end

    /**
     * Returns a default-constructed ItemWeatherWidget when nothing is stored or the first object
     * fails to parse; callers always get a non-null object.
     */
    public static ItemWeatherWidget getSavedWidget() {
        ItemWeatherWidget widget=new ItemWeatherWidget();
        String widgetData=AppPreferences.getInstance().getString("EXTRA_WIDGET",null);
        Log.e("widget",widgetData+"::");
        if(widgetData!=null) {
            try {
                JSONArray array=new JSONArray(widgetData);
                // Each object replaces the previous result, so with more than one element the last
                // one wins; saveWidgetData only ever writes one.
                for(int i=0;i<array.length();i++){
                    JSONObject object=array.getJSONObject(i);
                    // Argument order here (name, date, lat, long, max, min, temp, time, icon,
                    // weather, wind) differs from the write order in saveWidgetData, so both must
                    // be kept in step with the constructor.
                    widget=new ItemWeatherWidget(
                            object.getString("name")
                            ,object.getString("date")
                            ,Double.parseDouble(object.getString("lat"))
                            ,Double.parseDouble(object.getString("long"))
                            ,object.getString("max_temp")
                            ,object.getString("min_temp")
                            ,object.getString("temp")
                            ,object.getString("time")
                            ,object.getString("icon_url")
                            ,object.getString("weather")
                            ,object.getString("wind")
                    );
                }//end for
            } catch (JSONException e) {
                e.printStackTrace();
            }//end inner try catch
        }//end if
        return widget;
    }//end method

    /**
     * Keeps the stored list's first entry as the current location: if one exists its fields are
     * overwritten in place, otherwise the item is added; later entries stay as they are.
     */
    public static void saveLocation(ItemWeatherLocation item){
        List<ItemWeatherLocation> set=loadLocationList();
        if(set.size()>0){
            ItemWeatherLocation location=set.get(0);
            location.setName(item.getName());
            location.setLatitude(item.getLatitude());
            location.setLongtitude(item.getLongtitude());
        }else set.add(item);
        // Writes the whole list back so the change reaches preferences; the objects from
        // loadLocationList are fresh copies.
        saveLocationList(set);
    }

    /**
     * Returns a new, possibly empty list each call; nothing stored gives an empty list.
     */
    public static List<ItemWeatherLocation> loadLocationList() {//load location from shared prefe
        List<ItemWeatherLocation> locs=new ArrayList<>();
        String locData=AppPreferences.getInstance().getString("EXTRA_LIST_LOC",null);
        if(locData!=null) {
            try {
                JSONArray array=new JSONArray(locData);
                for(int i=0;i<array.length();i++){
                    JSONObject object=array.getJSONObject(i);
                    locs.add(new ItemWeatherLocation(
                            object.getString("name"),Double.parseDouble(object.getString("lat")),
                            Double.parseDouble(object.getString("long"))));
                }//end for
            } catch (JSONException e) {
                // On a JSONException the entries parsed before the bad one are still returned.
                e.printStackTrace();
            }//end inner try catch
        }//end if
        return locs;
    }//end method

    /**
     * Linear scan that stops at the first match; an empty array returns false.
     */
    public static boolean containsInt(int[] array, int searchFor) {
        boolean hasInt = false;
        for (int i:array) {
            if (searchFor == i) {
                hasInt=true;
                break;
            }
        }
        return hasInt;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {//check whether google play services are available
         // Only SUCCESS counts; any other status returns false.
         return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static void addFragment(FragmentActivity activity,Fragment fragment,String tag){
        // The four animations are enter, exit, pop-enter and pop-exit, so pressing Back plays the
        // reverse slide.
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right,
                        R.anim.slide_out_left)
                .add(R.id.main_container,fragment)
                .addToBackStack(tag)
                .commit();
    }//end method

    /**
     * Unlike addFragment, nothing is pushed to the back stack, so Back does not restore the
     * replaced fragment.
     */
    public static void replaceFragment(FragmentActivity activity,Fragment fragment){
        activity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right,
                        R.anim.slide_out_left)
                .replace(R.id.main_container,fragment)
                .commit();
    }//end method

    /**
     * Reads the shared UnitOptions.useCelsius flag, so call this again after setOption changes the
     * temperature unit.
     */
    public static void updateUnitLabel(TextView textView) {
        Log.e("c/f",(WeatherUtils.UnitOptions.useCelsius ? "\u00b0C" : "\u00b0F")+":");
        textView.setText(WeatherUtils.UnitOptions.useCelsius ? "\u00b0C" : "\u00b0F");
    }

    public static float dpToPx(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is Android's baseline density. For example, at 480 dpi, 10 dp gives 10 * 3 = 30
        // px.
        return dp * (metrics.densityDpi / 160f);
    }
    public static float pxToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of dpToPx: at 480 dpi, 30 px gives 10 dp.
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * A null layout is ignored, and setRefreshing(false) is called only when a refresh is showing.
     */
    public static void stopRefreshing(SwipeRefreshLayout layout) {
        if(layout!=null){
            if(layout.isRefreshing()) layout.setRefreshing(false);
        }
    }

    /**
     * The view supplies the window token the input method needs; with a null view nothing happens.
     */
    public static void hideKeyboard(Context context, View view) {//hide keyboard method
        if(view!=null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSnackbar(CoordinatorLayout coordinatorLayout,String msg){
        Snackbar snackbar=Snackbar.make(coordinatorLayout,msg,Snackbar.LENGTH_SHORT);
        // Reaches into the Snackbar's own text view by the design library id snackbar_text to
        // change its font.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        Typeface tf = Typeface.create("sans-serif-light", Typeface.NORMAL);
        textView.setTypeface(tf);
        snackbar.show();
    }

    /**
     * Closes the dialog without firing an OnCancelListener.
     */
    static class DismissListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
    /**
     * Closes the dialog through cancel(), which also fires any OnCancelListener.
     */
    static class CancelListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Keys other than the three listed are ignored. The flags live only in memory, so this must be
     * called again for each key at startup for stored choices to apply.
     */
    public static void setOption(String key, boolean status){//set values from shared prefe to static variables
        switch (key){
            case "EXTRA_OPTION_TEMPERATURE":
                WeatherUtils.UnitOptions.useCelsius = status;
                break;
            case "EXTRA_OPTION_DISTANCE":
                WeatherUtils.UnitOptions.useKilometers = status;
                break;
            case "EXTRA_OPTION_TIME_FORMAT":
                WeatherUtils.UnitOptions.use24HourFormat = status;
                break;
        }
    }

    public static String getIpAddress(Context context){
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return Formatter.formatIpAddress(ip);
    }

    public static int dpToPxInt(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest: at density 1.5, 3 dp is 4.5 + 0.5 = 5
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Converting drawable to bitmap.
     */
    public static Bitmap drawableToBitmap(Context context,int drawableRes){
        Drawable drawable=ContextCompat.getDrawable(context,drawableRes);
        // Before Lollipop the drawable is wrapped and mutated so changes to it do not affect other
        // users of the same resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        // Uses the drawable's intrinsic size; a drawable with no intrinsic size (such as a plain
        // color) reports -1, and createBitmap then throws.
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or draw() paints nothing or only part of the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static void startSpinAnimation(View view){
        // Pivots at 0.5 of the view's own width and height so it spins about its center.
        Animation anim=new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        anim.setDuration(800);
        // Repeats with no end, one turn per 800 ms, until stopAnimation clears it.
        anim.setRepeatCount(Animation.INFINITE);
        view.startAnimation(anim);
    }

    public static void stopAnimation(View view) {
        // Clears whatever animation is on the view, not only the spin.
        view.clearAnimation();
    }

    /**
     * parse Integer safely of invalid value: dont crash!
     * @param intStr: string to parse
     * @return -999 if #intStr can't be parsed
     */
    public static int parseIntSafe(String intStr){
        try{
            // A null or non-numeric string, or a value beyond int range, ends in the catch.
            return Integer.parseInt(intStr);
        }catch (Exception e){
            e.printStackTrace();
            return NO_VALUE;
        }
    }

    /**
     * parse float safely of invalid value: dont crash!
     * @param floatStr: string float number to parse
     * @return -999 if #floatStr can't be parsed
     */
    public static float parseFloatSafe(String floatStr){
        try{
            // Float.parseFloat throws NullPointerException on null and NumberFormatException on
            // bad text; both are caught below.
            return Float.parseFloat(floatStr);
        }catch (Exception e){
            e.printStackTrace();
            // NO_VALUE widens to -999f here.
            return NO_VALUE;
        }
    }

    public static void scheduleDailyNotification(Context context){
        // Cancelling first keeps a single repeating alarm; a new PendingIntent request code is
        // used below, so without this the old alarm would keep firing too.
        cancelNotification(context);
        AlarmManager alarmMgr;
        PendingIntent alarmIntent;
        // Set the alarm to start at 7:00 a.m.
        alarmMgr=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(context, PredictReceiver.class);
        // The request code starts at 1 and goes up by one per call: the first call uses 1 and
        // stores 2, the next cancels 2 - 1 = 1 and schedules with 2.
        int nextCode=AppPreferences.getInstance().getInt("REQUEST_CODE_NOTIFIER",1);
        alarmIntent=PendingIntent.getBroadcast(context, nextCode, intent, 0);
        AppPreferences.getInstance().putInt("REQUEST_CODE_NOTIFIER",++nextCode);
        Date today=new Date();
        Calendar cal=Calendar.getInstance();
        Calendar today2=Calendar.getInstance();
        today2.setTime(today);
        cal.setTime(today);
        cal.set(Calendar.HOUR_OF_DAY, 7);
        cal.set(Calendar.MINUTE,00);
        cal.set(Calendar.SECOND,00);
        // If it is already past 7:00 (say 09:30), today's 7:00 lies in the past, so the first
        // trigger moves to 7:00 tomorrow.
        if(cal.before(today2)) cal.add(Calendar.DATE,1); // set future day
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent); /* LOOK*** Alarm will repeat on day basis */
    }

    /**
     *
     * @param timeStr: off form 7:00
     * @return 7: parseTimeFromStr<br>
     * two values: one for hour and other for min
     */
    public static int[] parseTime(String timeStr){
        // "7:00" splits into ["7", "00"] and yields {7, 0}. "7" or "7:00:00" has the wrong piece
        // count and gives null, as does a non-numeric piece.
        String[] pair=timeStr.split(":");
        if(pair.length!=2){ //make sure time passed is valid
            return null;
        }
        int hour=parseIntSafe(pair[0]);
        int min=parseIntSafe(pair[1]);
        // Relies on parseIntSafe's -999 marker; range is not checked, so "25:99" still yields {25,
        // 99}.
        if(hour==NO_VALUE || min==NO_VALUE){
            return null;
        }
        Log.e("parseTimeFromStr ",timeStr+" is= "+hour+":"+min);
        return new int[]{hour,min};
    }

    /**
     * cancels the alarm scheduled with the previously stored request code
     * @param context: context obj
     */
    public static void cancelNotification(Context context) {
        Intent intent = new Intent(context, PredictReceiver.class);
        // scheduleDailyNotification stores the next code, so one less is the code of the last
        // alarm set; a stored 3 cancels the alarm made with code 2.
        int prevRequestCode = AppPreferences.getInstance().getInt("REQUEST_CODE_NOTIFIER",UNSET)-1;
        if(prevRequestCode!=UNSET){ // cancel only valid requests
            // The intent and request code must match those used when scheduling, or the
            // PendingIntent would not match and cancel would remove nothing.
            PendingIntent sender = PendingIntent.getBroadcast(context, prevRequestCode, intent, 0);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(sender);
        }
    }

    /**
     *
     * @param timeStr: in format: 7:00
     * @return full time but in a -1 hour format: 06:00
     */
    public static String getPreviousHourTime(String timeStr){
        // Returns null whenever parseTime rejects the input.
        int[] time=parseTime(timeStr);
        if(time==null) return null;
        int hour=time[0],min=time[1];
        // Midnight becomes 24 so subtracting one gives 23: "0:05" returns "23:05".
        hour=hour==0?24:hour; //fix 0 time
        // Hours and minutes are zero-padded to two digits: "7:5" becomes "06:05".
        String hourString=(hour-1)<10 ? "0"+(hour-1) : (hour-1)+"";
        String minString=min<10 ? "0"+min : min+"";
        return hourString+":"+minString;
    }

    public static void openMoreApps(AppCompatActivity activity) {
        // Searches the store for the publisher name from the string resource, using the same
        // market-then-web fallback as openPlayStore.
        String publisher = activity.getString(R.string.publisher);
        openStore(activity, "market://search?q=pub:" + publisher,
                "https://play.google.com/store/search?q=pub:" + publisher);
    }

    /**
     * display a new notification
     * @param id
     * @param context
     * @param view
     */
    public static void showNotification(int id, Context context, RemoteViews view){
        NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
        // A small icon must be set before a notification can be posted.
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Notification notification=builder.build();
        // The RemoteViews replaces the standard layout as the notification's collapsed content.
        notification.contentView=view;
        NotificationManager manager= (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id updates the existing notification instead of adding
        // another.
        manager.notify(id,notification);
    }

    public static void animateScale(View view,float from,float to,float pivot,long duration) {
        // Scales X and Y alike from "from" to "to", pivot given as a fraction of the view's size
        // (0.5 is the center). There is no fill-after, so the view snaps back to its normal size
        // when the animation ends.
        Animation anim =
                new ScaleAnimation(from, to, from,to,
                        Animation.RELATIVE_TO_SELF, pivot, Animation.RELATIVE_TO_SELF, pivot);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }
}
