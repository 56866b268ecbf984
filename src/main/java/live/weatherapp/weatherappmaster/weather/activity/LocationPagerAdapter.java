/*
 * Supplies one WeatherDetailFragment page per location and keeps the live pages in a map keyed by
 * position, so callers can reach a page through getFragmentAt. Entries are added when a page is
 * created or restored and dropped when it is destroyed.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;

public class LocationPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "LocationPagerAdapter";

    private List<ItemWeatherLocation> locations = new ArrayList<>();
    /**
     * Keys are the position as a decimal string; for example, page 2 is stored under "2".
     */
    private Map<String, Fragment> fragments = new HashMap<>();

    public LocationPagerAdapter(FragmentManager fm, List<ItemWeatherLocation> locations) {
        super(fm);
        this.locations = locations;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages restored from saved state come back here without getItem, so they are kept too.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put("" + position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d(TAG, "destroy at " + position);
        super.destroyItem(container, position, object);
        // After this, getFragmentAt for that position returns null until the pager brings the page
        // back.
        fragments.remove("" + position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new WeatherDetailFragment();
        Bundle data = new Bundle();
        // Arguments are set before the fragment is returned, so they are in place before it is
        // attached.
        data.putInt("EXTRA_TAB_INDEX", position);
        data.putParcelable("EXTRA_TAB_ITEM_WEATHER_LOCATION", locations.get(position));
        fragment.setArguments(data);
        Log.d(TAG, "getItem " + position);
        fragments.put("" + position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    public WeatherDetailFragment getFragmentAt(int position) {
        return (WeatherDetailFragment) fragments.get("" + position);
    }
}
