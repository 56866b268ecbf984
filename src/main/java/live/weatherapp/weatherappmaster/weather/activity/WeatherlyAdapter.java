/*
 * Binds detailed forecast entries, each row showing time, temperature, an icon and up to eight
 * labeled readings such as humidity and wind. Binding builds three parallel arrays of views, label
 * strings and values, then pairs them by index through bindDetailText, which hides any reading
 * that is null or holds the missing marker. Each row gets a click listener that does nothing. The
 * framework callbacks only forward to the public create and bind methods.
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
import live.weatherapp.weatherappmaster.weather.models.ItemWeatherly;

public class WeatherlyAdapter extends RecyclerView.Adapter<WeatherlyAdapter.WeatherlyViewHolder> {

    private static final String TAG = "WeatherlyAdapter";

    private List<ItemWeatherly> weatherlyList;
    private Context context;

    public WeatherlyAdapter(Context context, List<ItemWeatherly> weatherlyList) {
        this.context = context;
        this.weatherlyList = weatherlyList;
    }

    public WeatherlyViewHolder createWeatherlyViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_weatherly, parent, false);
       return new WeatherlyViewHolder(this, view);
    }

    public void bindWeatherlyViewHolder(WeatherlyViewHolder holder, int position) {
        // Setting any click listener makes the row clickable, even though this handler does
        // nothing.
        holder.itemView.setOnClickListener(new NoOpClickListener(this));

        ItemWeatherly weatherly = weatherlyList.get(position);
        holder.timeView.setText(weatherly.getTime());
        holder.tempView.setText(weatherly.getTemp());

        // An empty or absent icon name clears the image, so a recycled row shows no stale icon.
        if (weatherly.getWeatherIcon() != null && !weatherly.getWeatherIcon().isEmpty()) {
            WeatherUtils.setWeatherIcon(context, holder.iconView, weatherly.getWeatherIcon());
        } else {
            holder.iconView.setImageDrawable(null);
        }

        // The three arrays are matched by index and must keep the same order and length; the loop
        // runs to detailViews.length, so a shorter labels or details array throws
        // ArrayIndexOutOfBoundsException.
        TextView[] detailViews = {
                holder.humidityView,
                holder.dewPointView,
                holder.precipitationView,
                holder.cloudCoverView,
                holder.windChillView,
                holder.pressureView,
                holder.windSpeedView,
                holder.windDirectView
        };

        // Labels are read from string resources on every bind, so they follow the current locale.
        String[] labels = {
                context.getString(R.string.humidity),
                context.getString(R.string.dewpoint),
                context.getString(R.string.precipitation),
                context.getString(R.string.cloud_cover),
                context.getString(R.string.windchill),
                context.getString(R.string.pressure),
                context.getString(R.string.windspeed),
                context.getString(R.string.winddirect)
        };

        String[] details = {
                weatherly.getHumidity(),
                weatherly.getDewPoint(),
                weatherly.getPrecipitation(),
                weatherly.getCloudCover(),
                weatherly.getWindChill(),
                weatherly.getPressure(),
                weatherly.getWindSpeed(),
                weatherly.getWindDirect(),
        };

       for (int i = 0; i < detailViews.length; i++) {
           // Two spaces separate the label from the value in the shown text.
           bindDetailText(detailViews[i], labels[i] + "  ", details[i]);
       }
    }

    // "-9999" marks a missing value; such rows are hidden.
    private void bindDetailText(TextView view, String label, String detail) {
        // contains also matches the marker inside a longer string; for example, "-9999.0" or
        // "-9999 mb" hides the row.
        if (detail == null || detail.contains("-9999")) {
            view.setVisibility(View.GONE);
        } else {
            // Visibility is set back to VISIBLE because a recycled row may have had this view
            // hidden for an earlier item.
            view.setVisibility(View.VISIBLE);
            view.setText(label + detail);
        }
    }

    @NonNull
    @Override
    public WeatherlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createWeatherlyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherlyViewHolder holder, int position) {
        this.bindWeatherlyViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Reads the list given at construction on every call, so changes to it show after a notify
        // call.
        return weatherlyList.size();
    }


    class NoOpClickListener implements View.OnClickListener {

        final WeatherlyAdapter adapter;

        NoOpClickListener(WeatherlyAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {

        }
    }

    public class WeatherlyViewHolder extends RecyclerView.ViewHolder {

        private TextView timeView;
        private TextView tempView;

        private ImageView iconView;

        private TextView humidityView;
        private TextView dewPointView;
        private TextView precipitationView;
        private TextView cloudCoverView;
        private TextView windChillView;
        private TextView pressureView;
        private TextView windSpeedView;
        private TextView windDirectView;


        final WeatherlyAdapter adapter;

        /**
         * Looks up all eleven views once when the row is created; binding only changes their
         * content and visibility.
         */
        public WeatherlyViewHolder(WeatherlyAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;

            timeView = itemView.findViewById(R.id.tv_time_weatherly);
            tempView = itemView.findViewById(R.id.tv_temp_weatherly);
            iconView = itemView.findViewById(R.id.iv_weather_icon_weatherly);


            humidityView = itemView.findViewById(R.id.tv_humidity);
            dewPointView = itemView.findViewById(R.id.tv_dewpoint);
            precipitationView = itemView.findViewById(R.id.tv_precipitation);
            cloudCoverView = itemView.findViewById(R.id.tv_cloud_cover);

            windChillView = itemView.findViewById(R.id.tv_wind_chill);
            pressureView = itemView.findViewById(R.id.tv_pressure);
            windSpeedView = itemView.findViewById(R.id.tv_wind_speed);
            windDirectView = itemView.findViewById(R.id.tv_wind_direct);


        }
    }
}
