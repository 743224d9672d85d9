/*
 * Binds ranked stations to rows and numbers them. The list is shared with the ranking presenter
 * and may be reversed in place by the screen. For that reason each bind compares the first and
 * last AQI to learn the current order, and numbers rows from the best air either way. A tap hands
 * only the row's position to OnRankClickListener.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.AqiInfo;
import com.bellevio.weather.helper.WeatherTextHelper;

import java.util.List;

/**
 * Rows of the AQI ranking: place in the best-first order, city and AQI; a tap reports the row's position.
 */
public class AqiRankingAdapter extends RecyclerView.Adapter<AqiRankingAdapter.RankHolder> {

    public interface OnRankClickListener {
        void onRankClick(int position);
    }

    private Context context;
    private List<AqiInfo.Station> stations;
    private OnRankClickListener listener;

    public AqiRankingAdapter(Context context) {
        this.context = context;
    }

    public void setStations(List<AqiInfo.Station> stations) {
        this.stations = stations;
    }

    public void setOnRankClickListener(OnRankClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankHolder(LayoutInflater.from(context).inflate(R.layout.item_aqi_ranking, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankHolder holder, int position) {
        AqiInfo.Station station = stations.get(position);
        // The arrow reverses the list (worst first); the place still counts from the best air.
        boolean worstFirst = stations.get(0).getAqi() > stations.get(stations.size() - 1).getAqi();
        holder.rankText.setText(String.valueOf(worstFirst ? stations.size() - position : position + 1));
        holder.cityText.setText(station.getCityName());
        holder.aqiText.setText(station.getAqi() + " " + WeatherTextHelper.aqiLevelText(station.getAqi()));
        // The position reported is the one this row was bound at.
        final int pos = position;
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRankClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null shows no rows, and with no rows onBindViewHolder is never asked for
        // stations.get(0).
        return stations == null ? 0 : stations.size();
    }

    static class RankHolder extends RecyclerView.ViewHolder {
        TextView rankText;
        TextView cityText;
        TextView aqiText;

        RankHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.tv_rank_no);
            cityText = itemView.findViewById(R.id.tv_rank_city);
            aqiText = itemView.findViewById(R.id.tv_rank_aqi);
        }
    }
}
