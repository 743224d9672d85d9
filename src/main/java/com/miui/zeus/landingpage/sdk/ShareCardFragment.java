package com.miui.zeus.landingpage.sdk;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.xz.tianqi.R;

import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.mvp.model.ShareDataModel;

/**
 * The share card of ShareActivity: the photo with the city and its AQI over it. The card layout is
 * what gets captured for an image share.
 */
public class ShareCardFragment extends Fragment {

    private ShareDataModel data;
    private int scene;
    private RelativeLayout captureLayout;

    /**
     * Sets what the card shows before it is added; returns this card.
     */
    public ShareCardFragment withData(ShareDataModel data, int scene) {
        this.data = data;
        this.scene = scene;
        return this;
    }

    /**
     * Shows new data on a card already on screen.
     */
    public void updateData(ShareDataModel data, int scene) {
        withData(data, scene);
        bind();
    }

    /**
     * The card's layout for a screenshot; null before the card has its view.
     */
    public RelativeLayout getCaptureLayout() {
        return captureLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_share_aqi, container, false);
        captureLayout = root.findViewById(R.id.rl_share_capture);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind();
    }

    private void bind() {
        if (captureLayout == null || data == null) {
            return;
        }
        ImageView photo = captureLayout.findViewById(R.id.iv_share_photo);
        if (data.getImagePath() != null) {
            photo.setImageBitmap(BitmapFactory.decodeFile(data.getImagePath()));
        }
        ((TextView) captureLayout.findViewById(R.id.tv_share_city)).setText(data.getCityName());
        ((TextView) captureLayout.findViewById(R.id.tv_share_aqi)).setText(
                "AQI " + data.getAqi() + " " + WeatherTextHelper.aqiLevelText(data.getAqi()));
    }
}
