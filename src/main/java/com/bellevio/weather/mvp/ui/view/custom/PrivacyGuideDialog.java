/*
 * Shows a privacy prompt whose body text gets three tappable, non-underlined links, each opening a
 * fixed web page in DefaultWebViewActivity. bindViews looks up the views, sets the width ratio and
 * then calls setupContent, so any title, confirm text or confirm listener must be set before the
 * views are bound. Confirming runs the caller's listener if one was given; otherwise it stores the
 * "agreed_privacy_guide" preference flag and dismisses. A back press notifies the optional
 * DismissListener and returns backHandled to the base class.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.mvp.ui.activity.DefaultWebViewActivity;
import com.bellevio.weather.util.StringUtils;

public class PrivacyGuideDialog extends BaseDialogFragment {

    private String tag = PrivacyGuideDialog.class.getSimpleName();

    /**
     * Nothing in this class assigns it, so isDialogCancelable reports false.
     */
    private boolean outsideCancelable = false;

    /**
     * Returned from onBackPressed; changed only through setBackHandled.
     */
    private boolean backHandled = false;

    /**
     * Called on every back press while it is set; stored only through setBackHandled.
     */
    private DismissListener dismissListener;

    /**
     * Applied to titleView only when it is non-empty, so the layout's own title is kept otherwise.
     */
    private String titleText;

    private TextView titleView;

    private TextView contentView;

    private TextView confirmView;

    private String confirmText;

    private TextView closeView;

    private View.OnClickListener confirmClickListener;

    /**
     * Needs the views from bindViews, which is its only caller here, and a context to read the
     * string and color resources.
     */
    private void setupContent() {
        if (StringUtils.isNotEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (contentView != null) {
            // The three phrases are searched in the plain string, and spans are attached to this
            // builder at the same offsets, because the builder holds exactly contentTxt.
            SpannableStringBuilder span = new SpannableStringBuilder();
            String contentTxt = getContext().getResources()
                                             .getString(R.string.privacy_content_bottom);
            span.append(contentTxt);
            String userAgreement = getContext().getResources().getString(R.string.user_agreement);
            // indexOf returns -1 when the phrase is absent; with a 10-character phrase that gives
            // startIndex -1 and endIndex 9, so the check below fails and no link is made. The
            // startIndex < endIndex part also rejects an empty phrase.
            int startIndex = contentTxt.indexOf(userAgreement);
            int endIndex = startIndex + userAgreement.length();
            if (startIndex >= 0 && startIndex < endIndex) {
                // A ClickableSpan and a ForegroundColorSpan cover the same range, so the link text
                // is both tappable and colored.
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // After the fragment is detached getActivity() can return null, so taps on
                        // a stale view are ignored.
                        if (!isAdded()) {
                            return;
                        }
                        DefaultWebViewActivity.start(getActivity(),
                                "https://static.weather.example/web/policy/user-agreement.html");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Turns off the default link underline; the color comes from the separate
                        // ForegroundColorSpan.
                        ds.setUnderlineText(false);
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(
                                     getContext().getResources().getColor(R.color.text_4294EA)),
                             startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // ClickableSpan only gets taps when the TextView has LinkMovementMethod. Each
                // branch sets it, so it is in place if any one phrase is found.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            String privacyPolicy =
                    getContext().getResources().getString(R.string.privacy_policy);
            // startIndex and endIndex are reused; only the first occurrence of each phrase becomes
            // a link.
            startIndex = contentTxt.indexOf(privacyPolicy);
            endIndex = startIndex + privacyPolicy.length();
            if (startIndex >= 0 && startIndex < endIndex) {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (!isAdded()) {
                            return;
                        }
                        DefaultWebViewActivity.start(getActivity(),
                                "https://static.weather.example/web/policy/privacy.html");

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(
                                     getContext().getResources().getColor(R.color.text_4294EA)),
                             startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // The third link works the same way as the two above, with its own page.
            String thirdSdk = getContext().getResources().getString(R.string.third_sdk);
            startIndex = contentTxt.indexOf(thirdSdk);
            endIndex = startIndex + thirdSdk.length();
            if (startIndex >= 0 && startIndex < endIndex) {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (!isAdded()) {
                            return;
                        }
                        DefaultWebViewActivity.start(getActivity(),
                                "https://static.weather.example/web/policy/third-party-sdk.html");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(
                                     getContext().getResources().getColor(R.color.text_4294EA)),
                             startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Set once, after all spans are attached, so the view shows every link.
            contentView.setText(span);
        }
        if (StringUtils.isNotEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        // A caller-supplied listener replaces the default, so this code then neither writes the
        // preference flag nor dismisses.
        if (confirmClickListener != null) {
            confirmView.setOnClickListener(confirmClickListener);
        } else {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the application context, so the write does not depend on the fragment
                    // still being attached.
                    PreferenceHelper.putBoolean(WeatherApplication.getAppContext(),
                                             "agreed_privacy_guide", true);
                    dismiss();
                }
            });
        }
        // Declining the privacy guide quits the app
        closeView.setOnClickListener(v -> System.exit(0));
    }

    /**
     * A null argument is ignored, so once a listener is set it cannot be cleared through this
     * method.
     */
    public void setConfirmClickListener(View.OnClickListener clickListener) {
        if (clickListener != null) {
            this.confirmClickListener = clickListener;
        }
    }


    @Override
    protected boolean isDialogCancelable() {
        return outsideCancelable;
    }

    @Override
    protected boolean onBackPressed() {
        // The listener runs on every back press, whatever backHandled is.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        return backHandled;
    }

    /**
     * backHandled is always updated, but the listener is stored only while none is held, so the
     * first non-null listener stays.
     */
    public void setBackHandled(boolean backHandled, DismissListener dismissListener) {
        this.backHandled = backHandled;
        if (this.dismissListener == null) {
            this.dismissListener = dismissListener;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy_guide_bottom;
    }

    @Override
    protected String getDialogTag() {
        return tag;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View rootView) {
        titleView = rootView.findViewById(R.id.tv_dialog_title);
        contentView = rootView.findViewById(R.id.tv_dialog_content);
        confirmView = rootView.findViewById(R.id.tv_dialog_confirm);
        ScrollView svContent = rootView.findViewById(R.id.sv_content);
        closeView = rootView.findViewById(R.id.tv_close);
        // Applied before setupContent fills in the text.
        setWidthRatio(0.87f);
        setupContent();
    }

    public interface DismissListener {
        void onDismiss();
    }

}
