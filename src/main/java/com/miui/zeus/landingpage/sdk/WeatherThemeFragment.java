/*
 * Builds a single-choice list with one numbered label for each ThemeConfig theme and checks the
 * row whose theme equals the stored one. A click on a different row stores the new theme. When the
 * preference was never set, the stored value counts as ThemeConfig's default theme.
 */
package com.miui.zeus.landingpage.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.xz.tianqi.R;

import com.bellevio.weather.config.ThemeConfig;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.ui.view.custom.ThemeChangedDialog;
import com.bellevio.weather.spinegdx.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather-background tab of SpineSettingActivity: the animated themes of ThemeConfig, the one in
 * use (preference "weatherTheme") checked. Picking another theme keeps it, raises
 * "weatherThemeChanged" so the weather tab (WeatherBgFragment) reloads its background on its next
 * start, starts the theme's download and tells the user with ThemeChangedDialog.
 */
public class WeatherThemeFragment extends Fragment {

    private ListView themeList;
    private List<ThemeConfig.ThemeItem> themes;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_spine_setting, container, false);
        themeList = rootView.findViewById(R.id.lv_theme);
        themes = ThemeConfig.getConfig().getThemeInfoList();
        // Each label is the tab title plus a 1-based number, so three themes read as title 1,
        // title 2 and title 3. A row's position equals its index into themes.
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < themes.size(); i++) {
            labels.add(getString(R.string.tab_weather_bg) + " " + (i + 1));
        }
        themeList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, labels));
        themeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        String current = PreferenceHelper.getString(requireContext(), "weatherTheme", ThemeConfig.getDefaultTheme());
        // If no theme matches the stored value, no row is checked.
        for (int i = 0; i < themes.size(); i++) {
            if (themes.get(i).getTheme().equals(current)) {
                themeList.setItemChecked(i, true);
            }
        }
        themeList.setOnItemClickListener(this::onThemeClick);
        return rootView;
    }

    private void onThemeClick(AdapterView<?> parent, View view, int position, long id) {
        String theme = themes.get(position).getTheme();
        // Read again on each click, because an earlier click may have changed it.
        String current = PreferenceHelper.getString(requireContext(), "weatherTheme", ThemeConfig.getDefaultTheme());
        // The row is checked before the early return, so clicking the theme already in use still
        // shows it as checked.
        themeList.setItemChecked(position, true);
        if (theme.equals(current)) {
            return;
        }
        // The theme is stored first, then the weather tab is flagged to reload, the download
        // starts and the dialog shows. A click on the theme in use has already returned above, so
        // none of this repeats for it.
        PreferenceHelper.putString(requireContext(), "weatherTheme", theme);
        PreferenceHelper.putBoolean(requireContext(), "weatherThemeChanged", true);
        ThemeManager.forTheme(theme).downloadThemeIfNeeded();
        new ThemeChangedDialog(requireContext()).show();
    }
}
