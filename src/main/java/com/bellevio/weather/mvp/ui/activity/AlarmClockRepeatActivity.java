/*
 * Lets the user pick an alarm's repeat days and returns the edited alarm to the caller. onCreate
 * copies the seven weekday flags of the AlarmClockItem passed as "trans_data" into a map keyed 1
 * for Monday through 7 for Sunday, and hands that map to RepeatDaysAdapter. finish reads the
 * adapter's map back into the item and returns it with RESULT_OK under the same extra. start
 * launches the screen for a result with request code 106.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.RepeatDaysAdapter;
import com.bellevio.weather.db.model.AlarmClockItem;

import java.util.HashMap;

public class AlarmClockRepeatActivity extends AppCompatActivity {

    private ImageView backImage;
    private RecyclerView daysRecycler;

    /**
     * The keys are 1 to 7 for Monday to Sunday, and finish writes the days back under the same
     * keys.
     */
    private HashMap<Integer, Boolean> selectedDays = new HashMap<>();
    private RepeatDaysAdapter adapter;
    private AlarmClockItem alarmClock;

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_clock_repeat);

        // Without an alarm there is nothing to edit, so the screen closes. Because the adapter is
        // still null, finish's guard then closes without setting a result.
        alarmClock = (AlarmClockItem) getIntent().getSerializableExtra("trans_data");
        if (alarmClock == null) {
            finish();
            return;
        }

        selectedDays.put(1, alarmClock.isMondaySelect());
        selectedDays.put(2, alarmClock.isTuesdaySelect());
        selectedDays.put(3, alarmClock.isWednesdaySelect());
        selectedDays.put(4, alarmClock.isThursdaySelect());
        selectedDays.put(5, alarmClock.isFridaySelect());
        selectedDays.put(6, alarmClock.isSaturdaySelect());
        selectedDays.put(7, alarmClock.isSundaySelect());

        daysRecycler = (RecyclerView) findViewById(R.id.rv_days);
        backImage = (ImageView) findViewById(R.id.iv_back);
        backImage.setOnClickListener(v -> onBackClick(v));
        if (adapter == null) {
            adapter = new RepeatDaysAdapter(this);
            adapter.setSelectedDays(selectedDays);
            daysRecycler.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            daysRecycler.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ImmersionBar with = ImmersionBar.with(this);
        with.fitsSystemWindows(true);
        with.keyboardEnable(true);
        with.navigationBarColor(R.color.white);
        with.statusBarColor(R.color.white);
        with.autoDarkModeEnable(true);
        with.init();
    }

    @Override
    public void finish() {
        // Nothing to return when the screen was opened without an alarm clock
        if (adapter == null || alarmClock == null) {
            super.finish();
            return;
        }
        Intent intent = new Intent();
        // Any close that goes through finish, including the back icon, returns the edited item.
        // Each get is unboxed into a boolean, so the adapter's map must hold all seven keys with
        // non-null values.
        selectedDays = adapter.getSelectedDays();

        alarmClock.setMondaySelect(selectedDays.get(1));
        alarmClock.setTuesdaySelect(selectedDays.get(2));
        alarmClock.setWednesdaySelect(selectedDays.get(3));
        alarmClock.setThursdaySelect(selectedDays.get(4));
        alarmClock.setFridaySelect(selectedDays.get(5));
        alarmClock.setSaturdaySelect(selectedDays.get(6));
        alarmClock.setSundaySelect(selectedDays.get(7));

        // The updated item goes back under the same "trans_data" key it arrived with.
        intent.putExtra("trans_data", alarmClock);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * The caller receives the result in onActivityResult under request code 106. Launch failures
     * are swallowed.
     */
    public static void start(Activity activity, AlarmClockItem selectedAlarmClock) {
        try {
            Intent intent = new Intent(activity, AlarmClockRepeatActivity.class);
            intent.putExtra("forResult", true);
            intent.putExtra("trans_data", selectedAlarmClock);
            activity.startActivityForResult(intent, 106);
        } catch (Exception e) {
            // ignore
        }
    }
}
