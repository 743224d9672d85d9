/*
 * Drains stored events in batches, up to a fixed number per call, once `canUpload` confirms the
 * feature is enabled, the network is up and the store is not empty. In each round it calls
 * `trimOldest`, then loads a batch and passes each event's category to
 * `HttpClient.isUrlReachable`. Ids that pass go to `deleteByIds`, and the rest go to
 * `removeBatch`. Rounds stop on an empty batch, a batch marked last, the round limit, or any
 * thrown error.
 */
package com.xiaomi.onetrack.event.schedule;

import com.xiaomi.onetrack.database.EventStore;
import com.xiaomi.onetrack.event.model.EventRecord;
import com.xiaomi.onetrack.network.HttpClient;
import com.xiaomi.onetrack.network.NetworkUtils;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.SystemInfoUtil;

import ijiami_1011.s.s.s;

import java.util.ArrayList;

public class EventSender {
    private static final String TAG = s.d(new byte[]{}, "");
    public static void uploadEvents() {
        try {
            if (!canUpload()) {
                return;
            }

            Logger.d(TAG, s.d(new byte[]{}, ""));
            int batchCount = 0;
            final int MAX_BATCHES = 20;

            // `batchCount` runs from 0 to 20 inclusive, so a call handles at most 21 batches; any
            // events left wait for the next call.
            while (batchCount <= MAX_BATCHES) {
                EventStore.getInstance().trimOldest();
                EventBatch batch = EventStore.getInstance().loadEvents();
                // A null batch, null list, or empty list each end the run as done.
                if (batch == null || batch.events == null || batch.events.size() <= 0) {
                    Logger.d(TAG, s.d(new byte[]{}, ""));
                    return;
                }

                ArrayList<Integer> idsToDelete = new ArrayList<>();
                ArrayList<Integer> batchesToRemove = new ArrayList<>();


                for (EventRecord event : batch.events) {
                    // Sort each event by the result of the check on its category
                    boolean validFlag = HttpClient.isUrlReachable(event.getCategory());
                    int id = event.getId();

                    // Every event lands in exactly one of the two lists, so each loaded id is
                    // handed to one store call.
                    if (validFlag) {
                        idsToDelete.add(id);
                    } else {
                        batchesToRemove.add(id);
                    }
                }

                // Clean up processed events
                if (idsToDelete.size() > 0) {
                    EventStore.getInstance().deleteByIds(idsToDelete);
                }
                if (batchesToRemove.size() > 0) {
                    EventStore.getInstance().removeBatch(batchesToRemove);
                }

                // Stop after the last batch
                if (batch.isLastBatch) {
                    Logger.d(TAG, s.d(new byte[]{}, ""));
                    return;
                }

                batchCount++;
            }
        } catch (Throwable e) {
            String errMsg = s.d(new byte[]{}, "") + e.getMessage();
            Logger.d(TAG, errMsg);
        }
    }

    /**
     * The checks run cheapest first. The store count is read only when the feature is enabled and
     * the network is up.
     */
    private static boolean canUpload() {
        if (SystemInfoUtil.isDisabled(TAG)) {
            Logger.d(TAG, s.d(new byte[]{}, ""));
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            Logger.d(TAG, s.d(new byte[]{}, ""));
            return false;
        }

        long eventCount = EventStore.getInstance().count();
        if (eventCount == 0) {
            Logger.d(TAG, s.d(new byte[]{}, ""));
            return false;
        }

        return true;
    }
}
