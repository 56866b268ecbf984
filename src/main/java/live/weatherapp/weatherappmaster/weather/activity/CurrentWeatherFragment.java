package live.weatherapp.weatherappmaster.weather.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;
import live.weatherapp.weatherappmaster.weather.service.ComponentRegistry;
import live.weatherapp.weatherappmaster.weather.service.WeatherService;

/**
 * The main screen: a header and one weather page per saved location. It is the service's location
 * listener while its view lives, and puts the located place at position 0.
 */
public class CurrentWeatherFragment extends BaseFragment implements WeatherService.LocationCallback,
        ErrorDispatcher.ErrorListener {

    private static final String TAG = CurrentWeatherFragment.class.getSimpleName();

    /**
     * The list the pages are built over. Its order matches the saved list, and index 0 is the
     * located place.
     */
    private ArrayList<ItemWeatherLocation> locations = new ArrayList<>();
    private FixedViewPager viewPager;
    private LocationPagerAdapter pagerAdapter;
    private TextView locationNameView;
    /**
     * Set while the pages are rebuilt, so the page change that makes is not loaded twice.
     */
    private boolean rebuilding = false;
    /**
     * -1 means no load is waiting. Only one position is held, so a later unmade page replaces an
     * earlier one.
     */
    private int pendingPage = -1;
    private boolean pendingFresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_weather, container, false);
        locationNameView = (TextView) view.findViewById(R.id.tv_location_name);
        view.findViewById(R.id.tv_open_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).openDrawer();
            }
        });
        view.findViewById(R.id.tv_locate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).refreshLocation();
            }
        });
        viewPager = (FixedViewPager) view.findViewById(R.id.view_pager_locations);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showName();
                // While the pages are rebuilt, only the name follows the page. The caller then
                // loads the page itself.
                if (!rebuilding) loadPage(position);
            }
        });
        // Registered under TAG for as long as the view lives, and removed in onDestroyView.
        ComponentRegistry.getInstance().register(this, TAG);
        // The dispatcher holds a single listener, so this replaces any other until the view is
        // destroyed.
        ErrorDispatcher.getInstance().setListener(this);
        showLocations(WeatherUtils.loadLocationList());
        return view;
    }

    @Override
    public void onDestroyView() {
        ComponentRegistry.getInstance().unregister(TAG);
        ErrorDispatcher.getInstance().setListener(null);
        super.onDestroyView();
    }

    /**
     * Follows what the location editor saved while this screen was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<ItemWeatherLocation> saved = WeatherUtils.loadLocationList();
        if (!sameLocations(saved)) {
            showLocations(saved);
            // showLocations keeps the pager from loading, so the shown page is loaded here.
            loadPage(viewPager.getCurrentItem());
        }
    }

    /**
     * Order counts: the same places in another order are treated as changed.
     */
    private boolean sameLocations(List<ItemWeatherLocation> saved) {
        if (saved.size() != locations.size()) return false;
        for (int i = 0; i < saved.size(); i++) {
            ItemWeatherLocation a = saved.get(i), b = locations.get(i);
            if (!String.valueOf(a.getName()).equals(b.getName()) || a.getLatitude() != b.getLatitude()
                    || a.getLongtitude() != b.getLongtitude()) return false;
        }
        return true;
    }

    /**
     * Rebuilds the pages over the given list, keeping the shown position where it still exists.
     */
    private void showLocations(List<ItemWeatherLocation> list) {
        // Read before setAdapter, which puts the pager back to page 0.
        int current = viewPager.getCurrentItem();
        rebuilding = true;
        locations.clear();
        locations.addAll(list);
        pagerAdapter = new LocationPagerAdapter(getChildFragmentManager(), locations);
        viewPager.setAdapter(pagerAdapter);
        // Clamped to the new size. For example, position 4 with 3 locations left gives 2, and an
        // empty list gives 0.
        moveTo(Math.min(current, Math.max(0, locations.size() - 1)));
        showName();
    }

    private void moveTo(int position) {
        rebuilding = true;
        viewPager.setCurrentItem(position, false);
        rebuilding = false;
    }

    private void showName() {
        int position = viewPager.getCurrentItem();
        // Shows an empty name when there are no locations.
        locationNameView.setText(position < locations.size() ? locations.get(position).getName() : "");
    }

    private void loadPage(int position) {
        loadPage(position, false);
    }

    /**
     * Has the bound service load the page's location once the page listens; nothing happens
     * before the service is bound. A fresh place is fetched at once, others keep the 30 s rule.
     */
    private void loadPage(int position, boolean fresh) {
        WeatherDetailFragment page = pagerAdapter.getFragmentAt(position);
        // The page isn't made yet, or its view is already gone.
        if (page == null || page.getView() == null) {
            // The pager makes the page at its next layout, which then calls onPageCreated.
            pendingPage = position;
            pendingFresh = fresh;
            return;
        }
        WeatherService service = ((MainActivity) activity).getWeatherService();
        // With no bound service nothing is loaded and nothing is kept pending. A position past the
        // list is ignored.
        if (service != null && position < locations.size()) {
            if (fresh) {
                service.updateLocation(locations.get(position), position);
            } else {
                service.loadLocation(locations.get(position), position);
            }
        }
    }

    /**
     * Called by each page once it listens for its weather.
     */
    public void onPageCreated(int position) {
        // Only the most recently requested position is served; other pages' creation is ignored
        // here.
        if (position == pendingPage) {
            pendingPage = -1;
            loadPage(position, pendingFresh);
        }
    }

    @Override
    public void onLocationChanged(final ItemWeatherLocation itemWeatherLocation) {
        // The pager and views are changed only on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A copy is needed because showLocations clears locations before adding the list.
                // Passing locations itself would empty it.
                List<ItemWeatherLocation> list = new ArrayList<ItemWeatherLocation>(locations);
                if (list.isEmpty()) {
                    list.add(itemWeatherLocation);
                } else {
                    // Slot 0 belongs to the located place. An empty list gets it as its only
                    // entry.
                    list.set(0, itemWeatherLocation);
                }
                showLocations(list);
                // A place taken from the cache keeps the normal rule; a newly located one is
                // fetched at once.
                loadPage(0, !itemWeatherLocation.itemFromCached);
            }
        });
    }

    @Override
    public void onLoadError() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.no_location_found, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public ArrayList<ItemWeatherLocation> getLocations() {
        return locations;
    }

    public int getLocationCount() {
        return locations.size();
    }

    /**
     * Reloads the saved list and the shown page's weather; toFirstPage also goes to page 0.
     */
    public void reload(boolean toFirstPage) {
        showLocations(WeatherUtils.loadLocationList());
        if (toFirstPage) {
            moveTo(0);
        }
        // moveTo suppresses the pager's own load, so the shown page is loaded here.
        loadPage(viewPager.getCurrentItem());
    }

    /**
     * Shows the page at that position of the saved list.
     */
    public void selectLocation(int position) {
        // The position refers to the saved list, so that list is shown first.
        showLocations(WeatherUtils.loadLocationList());
        moveTo(position);
        // Needed when moveTo changes nothing: no page event comes, and showLocations showed the
        // old position's name.
        showName();
        loadPage(position);
    }

    /**
     * Every live page shows its data again, in the current units.
     */
    public void refresh() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            WeatherDetailFragment page = pagerAdapter.getFragmentAt(i);
            // Pages the pager hasn't made are skipped.
            if (page != null) {
                page.refresh();
            }
        }
    }
}
