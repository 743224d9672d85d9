package com.miui.zeus.landingpage.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the share screen's pager: one picture per page, the captured share images in order.
 */
public class ShareImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<Bitmap> bitmaps = new ArrayList<>();

    public ShareImagePagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows these pictures; the list is copied, so call again after it changes.
     */
    public void setBitmaps(List<Bitmap> list) {
        bitmaps.clear();
        if (list != null) {
            bitmaps.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmaps.get(position));
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pictures are replaced as captures finish, so every page is rebuilt on a data change.
        return POSITION_NONE;
    }
}
