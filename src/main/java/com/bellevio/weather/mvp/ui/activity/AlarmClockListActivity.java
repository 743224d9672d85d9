/*
 * Lists the parent alarm clocks stored in the database and controls a separate recurring interval
 * signal. On each resume the parent items are re-read, a default weekday alarm is seeded the first
 * time the list is empty, the adapter is filled, and the interval text and option sections are
 * updated. The interval switch keeps its on/off state in the "m_clock" setting ("1" on, "0" off)
 * and its period in hours in "m_clock_interval". Turning the switch on cancels and reschedules the
 * signal through AlarmClockManager. Adding or tapping an item opens the setting screen, and the
 * next onResume shows any changes made there.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.AlarmClockListView;
import com.miui.zeus.landingpage.sdk.AlarmClockAdapter;
import com.bellevio.weather.db.model.AlarmClockItem;
import com.bellevio.weather.db.model.AlarmClockItem_Table;
import com.bellevio.weather.db.model.SettingItem;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.manager.AlarmClockManager;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.DateUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.mvp.ui.view.title.CommonTitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmClockListActivity extends BaseTitleActivity implements View.OnClickListener, AlarmClockListView {

    private RecyclerView recyclerView;
    private ConstraintLayout timeLayout;
    private ImageView timeSwitchImage;
    private LinearLayout pmLayout;
    private ConstraintLayout floatLayout;
    private ConstraintLayout bgLayout;
    private Button floatButton;
    private Button bgButton;
    private Button startButton;
    private AlarmClockAdapter adapter;
    private TextView intervalText;

    /**
     * Holds only parent rows (isParentItem true). The per-day child rows created for an alarm are
     * never placed here.
     */
    private List<AlarmClockItem> alarmClocks = new ArrayList<>();
    private LinearLayout noDataLayout;

    private boolean floatHidden;
    private boolean bgHidden;

    /**
     * Backs the interval switch. initViews creates and saves it with "0" when absent.
     */
    private SettingItem clockSetting;
    /**
     * Filled in loadSettings on each resume, with "1" as the default period in hours.
     */
    private SettingItem intervalSetting;

    private void onAddClick(View v) {
        // 进入闹钟设置界面
        AlarmClockSettingActivity.start(this, null);
    }

    /**
     * Passes the tapped item to the setting screen, whereas the add icon passes null.
     */
    private void onItemClick(int position, AlarmClockItem alarmClock) {
        // 进入响铃设置界面
        AlarmClockSettingActivity.start(this, alarmClock);
    }

    /**
     * Only turning a switch on calls onStartClick; turning one off does nothing here.
     */
    private void onItemSwitch(int position, boolean checked) {
        if (checked) {
            onStartClick();
        }
    }

    private void onStartClick() {
    }

    /**
     * The first call builds the adapter, the layout manager and both listeners. Later calls only
     * swap the items and redraw, so the listeners are attached exactly once.
     */
    private void refreshList(List<AlarmClockItem> alarmClocks) {
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    RecyclerView.VERTICAL, false);
            adapter = new AlarmClockAdapter(this);
            adapter.setItems(alarmClocks);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((position, alarmClock) -> onItemClick(position, alarmClock));
            adapter.setOnItemSwitchListener((position, checked) -> onItemSwitch(position, checked));
        } else {
            adapter.setItems(alarmClocks);
            adapter.notifyDataSetChanged();
        }

        // A null or empty list shows the no-data layout and hides it otherwise.
        if (CollectionUtils.isNotEmpty(alarmClocks)) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        setTitleStyle(CommonTitleView.STYLE_DARK);
        setRightIconView(R.drawable.ic_add_menu);
        setRightClickListener(v -> onAddClick(v));
    }

    private void updateLayoutVisibility() {
        // Below Lollipop this returns before any change, leaving every section visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (floatHidden) {
            floatLayout.setVisibility(View.GONE);
        }
        if (bgHidden) {
            bgLayout.setVisibility(View.GONE);
        }
        // The container of both sections is hidden only when both of them are hidden.
        if (floatHidden && bgHidden) {
            pmLayout.setVisibility(View.GONE);
        }
    }

    private void loadSettings() {
        // createDefaultAlarmClock sets this flag, so the default alarm is seeded only once, even
        // if the user later deletes every alarm and the list is empty again.
        boolean confDefaultAlarmClock = PreferenceHelper.getBoolean(this, "confDefaultAlarmClock", false);
        if (CollectionUtils.isEmpty(alarmClocks) && !confDefaultAlarmClock) {
            createDefaultAlarmClock();
        }
        refreshList(alarmClocks);

        intervalSetting = SettingItem.getByKey("m_clock_interval");
        // The default period of "1" hour is saved, so later reads of this key find a value.
        if (intervalSetting == null) {
            intervalSetting = new SettingItem();
            intervalSetting.setKey("m_clock_interval");
            intervalSetting.setValue("1");
            DbHelper.getInstance().save(intervalSetting);
        }

        // The stored value fills the placeholder in clock_hour_tip; with the default, "1" is
        // inserted.
        intervalText.setText(String.format(getResources().getString(R.string.clock_hour_tip), intervalSetting.getValue()));

        updateLayoutVisibility();
    }

    private void openIntervalSetting() {
        Intent intent = new Intent(this, SettingItemsActivity.class);
        // The extra names the settings page to open. The new interval is read back from the
        // database on the next onResume.
        intent.putExtra("settingItemFragment", "settingAlarmClockInterval");
        startActivity(intent);
    }

    private void createDefaultAlarmClock() {
        // The flag is written first, so seeding is never repeated once it has begun.
        PreferenceHelper.putBoolean(this, "confDefaultAlarmClock", true);
        Calendar now = Calendar.getInstance();
        // set replaces only year through second, keeping today's date with the time at 7:30:00.
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                7, 30, 0);
        // The parent is the single row shown in the list. It is saved closed, with Monday to
        // Friday selected.
        AlarmClockItem parentItem = new AlarmClockItem();
        parentItem.setTimestamp(now.getTimeInMillis());
        parentItem.setOpen(false);
        parentItem.setParentItem(true);
        parentItem.setMondaySelect(true);
        parentItem.setTuesdaySelect(true);
        parentItem.setWednesdaySelect(true);
        parentItem.setThursdaySelect(true);
        parentItem.setFridaySelect(true);
        parentItem.setSaturdaySelect(false);
        parentItem.setSundaySelect(false);
        DbHelper.getInstance().save(parentItem);
        alarmClocks.add(parentItem);
        // The parent is saved before its id is read, and each child links back to it through this
        // parentId.
        int parentId = parentItem.getId();

        // 创建周重复闹钟
        AlarmClockItem alarmClock1 = new AlarmClockItem();
        // Day numbers 1 to 7 pair with the Monday to Sunday setter used on each child. Each
        // child's time comes from computeNextAlarmTime for that day, starting from today at 7:30.
        alarmClock1.setTimestamp(AlarmClockManager.computeNextAlarmTime(1, now.getTimeInMillis()));
        alarmClock1.setParentId(parentId);
        alarmClock1.setMondaySelect(true);
        alarmClock1.setOpen(true);
        DbHelper.getInstance().save(alarmClock1);

        AlarmClockItem alarmClock2 = new AlarmClockItem();
        alarmClock2.setTimestamp(AlarmClockManager.computeNextAlarmTime(2, now.getTimeInMillis()));
        alarmClock2.setParentId(parentId);
        alarmClock2.setTuesdaySelect(true);
        alarmClock2.setOpen(true);
        DbHelper.getInstance().save(alarmClock2);

        AlarmClockItem alarmClock3 = new AlarmClockItem();
        alarmClock3.setTimestamp(AlarmClockManager.computeNextAlarmTime(3, now.getTimeInMillis()));
        alarmClock3.setParentId(parentId);
        alarmClock3.setWednesdaySelect(true);
        alarmClock3.setOpen(true);
        DbHelper.getInstance().save(alarmClock3);

        AlarmClockItem alarmClock4 = new AlarmClockItem();
        alarmClock4.setTimestamp(AlarmClockManager.computeNextAlarmTime(4, now.getTimeInMillis()));
        alarmClock4.setParentId(parentId);
        alarmClock4.setThursdaySelect(true);
        alarmClock4.setOpen(true);
        DbHelper.getInstance().save(alarmClock4);

        AlarmClockItem alarmClock5 = new AlarmClockItem();
        alarmClock5.setTimestamp(AlarmClockManager.computeNextAlarmTime(5, now.getTimeInMillis()));
        alarmClock5.setParentId(parentId);
        alarmClock5.setFridaySelect(true);
        alarmClock5.setOpen(true);
        DbHelper.getInstance().save(alarmClock5);

        AlarmClockItem alarmClock6 = new AlarmClockItem();
        alarmClock6.setTimestamp(AlarmClockManager.computeNextAlarmTime(6, now.getTimeInMillis()));
        alarmClock6.setParentId(parentId);
        alarmClock6.setSaturdaySelect(true);
        // The weekend children are saved closed, matching the parent's unselected Saturday and
        // Sunday.
        alarmClock6.setOpen(false);
        DbHelper.getInstance().save(alarmClock6);

        AlarmClockItem alarmClock7 = new AlarmClockItem();
        alarmClock7.setTimestamp(AlarmClockManager.computeNextAlarmTime(7, now.getTimeInMillis()));
        alarmClock7.setParentId(parentId);
        alarmClock7.setSundaySelect(true);
        alarmClock7.setOpen(false);
        DbHelper.getInstance().save(alarmClock7);

        // Only the parent was added to alarmClocks, so the list shows one row for the seven saved
        // children.
        refreshList(alarmClocks);
        Analytics.onEvent("AddDefaultAlarmClock");
    }

    /**
     * Only a non-activity context gets FLAG_ACTIVITY_NEW_TASK, which Android requires when
     * starting an activity from such a context. Launch failures are swallowed so the caller keeps
     * running.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, AlarmClockListActivity.class);
            if(!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onEvent("inClock");

        ImmersionBar with = ImmersionBar.with(this);
        with.fitsSystemWindows(true);
        with.keyboardEnable(true);
        with.navigationBarColor(R.color.white);
        with.statusBarColor(R.color.white);
        with.autoDarkModeEnable(true);
        with.init();

        // The list is re-queried on every resume so edits made in the setting screen show on
        // return. It is replaced before loadSettings, which checks it for emptiness.
        alarmClocks = DbHelper.getInstance().queryList(AlarmClockItem.class,
                AlarmClockItem_Table.isParentItem.eq(true));
        loadSettings();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_clock;
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.voice_clock);
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_alarm_clock);
        initTitleBar();
        timeSwitchImage = (ImageView) findViewById(R.id.iv_time_switch);
        intervalText = (TextView) findViewById(R.id.tv_interval);
        timeLayout = (ConstraintLayout) findViewById(R.id.cl_time);
        timeLayout.setOnClickListener(this);
        // When the setting is absent it is created as "0" and saved, so the switch first shows as
        // off.
        clockSetting = SettingItem.getByKey("m_clock");
        if (clockSetting == null) {
            clockSetting = new SettingItem();
            clockSetting.setKey("m_clock");
            clockSetting.setValue("0");
            DbHelper.getInstance().save(clockSetting);
        }
        if ("1".equals(clockSetting.getValue())) {
            timeSwitchImage.setImageResource(R.drawable.ic_switch_on);
        } else {
            timeSwitchImage.setImageResource(R.drawable.ic_switch_off);
        }
        timeSwitchImage.setOnClickListener(this);
        pmLayout = (LinearLayout) findViewById(R.id.ll_pm);
        floatLayout = (ConstraintLayout) findViewById(R.id.cl_float);
        bgLayout = (ConstraintLayout) findViewById(R.id.cl_bg);
        ConstraintLayout startLayout = (ConstraintLayout) findViewById(R.id.cl_start);
        floatButton = (Button) findViewById(R.id.btn_float);
        bgButton = (Button) findViewById(R.id.btn_bg);
        startButton = (Button) findViewById(R.id.btn_start);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_alarm_clock_no_data);
        floatButton.setOnClickListener(this);
        bgButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_time:
                openIntervalSetting();
                break;
            case R.id.iv_time_switch:
                String value;
                // With no setting object the value is treated as "1", so the tap takes the off
                // branch.
                if (clockSetting != null) {
                    value = clockSetting.getValue();
                } else {
                    clockSetting = new SettingItem();
                    clockSetting.setKey("m_clock");
                    value = "1";
                }
                if ("1".equals(value)) {
                    timeSwitchImage.setImageResource(R.drawable.ic_switch_off);
                    clockSetting.setValue("0");
                    reportSetting("off");
                    cancelAlarm();
                } else {
                    timeSwitchImage.setImageResource(R.drawable.ic_switch_on);
                    clockSetting.setValue("1");
                    reportSetting("open");
                    // A missing or unparsable interval falls back to 1 hour. For example, "3"
                    // makes triggerHours 3, and the first signal is scheduled 3 hours from now.
                    int triggerHours = 1;
                    if (intervalSetting != null) {
                        triggerHours = StringUtils.parseInt(intervalSetting.getValue(), 1);
                    }
                    scheduleAlarm(triggerHours);
                    onStartClick();
                }
                // The setting is saved after either branch, persisting the new "0" or "1".
                DbHelper.getInstance().save(clockSetting);
                break;
            case R.id.btn_float:
            case R.id.btn_bg:
            case R.id.btn_start:
                onStartClick();
                break;
            default:
                break;

        }
    }

    private void reportSetting(String state) {
        HashMap<String, String> map = new HashMap<>();
        map.put("s", state);
        Analytics.onEvent("setOfTheClock", map);
    }

    private void scheduleAlarm(int triggerHours) {
        // Any pending signal is cancelled before the new one is set. For example, triggerHours 2
        // converts 120 minutes to milliseconds and adds them to the current time.
        AlarmClockManager.cancelOfTheClock(this);
        // The first signal comes one interval from now; the receiver sets each next one.
        long triggerInMillis = System.currentTimeMillis() + DateUtil.minutesToMillis(triggerHours * 60);
        // The arguments are type 1, the first trigger time, and the repeat period in hours.
        AlarmClockManager.setOfTheClock(this, 1, triggerInMillis, triggerHours);
    }

    private void cancelAlarm() {
        // The switch state was already set to "0" by the caller. This call only cancels the
        // scheduled signal.
        AlarmClockManager.cancelOfTheClock(this);
    }
}
