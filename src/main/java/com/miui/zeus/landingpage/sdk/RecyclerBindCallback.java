/*
 * Callback that binds a RecyclerView view holder to the item at the given position.
 */
package com.miui.zeus.landingpage.sdk;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerBindCallback {
    void bindItem(RecyclerView.ViewHolder vh, int position);
}
