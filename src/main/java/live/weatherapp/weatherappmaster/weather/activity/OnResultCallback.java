package live.weatherapp.weatherappmaster.weather.activity;

/**
 * Told which choice the rate dialog ended with (DialogBuilder's RESULT_ codes).
 */
public interface OnResultCallback {

    void onDone(int state);
}
