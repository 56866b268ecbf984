/*
 * Binds daily forecast rows in a RecyclerView. Each row's day, maximum and minimum come straight
 * from the ItemDaily at that position, and the icon is drawn through WeatherUtils. The adapter
 * reads the list it was given each time it binds, so a caller that changes that list must notify
 * the adapter.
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
import live.weatherapp.weatherappmaster.weather.models.ItemDaily;

/**
 * Shows daily forecast rows: day, icon, maximum and minimum.
 */
public class DailyForecastAdapter extends RecyclerView.Adapter<DailyForecastAdapter.DailyViewHolder> {
    /**
     * The caller's list itself, read at every bind and count, so later changes to it show only
     * after a notify call.
     */
    private List<ItemDaily> dailyList;
    /**
     * Passed on to WeatherUtils.setWeatherIcon for loading row icons; the layout inflater uses the
     * parent's context instead.
     */
    private Context context;

    public DailyForecastAdapter(Context context, List<ItemDaily> dailyList) {
        this.context = context;
        this.dailyList = dailyList;
    }

    @NonNull
    @Override
    public DailyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_daily, parent, false);
        return new DailyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DailyViewHolder holder, int position) {
        ItemDaily daily = dailyList.get(position);
        holder.dayView.setText(daily.getDay());
        holder.maxView.setText(daily.getMaxTemp());
        holder.minView.setText(daily.getMinTemp());
        // A null or empty icon clears the image, because a recycled holder would otherwise still
        // show the icon of the row it last displayed.
        if (daily.getWeatherIcon() != null && !daily.getWeatherIcon().isEmpty()) {
            WeatherUtils.setWeatherIcon(context, holder.iconView, daily.getWeatherIcon());
        } else {
            holder.iconView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return dailyList.size();
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not search the layout
     * again.
     */
    public class DailyViewHolder extends RecyclerView.ViewHolder {

        private TextView dayView;
        private TextView maxView;
        private TextView minView;
        private ImageView iconView;

        public DailyViewHolder(View itemView) {
            super(itemView);
            dayView = itemView.findViewById(R.id.tv_daily_day);
            maxView = itemView.findViewById(R.id.tv_daily_max);
            minView = itemView.findViewById(R.id.tv_daily_min);
            iconView = itemView.findViewById(R.id.iv_daily_weather_icon);
        }
    }
}
