/*
 * Binds hourly forecast items, one row each, showing the hour text, the temperature and an icon
 * looked up by name through WeatherUtils. onCreateViewHolder and onBindViewHolder only forward to
 * the public create and bind methods, which do the work. The adapter renders the list object it
 * was given, so later edits to that list appear only after a notify call.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import live.weatherapp.weatherappmaster.weather.R;
import live.weatherapp.weatherappmaster.weather.models.ItemHourly;

public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.HourlyViewHolder> {
    private List<ItemHourly> hourlyList = null;
    private Context context;

    public HourlyAdapter(Context context, List<ItemHourly> hourlyList) {
        this.context = context;
        this.hourlyList = hourlyList;
    }

    /**
     * Inflates with the parent for layout params but with attachToRoot false, since RecyclerView
     * attaches the row itself.
     */
    public HourlyViewHolder createHourlyViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hourly, parent, false);
        return new HourlyViewHolder(this, view);
    }

    public void bindHourlyViewHolder(HourlyViewHolder holder, int position) {
        // Position must be within 0 to getItemCount()-1, because the list index is used directly.
        ItemHourly hourly = hourlyList.get(position);
        holder.timeView.setText(hourly.getHourly());
        holder.tempView.setText(hourly.getTemp());

        // With no icon name the view is cleared, so a recycled row shows no stale icon.
        if (hourly.getWeatherIcon() != null && !hourly.getWeatherIcon().isEmpty()) {
            WeatherUtils.setWeatherIcon(context, holder.iconView, hourly.getWeatherIcon());
        } else {
            holder.iconView.setImageDrawable(null);
        }
    }

    @NonNull
    @Override
    public HourlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHourlyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull HourlyViewHolder holder, int position) {
        this.bindHourlyViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return hourlyList.size();
    }

    /**
     * Looks up its three views once at creation, so each bind only sets content.
     */
    public class HourlyViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView tempView;
        private ImageView iconView;


        final HourlyAdapter adapter;

        public HourlyViewHolder(HourlyAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;

            timeView = itemView.findViewById(R.id.tv_hourly_time);
            tempView = itemView.findViewById(R.id.tv_hourly_temp);
            iconView = itemView.findViewById(R.id.iv_hourly_weather_icon);
        }
    }
}
