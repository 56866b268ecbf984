/*
 * Lists location search results as rows of names and reports the tapped row's location to one
 * optional listener. The adapter draws from the list passed to its constructor. The listener is
 * read at click time, so setListener may be called before or after rows are bound, and it returns
 * the adapter for chaining. With no listener set, taps do nothing.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;

public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.SearchLocationViewHolder> {

    private static final String TAG = "SearchLocationAdapter";

    private Context context;
    private List<ItemWeatherLocation> locations = new ArrayList<>();
    private OnSearchLocationListener listener = null;

    public SearchLocationAdapter(Context context, List<ItemWeatherLocation> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public SearchLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createSearchViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchLocationViewHolder holder, int position) {
        this.bindSearchViewHolder(holder, position);
    }

    /**
     * Inflated rows are not attached here; RecyclerView adds them itself.
     */
    public SearchLocationViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_location, parent, false);
        return new SearchLocationViewHolder(this, view);
    }


    public void bindSearchViewHolder(SearchLocationViewHolder holder, int position) {

        final ItemWeatherLocation itemWeatherLocation = locations.get(position);

        // A null entry skips binding entirely, so a recycled row keeps the name and click handler
        // from its earlier item.
        if (null != itemWeatherLocation) {

            holder.nameView.setText(itemWeatherLocation.getName());

            // The handler captures this row's item, so a tap reports the location shown rather
            // than one looked up by position later.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onLocationSelected(itemWeatherLocation);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Counts null entries too; they get a row that bind leaves unchanged.
        return locations.size();
    }

    public SearchLocationAdapter setListener(OnSearchLocationListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnSearchLocationListener {

        void onLocationSelected(ItemWeatherLocation location);
    }

    public class SearchLocationViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        final SearchLocationAdapter adapter;

        /**
         * Finds the name view once, so each bind only sets text.
         */
        public SearchLocationViewHolder(SearchLocationAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            nameView = itemView.findViewById(R.id.tv_name_searched);
        }
    }
}
