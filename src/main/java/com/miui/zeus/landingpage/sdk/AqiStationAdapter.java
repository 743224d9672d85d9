/*
 * Binds a list of monitoring stations to rows showing the name, the AQI with its level text and a
 * location mark. setStations holds the list as given with no refresh, and the rows have no click
 * handling.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.AqiInfo;
import com.bellevio.weather.helper.WeatherTextHelper;

import java.util.List;

/**
 * Monitoring stations of the air-quality screen: name and AQI, with a location mark for the GPS
 * city's stations.
 */
public class AqiStationAdapter extends RecyclerView.Adapter<AqiStationAdapter.StationHolder> {

    private Context context;
    private List<AqiInfo.Station> stations;

    public AqiStationAdapter(Context context) {
        this.context = context;
    }

    public void setStations(List<AqiInfo.Station> stations) {
        // Replaces the reference only; rows change once the adapter is notified, and null shows no
        // rows.
        this.stations = stations;
    }

    @NonNull
    @Override
    public StationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StationHolder(LayoutInflater.from(context).inflate(R.layout.item_aqi_station, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StationHolder holder, int position) {
        AqiInfo.Station station = stations.get(position);
        holder.nameText.setText(station.getCityName());
        // The level text comes from WeatherTextHelper for the same AQI number, so the row shows
        // the number followed by its level word.
        holder.aqiText.setText(station.getAqi() + " " + WeatherTextHelper.aqiLevelText(station.getAqi()));
        // GONE rather than INVISIBLE removes the mark from the layout for non-GPS stations instead
        // of leaving an empty gap.
        holder.locationImage.setVisibility(station.isGps() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return stations == null ? 0 : stations.size();
    }

    static class StationHolder extends RecyclerView.ViewHolder {
        ImageView locationImage;
        TextView nameText;
        TextView aqiText;

        StationHolder(View itemView) {
            super(itemView);
            locationImage = itemView.findViewById(R.id.iv_station_location);
            nameText = itemView.findViewById(R.id.tv_station_name);
            aqiText = itemView.findViewById(R.id.tv_station_aqi);
        }
    }
}
