package live.weatherapp.weatherappmaster.weather.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved place: its name and coordinates, and whether it is selected in the location editor.
 */
public class ItemWeatherLocation implements Parcelable {

    private String name;
    private double latitude;
    private double longtitude;
    private boolean selected = false;
    /**
     * Set for a location republished from the saved list, so it is not saved again.
     */
    public boolean itemFromCached = false;

    public ItemWeatherLocation(String name, double latitude, double longtitude) {
        this.name = name;
        this.latitude = latitude;
        this.longtitude = longtitude;
    }

    /**
     * Reads in the exact order writeToParcel writes: name, latitude, longtitude, selected,
     * itemFromCached. Changing one side without the other shifts every later field.
     */
    protected ItemWeatherLocation(Parcel in) {
        name = in.readString();
        latitude = in.readDouble();
        longtitude = in.readDouble();
        // Any nonzero byte reads as true, while writeToParcel only ever writes 0 or 1.
        selected = in.readByte() != 0;
        itemFromCached = in.readByte() != 0;
    }

    public static final Creator<ItemWeatherLocation> CREATOR = new Creator<ItemWeatherLocation>() {
        @Override
        public ItemWeatherLocation createFromParcel(Parcel in) {
            return new ItemWeatherLocation(in);
        }

        @Override
        public ItemWeatherLocation[] newArray(int size) {
            return new ItemWeatherLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longtitude);
        // Each flag takes one byte, since the write order holds no boolean slot.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (itemFromCached ? 1 : 0));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
