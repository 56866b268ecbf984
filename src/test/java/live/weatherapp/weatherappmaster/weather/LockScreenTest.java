/*
 * Robolectric tests of the app's lock screen, driven through AppHost. A test launches the app,
 * waits for location 0 to be saved, sets the drawer's lock-screen switch and broadcasts
 * ACTION_SCREEN_OFF. It then finds the overlay among the window manager's added views by the
 * unlock swipe button inside it. The cases cover each way the overlay ends or never appears: a
 * swipe, a ringing call, the switch off, no saved location, and a missing overlay permission.
 * Every test ends with AppHost.settle(), so work still queued by one case cannot reach the next.
 */
package live.weatherapp.weatherappmaster.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import live.weatherapp.weatherappmaster.weather.activity.WeatherUtils;
import live.weatherapp.weatherappmaster.weather.service.LockScreenService;

/** Job 12: the lock screen the app shows over other apps when the screen goes off. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @After
    public void settle() {
        AppHost.settle();
    }

    /**
     * Reads the views added through the application's WindowManager from Robolectric's shadow.
     * Overlay windows belong to no activity, so this is the only place a test can see them.
     */
    private static List<View> windows() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    /** The lock screen's own window: the one holding the unlock swipe. */
    private static View lockWindow() {
        // Returns the first added window that has a swipe_btn descendant, or null when none has
        // one. The tests assert that null once the overlay has been removed.
        for (View window : windows()) {
            if (window.findViewById(R.id.swipe_btn) != null) return window;
        }
        return null;
    }

    /**
     * The cast is unchecked, so id must name a TextView inside page, and a missing id throws
     * NullPointerException.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The switch is set before the broadcast, so the screen-off event is received with the wanted
     * setting already in place.
     */
    private static void screenOff(AppHost host, boolean lockScreenSwitch) {
        ((Switch) host.activity.findViewById(R.id.switch_lockscreen)).setChecked(lockScreenSwitch);
        host.activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    }

    /** Screen off with the switch on and location 0 saved: the overlay with clock and weather. */
    private static View showLockScreen(AppHost host) {
        // Location 0 must exist before the screen goes off. With an empty list the service stops
        // itself and shows nothing, as noSavedLocationShutsLockScreenDown checks.
        host.runUntil("location 0 saved", () -> WeatherUtils.loadLocationList().size() > 0);
        screenOff(host, true);
        host.runUntil("lock screen shown", () -> lockWindow() != null);
        return lockWindow();
    }

    /**
     * Fakes a horizontal drag along the button's vertical middle. The touch goes down at x = y,
     * which is half the height, moves to toX after 50 ms and lifts there after 100 ms. On a 100 px
     * tall button it starts at (50, 50).
     */
    private static void swipe(View button, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, y, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void screenOffShowsClockAndWeatherAndSwipeUnlocks() {
        AppHost host = AppHost.launch();
        View lock = showLockScreen(host);
        // The overlay holds two pages, found by their tags, and both must show the same clock and
        // the same temperature.
        View current = lock.findViewWithTag("PREFIX_LOCATION0");
        View detail = lock.findViewWithTag("PREFIX_LOCATION1");
        // the clock, 24 h by default, on both pages
        assertTrue(text(current, R.id.tv_time).matches("\\d\\d : \\d\\d"));
        assertFalse(text(current, R.id.tv_date).isEmpty());
        assertEquals(text(current, R.id.tv_time), text(detail, R.id.tv_time));

        // The clock is filled at once but the weather arrives later, so the test polls until
        // fields on both pages are set.
        host.runUntil("weather on both pages", () -> !text(current, R.id.tv_temp).isEmpty()
                && !text(detail, R.id.tv_humidity).isEmpty()
                && !text(detail, R.id.tv_sunrise).isEmpty()
                && !text(current, R.id.tv_location).isEmpty());
        assertEquals(text(current, R.id.tv_temp), text(detail, R.id.tv_temp));
        // The location label is compared with the saved name of list entry 0.
        assertEquals(WeatherUtils.loadLocationList().get(0).getName(), text(current, R.id.tv_location));

        View button = lock.findViewById(R.id.swipe_btn);
        // Drags to 95% of the button's width, for example 380 px on a 400 px button. That is the
        // distance after which the test expects the overlay to be gone.
        swipe(button, button.getWidth() * 0.95f);
        // One pump lets the removal and the service's self-stop run before the assertions.
        host.pump();
        assertNull(lockWindow());
        // the outside-touch window goes too
        for (View window : windows()) assertNotEquals(View.class, window.getClass());
        assertTrue(shadowOf(host.lockScreenService).isStoppedBySelf());
    }

    @Test
    public void ringingCallRemovesLockScreen() {
        AppHost host = AppHost.launch();
        showLockScreen(host);
        // The call state is changed through the shadow of the service's own TelephonyManager.
        // After one pump, both the overlay and the service must be gone.
        TelephonyManager phone = (TelephonyManager) host.lockScreenService.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
        host.pump();
        assertNull(lockWindow());
        assertTrue(shadowOf(host.lockScreenService).isStoppedBySelf());
    }

    @Test
    public void switchOffShowsNothing() {
        AppHost host = AppHost.launch();
        screenOff(host, false);
        // Pumps a fixed five times instead of waiting on a condition, because the expected result
        // is that nothing happens. lockScreenService staying null shows that the service never
        // started.
        for (int i = 0; i < 5; i++) host.pump();
        assertNull(host.lockScreenService);
        assertNull(lockWindow());
    }

    @Test
    public void noSavedLocationShutsLockScreenDown() {
        AppHost host = AppHost.launch(false);
        screenOff(host, true);
        // Waits only for the service to start, because no window is expected to appear.
        host.runUntil("lock screen service started", () -> host.lockScreenService != null);
        assertTrue(WeatherUtils.loadLocationList().isEmpty());
        assertNull(lockWindow());
        assertTrue(shadowOf(host.lockScreenService).isStoppedBySelf());
        // A second screen-off that reaches the service before it is destroyed shuts it down again.
        host.lockScreenService.onStartCommand(new Intent(host.app, LockScreenService.class), 0, 99);
        assertTrue(shadowOf(host.lockScreenService).isStoppedBySelf());
    }

    @Test
    public void withoutOverlayPermissionItAsksForItAndShowsNothing() {
        AppHost host = AppHost.launch();
        host.runUntil("location 0 saved", () -> WeatherUtils.loadLocationList().size() > 0);
        // The permission is revoked only after location 0 is saved, so its absence is the only
        // reason left for the overlay to stay hidden.
        ShadowSettings.setCanDrawOverlays(false);
        screenOff(host, true);
        host.runUntil("the overlay permission asked for", () -> {
            // peekNextStartedActivity looks at the next started intent without consuming it, so
            // polling does not lose it.
            Intent next = shadowOf(host.app).peekNextStartedActivity();
            return next != null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction());
        });
        // the weather that the lock screen asked for arrives with no pages to show it
        AppHost.settle();
        // The late weather is settled and pumped first, so the null check covers whatever that
        // arrival does.
        host.pump();
        assertNull(lockWindow());
    }
}
