/*
 * Backs a grid of desktop widget skins, where each cell shows a preview, a title and a button that
 * either marks the skin as in use or applies it. The skin in use is the theme string stored under
 * the "desktopSkinTheme" preference, which defaults to "default", and getView compares each skin
 * against it. Applying a skin takes effect only when the "weatherAppWidgetExists" preference is
 * true. It then saves the theme, logs an event, redraws the grid and refreshes the widget for the
 * GPS city. Otherwise it shows a tip dialog whose callback opens the widget guide page.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xz.tianqi.R;

import com.bumptech.glide.Glide;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.bellevio.weather.db.model.DesktopSkin;
import com.bellevio.weather.manager.WeatherAppWidgetManager;
import com.bellevio.weather.mvp.ui.activity.WebViewActivity;
import com.bellevio.weather.mvp.ui.view.custom.SettingTipDialog;
import com.bellevio.weather.util.Analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesktopSkinAdapter extends BaseAdapter {
    private Context context;
    private List<DesktopSkin> skins;

    public DesktopSkinAdapter(Context context) {
        this.context = context;
    }

    /**
     * Closes the tip dialog and opens the guide for adding the widget in WebViewActivity as a
     * normal web page. It is called from the dialog's input listener, whatever action that
     * listener reports.
     */
    private void openWidgetGuide(SettingTipDialog dialog,
                                 String action) {

        dialog.dismiss();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("intent_uri", "https://static.weather.example/web/guide/app_widget_guide.html");
        intent.putExtra("intent_bury", "UserProtocolDialogFragment");
        intent.putExtra("intent_web_type", WebViewActivity.WEB_TYPE_NORMAL);
        context.startActivity(intent);
    }

    private void applySkin(DesktopSkin skin, View view) {
        // The flag reads false when it was never written, so until it is set, every tap goes to
        // the tip dialog instead.
        boolean weatherAppWidgetExists = PreferenceHelper.getBoolean(context, "weatherAppWidgetExists", false);
        if (weatherAppWidgetExists) {
            Map<String, String> param = new HashMap<>();
            param.put("theme", skin.getTheme());
            Analytics.onEvent("changeDesktopSkin", param);
            // The theme must be saved before notifyDataSetChanged, because the redraw calls
            // getView, which reads this preference to move the "已使用" marker onto this skin.
            PreferenceHelper.putString(context, "desktopSkinTheme", skin.getTheme());
            Toast.makeText(context, "切换成功，去桌面看看吧", Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
            // Only the city flagged isGps gets its widget refreshed. If no such row exists, the
            // widget is not refreshed now, although the new theme is already saved.
            City city = DbHelper.getInstance().queryFirst(City.class, City_Table.isGps.eq(true));
            if (city != null) {
                WeatherAppWidgetManager.updateAppWidget(context, city.getId());
            }
        } else {
            SettingTipDialog dialog = new SettingTipDialog();
            dialog.setTipMessage("您还未添加先知天气桌面小插件，添加之后才能看到效果哦！");
            dialog.setTitleText("提示");
            dialog.setConfirmText("获取帮助");
            dialog.setMode("tip");
            dialog.setInputListener(action -> {
                openWidgetGuide(dialog, action);
            });
            dialog.show(context);
        }
    }

    public void setSkins(List<DesktopSkin> skins) {
        this.skins = skins;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be attached before setSkins is called.
        // getItem and getView index the list directly.
        return skins == null ? 0 : skins.size();
    }

    @Override
    public Object getItem(int i) {
        return skins.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled cell reuses the holder stored in its tag, so findViewById runs only when a
        // cell is first inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_desktop_skin_gird_view, null);
            viewHolder = new ViewHolder();

            viewHolder.previewImage = convertView.findViewById(R.id.preview_image_view);
            viewHolder.titleText = convertView.findViewById(R.id.title_text_view);
            viewHolder.usedText = convertView.findViewById(R.id.used_text_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DesktopSkin skin = skins.get(i);
        if (skin.getTheme().equals("default")) {
            // Clearing cancels any Glide load still pending from the skin this recycled cell
            // showed before, so a late remote image cannot replace the bundled default drawable.
            Glide.with(context).clear(viewHolder.previewImage);
            viewHolder.previewImage.setImageResource(R.drawable.desktop_skin_default);
        } else {
            Glide.with(context).load(skin.getPreviewUrl())
                    .into(viewHolder.previewImage);
        }

        viewHolder.titleText.setText(skin.getTitle());

        String usedTheme = PreferenceHelper.getString(context, "desktopSkinTheme", "default");
        // Both branches set the listener because the cell may be recycled. The skin in use gets
        // null, so tapping its label does nothing, and every other skin gets a listener that
        // applies it.
        if (usedTheme.equals(skin.getTheme())) {
            viewHolder.usedText.setText("已使用");
            viewHolder.usedText.setBackgroundResource(R.drawable.bg_skin_used);
            viewHolder.usedText.setOnClickListener(null);
        } else {
            viewHolder.usedText.setText("应用");
            viewHolder.usedText.setBackgroundResource(R.drawable.bg_skin_not_used);
            viewHolder.usedText.setOnClickListener(view -> applySkin(skin, view));
        }

        return convertView;
    }

    /**
     * Holds the three child views of one cell and is stored as the cell's tag.
     */
    public class ViewHolder {
        ImageView previewImage;
        TextView titleText;
        TextView usedText;
    }
}
