package live.weatherapp.weatherappmaster.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import live.weatherapp.weatherappmaster.weather.activity.WeatherUtils;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (AppHost), lets it locate and load the weather, prints what the
 * main screen shows and saves a screenshot of it in target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @After
    public void settle() {
        AppHost.settle();
    }

    @Test
    public void startShowsTheWeatherOfWhereThePhoneIs() throws Exception {
        AppHost host = AppHost.launch();
        // Waits for both the temperature and the sunset text to be non-empty, not for the
        // temperature alone.
        host.runUntil("the weather on the main screen", () ->
                ((TextView) host.activity.findViewById(R.id.tv_temp)) != null
                        && ((TextView) host.activity.findViewById(R.id.tv_temp)).length() > 0
                        && ((TextView) host.activity.findViewById(R.id.tv_sunset)).length() > 0);
        List<ItemWeatherLocation> saved = WeatherUtils.loadLocationList();
        // Location 0 is the located place; the test server's answer names it Paris.
        assertTrue(saved.get(0).getName().contains("Paris"));

        View screen = host.activity.getWindow().getDecorView();
        // A fixed 480 x 800 layout, since the test window has no real size. The bitmap below uses
        // the same size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        List<String> texts = AppHost.visibleTexts(host.activity.findViewById(R.id.main_container));
        System.out.println("The main screen shows: " + String.join(" | ", texts));
        assertTrue(texts.contains(saved.get(0).getName()));
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Frames that start an animation draw it from its first step: the second draw is the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist. The file is overwritten on each run.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
