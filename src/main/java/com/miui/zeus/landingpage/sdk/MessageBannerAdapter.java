/*
 * Feeds a RecyclerView with two fixed banner rows followed by a window of notice messages. The
 * visibility flags decide whether each banner row takes height, and headerCount picks which
 * notices fill the window. The messages are read in a ring, so a window that runs past the end
 * continues from the first message. Clicks report the holder's current adapter position to the
 * listener.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.SecyMessage;
import com.bellevio.weather.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner list at the top of the weather page. Position 0 is the warning banner and position 1
 * the minute-rain banner, each shown only while set visible; after them come the notice messages,
 * two at a time from the header count on (the presenter moves it by two every few seconds; past the
 * end it wraps to the start).
 */
public class MessageBannerAdapter extends RecyclerView.Adapter<MessageBannerAdapter.BannerHolder> {

    /** Notice messages shown at once. */
    private static final int PAGE_SIZE = 2;
    /**
     * Fixed rows before the notices: the warning at position 0, the minute rain at position 1.
     */
    private static final int HEADERS = 2;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<SecyMessage> messages = new ArrayList<>();
    /**
     * Index of the first notice shown. It is only used modulo the message count, so it may grow
     * without bound.
     */
    private int headerCount;
    private boolean alarmVisible;
    private boolean minuteVisible;
    private OnItemClickListener listener;

    public MessageBannerAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<SecyMessage> messages) {
        // The caller's list is kept, not copied. A null list becomes an empty one, so the size
        // checks never see null. It signals no change itself.
        this.messages = messages == null ? new ArrayList<>() : messages;
    }

    public void setHeaderCount(int headerCount) {
        // Negative values are clamped to 0, which keeps the modulo in getMessage from going
        // negative.
        this.headerCount = Math.max(0, headerCount);
    }

    public void setAlarmVisible(boolean visible) {
        // A row is rebound only when its flag really changes, so repeated calls with the same
        // value cost nothing.
        if (alarmVisible != visible) {
            alarmVisible = visible;
            notifyItemChanged(0);
        }
    }

    public void setMinuteVisible(boolean visible) {
        if (minuteVisible != visible) {
            minuteVisible = visible;
            notifyItemChanged(1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The message shown at a position after the two banners.
     */
    public SecyMessage getMessage(int position) {
        if (messages.isEmpty()) {
            return null;
        }
        // Both steps wrap by the list size. For example, with 5 messages and headerCount 4, start
        // is 4: position 2 gives index 4, and position 3 gives (4+3-2)%5 = 0, the first message.
        int start = headerCount % messages.size();
        return messages.get((start + position - HEADERS) % messages.size());
    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView banner = new TextView(parent.getContext());
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setTextColor(ContextCompat.getColor(context, R.color.white));
        return new BannerHolder(banner);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        boolean visible;
        if (position == 0) {
            visible = alarmVisible;
            holder.banner.setText(context.getString(R.string.alarm_label, ""));
        } else if (position == 1) {
            visible = minuteVisible;
            holder.banner.setText(R.string.rainfall_sc);
        } else {
            visible = true;
            SecyMessage message = getMessage(position);
            holder.banner.setText(message == null ? "" : message.getShowContent());
        }
        // A hidden banner is set to GONE and given height 0. It still counts as an item, so the
        // notices stay at positions 2 and 3.
        holder.banner.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.banner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                visible ? DensityUtil.dp2px(context, 36) : 0));
        holder.banner.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time rather than captured at bind, because the
                // holder can be rebound or moved.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no messages this is just the 2 banner rows. With one message it is 3 rows, and with
        // two or more it is 4.
        return HEADERS + Math.min(PAGE_SIZE, messages.size());
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        final TextView banner;

        BannerHolder(TextView banner) {
            super(banner);
            this.banner = banner;
        }
    }
}
