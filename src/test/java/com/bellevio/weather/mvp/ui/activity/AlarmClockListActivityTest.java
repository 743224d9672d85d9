/*
 * Drives the alarm list and setting screens and checks two things: the AlarmClockItem rows with
 * isParentItem true, and the alarms scheduled on the shadow AlarmManager. An alarm is added
 * through the title's add button, the setting screen it starts and that screen's save. An alarm is
 * deleted by opening its row, pressing delete and answering the confirmation dialog. The list
 * begins with one default parent that is not scheduled, so the number of scheduled alarms is
 * always one less than the number of parent rows.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wx.wheelview.widget.WheelView;

import com.bellevio.weather.db.model.AlarmClockItem;
import com.bellevio.weather.db.model.AlarmClockItem_Table;
import com.bellevio.weather.helper.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import cn.xz.tianqi.R;

/** Alarms are created from the list's add button, opened from their row and deleted after confirming. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockListActivityTest {

    /**
     * The shadow of this manager records every alarm the screens schedule.
     */
    private final AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.ALARM_SERVICE);

    /**
     * Only parent rows are counted; child rows point to their parent through parentId.
     */
    private static List<AlarmClockItem> parents() {
        return DbHelper.getInstance().queryList(AlarmClockItem.class, AlarmClockItem_Table.isParentItem.eq(true));
    }

    /**
     * Runs the work queued on the main looper, such as dialog display and list reloads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds an alarm at the current time through the title's add button and the setting screen's save. */
    private static void addAlarm(AlarmClockListActivity list) {
        // The add button is taken by position: the last child of the title view's third child. The
        // helper depends on that layout.
        ViewGroup right = (ViewGroup) ((ViewGroup) list.titleView).getChildAt(2);
        right.getChildAt(right.getChildCount() - 1).performClick();
        Intent setting = shadowOf(list).getNextStartedActivity();
        AlarmClockSettingActivity screen = Robolectric.buildActivity(AlarmClockSettingActivity.class, setting).setup().get();
        // The wheels are left untouched, so the saved alarm uses the screen's initial time.
        screen.findViewById(R.id.tv_save).performClick();
    }

    /** Opens the alarm of the list row and answers its delete dialog with the given button. */
    private static void deleteFromRow(ActivityController<AlarmClockListActivity> list, int row, int button) {
        // Pausing and resuming makes the list reload the alarms added since it was created.
        list.pause().resume();
        idle();
        RecyclerView rows = list.get().findViewById(R.id.rv_alarm_clock);
        // Laying out creates the row views. getChildAt counts laid-out children, which match
        // adapter positions while the list is scrolled to the top.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(row).performClick();
        Intent setting = shadowOf(list.get()).getNextStartedActivity();
        AlarmClockSettingActivity screen = Robolectric.buildActivity(AlarmClockSettingActivity.class, setting).setup().get();
        screen.findViewById(R.id.tv_delete).performClick();
        idle();
        // The most recent dialog is the delete confirmation; the button id picks confirm or
        // cancel.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        idle();
    }

    @Test
    public void twoAlarmsCreatedAndOneDeleted() {
        ActivityController<AlarmClockListActivity> list = Robolectric.buildActivity(AlarmClockListActivity.class).setup();
        assertEquals(1, parents().size()); // the default weekday alarm, switched off
        addAlarm(list.get());
        addAlarm(list.get());
        // The default alarm plus the two just added: 1 + 2 = 3.
        assertEquals(3, parents().size());
        // The default alarm is off, so only the two new ones are scheduled.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
        // The same index is used for row 2 below, so the test expects the query order and the row
        // order to match.
        AlarmClockItem doomed = parents().get(2);

        deleteFromRow(list, 2, R.id.tv_confirm);
        assertEquals(2, parents().size());
        // Deleting removes the parent row, all its children and its scheduled alarm: 2 becomes 1.
        assertNull(DbHelper.getInstance().query(AlarmClockItem.class, AlarmClockItem_Table.id.eq(doomed.getId())));
        assertEquals(0, DbHelper.getInstance().queryList(AlarmClockItem.class,
                AlarmClockItem_Table.parentId.eq(doomed.getId())).size());
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void cancelledDeleteDialogLeavesTheAlarm() {
        ActivityController<AlarmClockListActivity> list = Robolectric.buildActivity(AlarmClockListActivity.class).setup();
        addAlarm(list.get());
        AlarmClockItem kept = parents().get(1);
        // Cancelling keeps the row, and the new alarm stays scheduled.
        deleteFromRow(list, 1, R.id.tv_cancel);
        assertNotNull(DbHelper.getInstance().query(AlarmClockItem.class, AlarmClockItem_Table.id.eq(kept.getId())));
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void newRepeatingAlarmKeepsItsTimeAndIsScheduled() {
        // Built without an intent, so the screen edits a new alarm.
        AlarmClockSettingActivity screen = Robolectric.buildActivity(AlarmClockSettingActivity.class).setup().get();
        ((WheelView<?>) screen.findViewById(R.id.hour_wheelview)).setSelection(6); // "7"
        ((WheelView<?>) screen.findViewById(R.id.minute_wheelview)).setSelection(10);
        ((WheelView<?>) screen.findViewById(R.id.noon_wheelview)).setSelection(1); // 下午, chosen last
        // The repeat days screen is started for a result, and its intent is kept so the result can
        // be delivered back below.
        screen.findViewById(R.id.rl_repeat).performClick();
        Intent repeat = shadowOf(screen).getNextStartedActivityForResult().intent;
        AlarmClockRepeatActivity days = Robolectric.buildActivity(AlarmClockRepeatActivity.class, repeat).setup().get();
        RecyclerView rows = days.findViewById(R.id.rv_days);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The third row, index 2, stands for Wednesday.
        rows.getChildAt(2).performClick(); // Wednesday
        days.finish();
        // Finishing the days screen sets its result, and receiveResult hands that result to the
        // setting screen.
        shadowOf(screen).receiveResult(repeat, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        screen.findViewById(R.id.tv_save).performClick();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.get(0).triggerAtTime);
        // Hour index 6 shows 7 and the noon wheel is on afternoon, so the trigger is Wednesday at
        // 19:10.
        assertEquals(Calendar.WEDNESDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(10, at.get(Calendar.MINUTE));
    }
}
