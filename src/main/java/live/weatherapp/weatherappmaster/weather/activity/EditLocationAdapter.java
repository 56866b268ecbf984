/*
 * Shows the saved locations as rows that switch between an open mode and a multi-select mode.
 * While no row past index 0 is selected, a tap reports the location to the listener. Once any row
 * is selected, taps, long presses and icon taps all flip that row's selected flag. Each flip
 * recolors the row and its icon through updateSelectionState, which writes colorRes and iconRes
 * for the caller to read right away, then reports the whole list and whether anything is still
 * selected. The bulk methods never count or select index 0.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherLocation;

public class EditLocationAdapter extends RecyclerView.Adapter<EditLocationAdapter.EditLocationViewHolder> {

    private static final String TAG = "EditLocationAdapter";

    private Context context = null;
    /**
     * Holds the caller's list as passed in; selection lives on the items themselves, so the caller
     * sees flag changes directly.
     */
    private ArrayList<ItemWeatherLocation> locations = new ArrayList<>();
    private OnEditLocationListener listener = null;
    /**
     * Scratch output of updateSelectionState for the row just updated; it is valid only until the
     * next call, so it must be read immediately after.
     */
    private int colorRes;
    private int iconRes;

    public EditLocationAdapter(Context context, ArrayList<ItemWeatherLocation> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public EditLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createLocationViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull EditLocationViewHolder holder, int position) {
        this.bindLocationViewHolder(holder, position);
    }

    public EditLocationViewHolder createLocationViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_edit_location, parent, false);
        return new EditLocationViewHolder(this, view);
    }

    /**
     * The three handlers are reattached on every bind, replacing those from the row's previous
     * item.
     */
    public void bindLocationViewHolder(final EditLocationViewHolder holder, final int position) {

        final ItemWeatherLocation itemWeatherLocation = locations.get(position);

        if (null != itemWeatherLocation) {
            holder.nameView.setText(itemWeatherLocation.getName());

            // Must run before the icon and background are set, since it fills iconRes and colorRes
            // for this row.
            updateSelectionState(position);

            holder.icon.setImageResource(iconRes);
            holder.itemContainer.setBackgroundColor(ContextCompat.getColor(context, colorRes));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with rows [current, A selected, B], tapping B selects it instead of
                    // opening it; with nothing selected, the tap goes to onLocationClicked.
                    if (hasSelected()) {
                        toggleSelection(holder, position);
                    } else {
                        if (listener != null) {
                            listener.onLocationClicked(itemWeatherLocation, position);
                        }
                    }
                }
            });


            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no normal click fires after it.
                    toggleSelection(holder, position);
                    return true;
                }
            });

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(holder, position);
                }
            });
        }
    }

    // The first entry (current location) cannot be selected; it is reported to the listener instead.
    private void toggleSelection(EditLocationViewHolder holder, int position) {
        if (position != 0) {
            ItemWeatherLocation location = locations.get(position);
            location.setSelected(!location.isSelected());
            updateSelectionState(position);
            // Only this row's views change in place; no notify call is made, so other rows keep
            // their drawn state.
            ViewUtils.setIconResource(holder.icon, iconRes);
            holder.itemContainer.setBackgroundColor(ContextCompat.getColor(context, colorRes));

            notifySelectionChanged();

        } else if (null != listener) {
            listener.onCurrentLocationClicked();
        }
    }

    private void notifySelectionChanged() {
        if (null != listener) {
            // hasSelected is computed after the flip, so deselecting the last marked row reports
            // false, and later taps open locations again.
            listener.onSelectionChanged(locations, hasSelected());
        }
    }

    private void updateSelectionState(int position) {
        ItemWeatherLocation location = locations.get(position);

        colorRes = location.isSelected() ?
                R.color.colorPrimaryDarker
                : R.color.colorPrimaryDark;

        iconRes = location.isSelected() ?
                R.drawable.ic_selected
                : R.drawable.ic_location_on;
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public EditLocationAdapter setListener(OnEditLocationListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts at 1, so the current location at index 0 never counts; an empty or one-item list
     * gives false.
     */
    public boolean hasSelected() {
        for (int i = 1; i < locations.size(); i++) {
            if (locations.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also skips index 0; with zero or one item the loop never runs and the result is true.
     */
    public boolean allSelected() {
        for (int i = 1; i < locations.size(); i++) {
            if (!locations.get(i).isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Flags every item after index 0 and redraws all rows, but does not call the listener's
     * onSelectionChanged.
     */
    public void selectAll(boolean select) {
        for (int i = 1; i < locations.size(); i++) {
            locations.get(i).setSelected(select);
        }
        this.notifyDataSetChanged();
    }

    public interface OnEditLocationListener {

        void onSelectionChanged(ArrayList<ItemWeatherLocation> locations, boolean hasSelected);

        void onLocationClicked(ItemWeatherLocation location, int position);

        void onCurrentLocationClicked();
    }

    public class EditLocationViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup itemContainer;
        private ImageView icon;
        private TextView nameView;

        final EditLocationAdapter adapter;

        public EditLocationViewHolder(EditLocationAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;

            itemContainer = itemView.findViewById(R.id.item_edit_location);
            icon = itemView.findViewById(R.id.iv_edit_icon);

            nameView = itemView.findViewById(R.id.tv_name_location);
            nameView.setSelected(true);
        }
    }


}
