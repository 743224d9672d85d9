/*
 * Drives SecyMessageActivity under Robolectric against the backend's message API, reached through
 * ApiClient. Each test first fetches the notices of two city ids and then reads the backend's
 * history itself, so the expected list always comes from the same service the screen shows. The
 * first test also checks the start intent made from the Application context. The second test
 * deletes the top row and follows that id through a preference, into a second SecyMessageActivity
 * and into MainActivity's banner.
 */
package com.bellevio.weather.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.SecyMessage;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.util.ApiClient;
import com.miui.zeus.landingpage.sdk.MessageBannerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The message history from the backend; a start from outside an activity gets its own task; deleting a message. */
@RunWith(RobolectricTestRunner.class)
public class SecyMessageActivityTest {

    @Test
    public void listsTheBackendsMessageHistory() throws Exception {
        Cities.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Starting an activity from the Application rather than an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. shadowOf(app) records the intent instead of launching it, so the
        // flag can be read back.
        SecyMessageActivity.start(app);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the weather tab has fetched the notices of both cities
        ApiClient.getInstance().getApiService().getSecyMessagesByCid("101010100").execute();
        // Both fetches come before the history is read, so the expected list includes whatever
        // each city's fetch added.
        ApiClient.getInstance().getApiService().getSecyMessagesByCid("101020100").execute();
        List<SecyMessage> history = ApiClient.getInstance().getApiService().getSecyMessagesHistory().execute().body().getResult();
        // The recorded intent is replayed into the activity, so the test runs it with the flags it
        // was started with.
        SecyMessageActivity messages = Robolectric.buildActivity(SecyMessageActivity.class, start).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_msgs);
        // The size check keeps the test from passing on an empty or one-entry backend, where an
        // empty adapter would match an empty history.
        Cities.await(() -> list.getAdapter().getItemCount() == history.size() && history.size() >= 2);
        // RecyclerView creates no view holders until it is measured and laid out. Without these
        // two calls, findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_msg_content);
        // Rows keep the history's order, and row 0 shows getShowContent of the history's first
        // entry.
        assertEquals(history.get(0).getShowContent(), first.getText().toString());
    }

    @Test
    public void aDeletedMessageLeavesTheHistoryAndTheBanner() throws Exception {
        System.setProperty("weather.backend.now", "2026-01-10T10:00"); // 上海 has two notices that day
        Cities.reset();
        Application app = RuntimeEnvironment.getApplication();
        ApiClient.getInstance().getApiService().getSecyMessagesByCid("101010100").execute();
        ApiClient.getInstance().getApiService().getSecyMessagesByCid("101020100").execute();
        List<SecyMessage> history = ApiClient.getInstance().getApiService().getSecyMessagesHistory().execute().body().getResult();
        // No intent is passed here, unlike the first test, because only the list is checked.
        SecyMessageActivity messages = Robolectric.buildActivity(SecyMessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_msgs);
        Cities.await(() -> list.getAdapter().getItemCount() == history.size() && history.size() >= 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Deleting row 0 removes history.get(0). The count drops by exactly one, and that id, as a
        // string, is the whole value of the preference.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_msg_delete).performClick();
        assertEquals(history.size() - 1, list.getAdapter().getItemCount());
        // the weather tab's banner skips the ids of this preference
        assertEquals(String.valueOf(history.get(0).getId()), PreferenceHelper.getString(app, "secy_msg_delete_ids", ""));

        // A second activity loads the list again. The count staying at size minus one shows the
        // deleted id is skipped on each load, not only removed from the first adapter.
        SecyMessageActivity again = Robolectric.buildActivity(SecyMessageActivity.class).setup().get();
        RecyclerView rows = again.findViewById(R.id.rv_msgs);
        Cities.await(() -> rows.getAdapter().getItemCount() == history.size() - 1);

        // the weather tab's banner (上海's notices; the deleted one was served last) skips it when it loads
        PreferenceHelper.putBoolean(app, "agreed_privacy_guide", true);
        Cities.shanghai();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageBannerAdapter banner = (MessageBannerAdapter) ((RecyclerView) main.findViewById(R.id.rv_msg)).getAdapter();
        // The test waits until position 2 holds a message. The loop then compares every position
        // from 2 to the end, and positions 0 and 1 are not checked.
        Cities.await(() -> banner.getMessage(2) != null);
        for (int i = 2; i < banner.getItemCount(); i++) {
            assertNotEquals(history.get(0).getId(), banner.getMessage(i).getId());
        }
    }
}
