/*
 * Shows the notice messages the user has not deleted and lets each row delete its own message.
 * Deleted ids are kept as one comma-separated preference string: setMessages filters the incoming
 * list against it, and delete appends the removed message's id to it. A message deleted once
 * therefore stays hidden on every later load.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.SecyMessage;
import com.bellevio.weather.helper.PreferenceHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Rows of the notice-message history, one message text each with a delete action. A deleted message's id joins
 * the comma-separated preference "secy_msg_delete_ids", which the weather tab's banner skips too.
 */
public class SecyMessageAdapter extends RecyclerView.Adapter<SecyMessageAdapter.MessageHolder> {

    private Context context;
    private List<SecyMessage> messages;

    public SecyMessageAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<SecyMessage> messages) {
        // An empty stored value splits into a single empty string, which no numeric id matches, so
        // nothing is filtered. Ids are compared as text.
        List<String> deleted = Arrays.asList(PreferenceHelper.getString(context, "secy_msg_delete_ids", "").split(","));
        if (messages != null) {
            // Filters the caller's list in place and then keeps a reference to it, so the adapter
            // and the caller share one list.
            messages.removeIf(m -> deleted.contains(String.valueOf(m.getId())));
        }
        this.messages = messages;
    }

    private void delete(int position) {
        // The holder may already be detached from the adapter when the click arrives.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String deleted = PreferenceHelper.getString(context, "secy_msg_delete_ids", "");
        String id = String.valueOf(messages.remove(position).getId());
        // With "3" stored and id 7 deleted, the value becomes "3,7". The first deletion stores
        // just "7", with no leading comma.
        PreferenceHelper.putString(context, "secy_msg_delete_ids", deleted.isEmpty() ? id : deleted + "," + id);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.item_secy_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        holder.contentText.setText(messages.get(position).getShowContent());
        // The position is read at click time rather than bind time, because earlier deletions
        // shift rows without rebinding them.
        holder.deleteText.setOnClickListener(v -> delete(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // The list is null until setMessages has run.
        return messages == null ? 0 : messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        TextView deleteText;

        MessageHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_msg_content);
            deleteText = itemView.findViewById(R.id.tv_msg_delete);
        }
    }
}
