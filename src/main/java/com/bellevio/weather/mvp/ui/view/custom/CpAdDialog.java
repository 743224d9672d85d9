/*
 * Dialog that shows one ad image, loaded by Glide from the "trans_data" argument, with a close
 * button. Outcomes are reported through a CpAdListener: onAdShow when the image is ready,
 * onAdFailed when loading fails or the address is empty, and onAdClick or onClose on taps. Set the
 * listener before bindViews runs, or an immediate empty-address failure goes unreported. Closing
 * is left to the listener, since the close handler here does not dismiss.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.xz.tianqi.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.util.StringUtils;

public class CpAdDialog extends BaseDialogFragment {
    private final static String TAG = CpAdDialog.class.getSimpleName();
    private ImageView closeButton;
    private ImageView adImage;
    private String imageUrl;
    /**
     * Optional; every callback checks it for null first.
     */
    private CpAdListener listener;

    public void setListener(CpAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getDialogTag() {
        return TAG;
    }

    @Override
    protected void bindViews(@Nullable Bundle savedInstanceState, @Nullable View root) {
        closeButton = root.findViewById(R.id.iv_close);
        adImage = root.findViewById(R.id.iv_img);
        closeButton.setOnClickListener(this::handleCloseClick);
        adImage.setOnClickListener(this::handleAdClick);

        // Requires arguments; the "trans_data" string is the image address.
        imageUrl = getArguments().getString("trans_data");
        if (StringUtils.isNotEmpty(imageUrl)) {
            RequestOptions options = new RequestOptions();
            // fitCenter scales the image to fit inside the ImageView while keeping its aspect
            // ratio.
            options.fitCenter();
            Glide.with(this).load(imageUrl).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onAdFailed();
                            }
                            // Returning false lets Glide go on with its normal failure handling
                            // after the listener is told.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onAdShow();
                            }
                            // Returning false lets Glide still set the image into adImage.
                            return false;
                        }
                    })
                    .apply(options)
                    .into(adImage);
        } else {
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }

    private void handleAdClick(View view) {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * Only notifies the listener; any dismissal happens there.
     */
    private void handleCloseClick(View view) {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    protected boolean isDialogCancelable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cp_ad;
    }

    @Override
    protected boolean onBackPressed() {
        // Returns false to the base class on a back press.
        return false;
    }

    public interface CpAdListener {
        void onClose();
        void onAdClick();
        void onAdShow();
        void onAdFailed();
    }
}
