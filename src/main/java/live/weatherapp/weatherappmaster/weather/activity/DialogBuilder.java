package live.weatherapp.weatherappmaster.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import live.weatherapp.weatherappmaster.weather.R;

/**
 * The rate-the-app prompt: monitor counts the first start and the launches in AppPreferences, and
 * showDialog shows the prompt once the install days and launch times are reached. Rate and never
 * end it for good; later asks again after the remind interval.
 */
public class DialogBuilder {

    public static final int RESULT_RATE = 1;
    public static final int RESULT_LATER = 2;
    public static final int RESULT_NEVER = 3;

    private static final String KEY_INSTALL_DATE = "RATE_INSTALL_DATE";
    private static final String KEY_LAUNCH_TIMES = "RATE_LAUNCH_TIMES";
    private static final String KEY_REMIND_DATE = "RATE_REMIND_DATE";
    private static final String KEY_DONE = "RATE_DONE";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static DialogBuilder instance;

    private int installDays = 10;
    private int launchTimes = 10;
    private int remindInterval = 1;
    private boolean showLaterButton = true;
    private OnResultCallback callback = null;

    public static DialogBuilder with(Context context) {
        if (instance == null) {
            instance = new DialogBuilder();
        }
        return instance;
    }

    public DialogBuilder setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    public DialogBuilder setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public DialogBuilder setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
        return this;
    }

    public DialogBuilder setShowLaterButton(boolean showLaterButton) {
        this.showLaterButton = showLaterButton;
        return this;
    }

    public DialogBuilder setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Keeps the date of the first start and counts this launch.
     */
    public void monitor() {
        AppPreferences preferences = AppPreferences.getInstance();
        if (preferences.getLong(KEY_INSTALL_DATE, 0L) == 0L) {
            preferences.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        preferences.putInt(KEY_LAUNCH_TIMES, preferences.getInt(KEY_LAUNCH_TIMES, 0) + 1);
    }

    private boolean shouldShow() {
        AppPreferences preferences = AppPreferences.getInstance();
        long now = System.currentTimeMillis();
        return !preferences.getBoolean(KEY_DONE, false)
                && preferences.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes
                && now - preferences.getLong(KEY_INSTALL_DATE, now) >= installDays * DAY_MS
                && now - preferences.getLong(KEY_REMIND_DATE, 0L) >= remindInterval * DAY_MS;
    }

    /**
     * Shows the prompt when it is due; returns whether it did.
     */
    public static boolean showDialog(final Activity activity) {
        if (instance == null || !instance.shouldShow()) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setCancelable(false)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        WeatherUtils.openPlayStore(activity);
                        instance.finish(RESULT_RATE);
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        instance.finish(RESULT_NEVER);
                    }
                });
        if (instance.showLaterButton) {
            builder.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    instance.finish(RESULT_LATER);
                }
            });
        }
        builder.create().show();
        return true;
    }

    private void finish(int result) {
        if (result == RESULT_LATER) {
            AppPreferences.getInstance().putLong(KEY_REMIND_DATE, System.currentTimeMillis());
        } else {
            AppPreferences.getInstance().putBoolean(KEY_DONE, true);
        }
        if (callback != null) {
            callback.onDone(result);
        }
    }
}
