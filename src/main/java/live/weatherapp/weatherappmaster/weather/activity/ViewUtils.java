/*
 * Small helper that sets an ImageView's picture from a resource id.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.widget.ImageView;

public class ViewUtils {

    public static void setIconResource(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
