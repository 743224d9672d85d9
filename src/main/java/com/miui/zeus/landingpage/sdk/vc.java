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

import java.util.List;

/**
 * Rows of the notice-message history, one message text each.
 */
public class vc extends RecyclerView.Adapter<vc.MessageHolder> {

    private Context context;
    private List<SecyMessage> messages;

    public vc(Context context) {
        this.context = context;
    }

    public void c(List<SecyMessage> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.item_secy_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        holder.contentText.setText(messages.get(position).getShowContent());
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        TextView contentText;

        MessageHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_msg_content);
        }
    }
}
