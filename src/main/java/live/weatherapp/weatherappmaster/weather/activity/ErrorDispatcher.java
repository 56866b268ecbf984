package live.weatherapp.weatherappmaster.weather.activity;

/**
 * Process-wide holder of the one listener told when no location could be found.
 */
public class ErrorDispatcher {

    private static ErrorDispatcher instance;
    private ErrorListener listener = null;

    public interface ErrorListener {
        void onLoadError();
    }

    /**
     * Made on the first call; every caller then shares this one instance.
     */
    public static ErrorDispatcher getInstance() {
        if (instance == null) {
            instance = new ErrorDispatcher();
        }
        return instance;
    }

    /**
     * Returns null when nothing listens.
     */
    public ErrorListener getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; null leaves nobody to tell.
     */
    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }
}
