/*
 * Adapter for the feed tab's list. setItems copies entries into the adapter's own list and redraws
 * everything. Each bind chooses which ImageViews the entry's template uses, hides the others, and
 * loads pictures into the chosen views in order. It then rebuilds the tag row and sets a click
 * that opens the entry in WebViewActivity. Because holders are recycled, every bind resets all the
 * state an earlier row may have left behind.
 */
package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.GlideApp;
import com.bellevio.weather.mvp.model.NewsItemModel;
import com.bellevio.weather.mvp.ui.activity.WebViewActivity;
import com.bellevio.weather.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the feed tab (ContentTabFragment): each entry's title, the pictures its template shows (small: one beside the title;
 * big: one across the row; more: three in a row; no picture: the title alone; the video templates show their
 * picture as the small or big one) and its tags. A tap opens the entry's targetUrl in the app's web view.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedHolder> {

    private final Context context;
    private final List<NewsItemModel> items = new ArrayList<>();

    public FeedAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is copied, so later changes to the caller's list do not show until setItems runs
     * again; the argument must not be null, because addAll would throw.
     */
    public void setItems(List<NewsItemModel> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FeedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeedHolder(LayoutInflater.from(context).inflate(R.layout.item_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FeedHolder holder, int position) {
        NewsItemModel item = items.get(position);
        holder.title.setText(item.getTitle());
        // A missing picture list counts as empty, so every shown view takes the clearing branch.
        List<NewsItemModel.ImageItem> images = item.getImageItemList() == null ? new ArrayList<>() : item.getImageItemList();
        ImageView[] shown;
        // Video templates reuse the small or big picture slot. The default case, which covers
        // no-picture templates and any unknown type, shows no picture.
        switch (item.getViewType()) {
            case NewsItemModel.TEMPLATE_TYPE_SMALL_PIC:
            case NewsItemModel.TEMPLATE_TYPE_SMALL_VIDEO:
            case NewsItemModel.TEMPLATE_TYPE_SMALL_HOT_VIDEO:
                shown = new ImageView[]{holder.small};
                break;
            case NewsItemModel.TEMPLATE_TYPE_BIG_PIC:
            case NewsItemModel.TEMPLATE_TYPE_BIG_VIDEO:
            case NewsItemModel.TEMPLATE_TYPE_BIG_VIDEO_NEW:
                shown = new ImageView[]{holder.big};
                break;
            case NewsItemModel.TEMPLATE_TYPE_MORE_PIC:
                shown = holder.more;
                break;
            default:
                shown = new ImageView[0];
        }
        // Both single picture views are hidden first. Without this, a holder bound as big and then
        // rebound as small would still show the big view.
        holder.small.setVisibility(View.GONE);
        holder.big.setVisibility(View.GONE);
        // This compares references: the three-picture row is visible only when shown is the
        // holder's own more array, that is, for the more template.
        holder.moreRow.setVisibility(shown == holder.more ? View.VISIBLE : View.GONE);
        // Pictures fill views in order. For example, a more entry with two pictures loads views 1
        // and 2 and clears view 3.
        for (int i = 0; i < shown.length; i++) {
            shown[i].setVisibility(View.VISIBLE);
            if (i < images.size()) {
                GlideApp.with(context).load(images.get(i).getUrl()).into(shown[i]);
            } else {
                // Glide's clear cancels any load still pending into this recycled view, so an
                // earlier row's picture cannot arrive late; the drawable is then emptied.
                GlideApp.with(context).clear(shown[i]);
                shown[i].setImageDrawable(null);
            }
        }

        // Tags are rebuilt on every bind, so views from a recycled row do not pile up.
        holder.tags.removeAllViews();
        if (item.getTagList() != null) {
            for (NewsItemModel.Tag tag : item.getTagList()) {
                TextView text = new TextView(context);
                text.setText(tag.getText());
                text.setTextSize(12);
                // a hot entry's tag stands out in red, an ad's in blue; the source stays grey
                int color = tag.getId() == NewsItemModel.TYPE_TAG_HOT ? R.color.red
                        : tag.getId() == NewsItemModel.TYPE_TAG_AD ? R.color.text_1487ff : R.color.text_999999;
                text.setTextColor(ContextCompat.getColor(context, color));
                // An 8 dp right padding spaces the tags apart in the row.
                text.setPadding(0, 0, DensityUtil.dp2px(context, 8), 0);
                holder.tags.addView(text);
            }
        }

        // The listener captures this bind's item. A later bind replaces it, so a tap always opens
        // the entry the row shows now.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(WebViewActivity.EXTRA_URI, item.getTargetUrl());
            intent.putExtra(WebViewActivity.EXTRA_BURY, "Feed");
            intent.putExtra(WebViewActivity.EXTRA_WEB_TYPE, WebViewActivity.WEB_TYPE_NORMAL);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the title, picture, row and tag views once per inflated row. The three more views are
     * kept in an array so a bind can treat them as a unit.
     */
    static class FeedHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView small;
        final ImageView big;
        final LinearLayout moreRow;
        final ImageView[] more;
        final LinearLayout tags;

        FeedHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_feed_title);
            small = itemView.findViewById(R.id.iv_feed_small);
            big = itemView.findViewById(R.id.iv_feed_big);
            moreRow = itemView.findViewById(R.id.ll_feed_more);
            more = new ImageView[]{itemView.findViewById(R.id.iv_feed_more_1), itemView.findViewById(R.id.iv_feed_more_2),
                    itemView.findViewById(R.id.iv_feed_more_3)};
            tags = itemView.findViewById(R.id.ll_feed_tags);
        }
    }
}
