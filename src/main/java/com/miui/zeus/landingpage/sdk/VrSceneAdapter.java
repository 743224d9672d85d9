/*
 * Lists scenes as plain text cells built in code and opens a web view when one is tapped.
 * addScenes appends and does not replace, so pages build up in the order they load, and the caller
 * must notify the adapter after each one. Each tap builds an intent from the scene's URL, a
 * "Vr_"-prefixed id tag and the normal web type.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.VrData;
import com.bellevio.weather.mvp.ui.activity.WebViewActivity;
import com.bellevio.weather.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of 3D/VR scenes (VrActivity): pages are appended as they load (a), each scene shows its
 * title and opens its page in the app's web view.
 */
public class VrSceneAdapter extends RecyclerView.Adapter<VrSceneAdapter.SceneHolder> {

    private final Context context;
    private final List<VrData> scenes = new ArrayList<>();

    public VrSceneAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends one loaded page of scenes.
     */
    public void addScenes(List<VrData> page) {
        // A null page is ignored, so the list only ever grows.
        if (page != null) {
            scenes.addAll(page);
        }
    }

    @NonNull
    @Override
    public SceneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        // Rows are a fixed 120 dp high and as wide as the list; dp2px converts the height for the
        // screen's density.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 120)));
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(ContextCompat.getColor(context, R.color.text_22));
        return new SceneHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneHolder holder, int position) {
        VrData scene = scenes.get(position);
        holder.cell.setText(scene.getTitle());
        // The listener is set again on every bind and replaces the one a recycled cell had, so a
        // tap always opens the scene shown now. For example, scene id 42 is tagged "Vr_42".
        holder.cell.setOnClickListener(v -> {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("intent_uri", scene.getUrl());
            intent.putExtra("intent_bury", "Vr_" + scene.getId());
            intent.putExtra("intent_web_type", WebViewActivity.WEB_TYPE_NORMAL);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    static class SceneHolder extends RecyclerView.ViewHolder {
        final TextView cell;

        SceneHolder(TextView cell) {
            super(cell);
            this.cell = cell;
        }
    }
}
