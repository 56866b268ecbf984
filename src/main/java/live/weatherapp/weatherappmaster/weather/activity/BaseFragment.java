/*
 * Keeps the host activity as a FragmentActivity for subclasses, set when the fragment attaches;
 * the cast throws ClassCastException if the host is another kind of Context.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public abstract class BaseFragment extends Fragment{

    private static final String TAG = "BaseFragment";

    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
