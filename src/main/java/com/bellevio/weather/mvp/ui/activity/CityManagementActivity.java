/*
 * Lists the user's saved cities for choosing and deleting, backed by a presenter that holds the
 * city list and the selected city id. Tapping a city outside edit mode selects it and closes the
 * screen. Edit mode hides the edit and add buttons, shows a done button and puts the adapter in
 * selection mode, where its delete callback removes cities. finishWithResult returns whether
 * anything changed and the chosen city id. When no saved city remains, resume, back and edit-mode
 * taps hand over to the presenter's onNoCityLeft.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.CityManagementPresenter;
import com.hwangjr.rxbus.RxBus;
import com.miui.zeus.landingpage.sdk.CityListAdapter;
import com.miui.zeus.landingpage.sdk.CityManagementPresenterImpl;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.UserCity;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.mvp.ui.view.CityManagementView;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.CollectionUtils;

import java.util.List;

public class CityManagementActivity extends BaseActivity implements CityManagementView {

    //RequestCode
    public static final int REQUEST_CITY_CODE = 101;

    /**
     * Decides whether a list tap selects a city (false) or leaves edit mode (true).
     */
    private boolean editing = false; // 编辑模式
    /**
     * Set by a successful delete or a successful add-city result, and returned as the "modify"
     * extra.
     */
    private boolean modified = false; // 本次交互是否修改过城市

    private Toolbar toolbar;
    private ListView listView;
    private Button finishButton;
    private CityListAdapter adapter;
    //展现
    private CityManagementPresenter presenter;

    /**
     * A result is set only when presenter.isForResult() is true. Otherwise the screen closes without one.
     */
    private void onBackClick(View v) {
        if (presenter.isForResult()) {
            finishWithResult();
        } else {
            finish();
        }
    }

    /**
     * Hides the back arrow along with the edit and add buttons, so the toolbar offers only the
     * done button until edit mode ends.
     */
    private void enterEditMode() {
        toolbar.setNavigationIcon(null);
        editing = true;
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
        findViewById(R.id.fl_edit).setVisibility(View.GONE);
        findViewById(R.id.fl_add).setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
    }

    private void onEditClick(View v) {
        enterEditMode();
    }

    private void exitEditMode() {
        toolbar.setNavigationIcon(R.drawable.ic_white_back);
        editing = false;
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
        finishButton.setVisibility(View.GONE);
        findViewById(R.id.fl_edit).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_add).setVisibility(View.VISIBLE);
    }

    private void onDoneClick(View v) {
        editing = false;
        exitEditMode();
    }

    /**
     * Caps saved cities at nine: with nine or more, a toast is shown instead of opening the add
     * flow.
     */
    private void onAddClick(View v) {
        if (UserCity.getCities().size() >= 9) {
            Toast.makeText(this, R.string.city_limit, Toast.LENGTH_SHORT).show();
        } else {
            presenter.openAddCity();
        }
    }

    /**
     * From an Activity, the result comes back under requestCode. Any other Context has no caller
     * to receive a result, so it starts normally with FLAG_ACTIVITY_NEW_TASK, which Android
     * requires when starting an activity outside an Activity.
     */
    public static void start(Context context, long cityId, int requestCode) {
        Intent intent = new Intent(context, CityManagementActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("forResult", true);
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isActivity) {
            ((Activity)context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * With no cities left the presenter's onNoCityLeft() path runs instead of returning to the normal list.
     */
    private void checkCityState() {
        if (UserCity.hasCity()) {
            exitEditMode();
        } else {
            presenter.onNoCityLeft();
        }
    }

    /**
     * Returns the modified flag and the presenter's selected id with RESULT_OK. It then closes
     * with anim_custom_quit as the exit animation and no enter animation.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("modify", modified);
        intent.putExtra("cityId", presenter.getSelectedCityId());
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.anim_custom_quit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add-city result counts. Its city becomes the selection, falling back
        // to the current one when the extra is absent, and the screen closes right away.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CITY_CODE) {
            modified = true;
            if (data != null) {
                long cityId = data.getLongExtra("cityId", presenter.getSelectedCityId());
                presenter.setSelectedCityId(cityId);
            }
            finishWithResult();
        }
    }

    /**
     * Back with no saved city never leaves. It goes to presenter.onNoCityLeft() instead.
     */
    @Override
    public void onBackPressed() {
        if (UserCity.hasCity()) {
            if (presenter != null && presenter.isForResult()) {
                finishWithResult();
            } else {
                super.onBackPressed();
            }
        } else {
            presenter.onNoCityLeft();
        }
    }

    private CityListAdapter.OnCityDeleteListener deleteListener = new CityListAdapter.OnCityDeleteListener() {
        @Override
        public void onDelete(City toBeDelete) {
            if (toBeDelete == null || adapter == null || presenter == null) {
                return;
            }
            List<City> cs = presenter.getCities();
            // Refuses to delete when one or no city is listed, so a delete never leaves the list
            // empty.
            if (cs != null && cs.size() <= 1) {
                ToastUtils.showShort("最少保存一个城市，请添加多个后再删除");
                return;
            }
            // Selection is read before the delete, so a removed selected city can be replaced by
            // the first remaining list entry.
            boolean isSelected = presenter.getSelectedCityId() == toBeDelete.getId();
            // A failed database delete leaves the list and selection unchanged and only shows a
            // toast.
            if (DbHelper.getInstance().delete(toBeDelete)) {
                modified = true;
                if (CollectionUtils.isNotEmpty(cs)) {
                    if (isSelected) {
                        // The new selection is the first listed city, or the second when the
                        // deleted one was first. In [A, B, C], deleting a selected A selects B,
                        // and deleting a selected C selects A.
                        int sel = cs.indexOf(toBeDelete) == 0 ? 1 : 0;
                        if (cs.size() > sel && cs.get(sel) != null) {
                            UserCity.setSelectCity(cs.get(sel));
                            adapter.setSelectedCityId(cs.get(sel).getId());
                            presenter.setSelectedCityId(cs.get(sel).getId());
                        }
                    }
                    int idx = cs.indexOf(toBeDelete);
                    if (cs.size() > idx) {
                        cs.remove(idx);
                    }
                    // Saves the shortened list and redraws the rows.
                    UserCity.setCities(cs);
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(CityManagementActivity.this, R.string.delete_faild, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        setTheme(R.style.CityManagementTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_management);
        presenter = new CityManagementPresenterImpl(this, this);
        presenter.init();
        // Paired with RxBus.get().unregister(this) in onDestroy. Add or remove both together.
        RxBus.get().register(this);

        // With exactly one saved city, the add-city screen opens straight away. Its OK result then
        // closes this screen through onActivityResult.
        if (UserCity.getCities() != null && UserCity.getCities().size() == 1) {
            AddCityActivity.startForResult(this, REQUEST_CITY_CODE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onPause() {
        // Ends the page timing that onResume starts.
        Analytics.onPageEnd("CityManage");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no saved city, resuming hands over to onNoCityLeft instead of logging the page.
        if (UserCity.hasCity()) {
            Analytics.onPageStart("CityManage");
            Analytics.onEvent("cityManage");
        } else {
            presenter.onNoCityLeft();
        }

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
    }

    @Override
    public void initViews() {
        finishButton = findViewById(R.id.btn_finish);
        toolbar = findViewById(R.id.city_management_tool_bar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        findViewById(R.id.fl_edit).setOnClickListener(this::onEditClick);
        finishButton.setOnClickListener(this::onDoneClick);
        findViewById(R.id.fl_add).setOnClickListener(this::onAddClick);
        listView = (ListView) findViewById(R.id.city_management_list_view);
        adapter = new CityListAdapter(this);
        adapter.setCities(presenter.getCities());
        adapter.setSelectedCityId(presenter.getSelectedCityId());
        adapter.setOnDeleteListener(deleteListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is tinted in either mode. Outside edit mode, a position past the
                // end of the presenter's list is ignored. A valid position is saved as the
                // selected city and returned at once, even when the screen was not opened for a
                // result.
                view.setBackgroundColor(getResources().getColor(R.color.city_list_item_selected));
                //非编辑模式
                if (!editing) {
                    List<City> cities = presenter.getCities();
                    if (CollectionUtils.isNotEmpty(cities) && cities.size() > position) {
                        City city = cities.get(position);
                        UserCity.setSelectCity(city);
                        adapter.notifyDataSetChanged();
                        presenter.setSelectedCityId(city.getId());
                        finishWithResult();
                    }
                } else {
                    // In edit mode a tap does not select a city. It leaves edit mode, or with no
                    // city left hands over to onNoCityLeft.
                    editing = false;
                    checkCityState();
                }
            }
        });
    }
}
