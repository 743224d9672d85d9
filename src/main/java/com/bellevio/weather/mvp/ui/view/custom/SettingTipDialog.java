/*
 * Configurable dialog with two layouts. Mode "input" shows an EditText with an optional live
 * length counter; any other mode shows a tip message. All settings are read only in bindViews, so
 * the setters must be called before the dialog is shown. Confirm passes the EditText's text to the
 * InputListener and does not dismiss. Only the cancel button dismisses from here.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.miui.zeus.landingpage.sdk.BaseDialogFragment;

public class SettingTipDialog extends BaseDialogFragment {
    private static final String TAG = SettingTipDialog.class.getSimpleName();

    private TextView titleView;

    private TextView cancelView;

    private View lineView;

    private TextView confirmView;

    private LinearLayout inputLayout;

    private EditText editText;

    private TextView editTipView;

    private TextView lengthLimitView;

    private LinearLayout tipLayout;

    private TextView tipView;

    /**
     * This default and the two below are used unless the matching setter is called before binding.
     */
    private String titleText = "提示";

    private String confirmText = "保存";

    private String cancelText = "取消";

    /**
     * Only the exact string "input" selects the input layout. Null or any other value shows the
     * tip layout.
     */
    private String mode;

    private boolean numericInput = false;

    /**
     * Zero means no limit: the counter is hidden, and confirm always passes the text on.
     */
    private int limit = 0;

    /**
     * Kept in step with the EditText by the TextWatcher, and compared against limit on confirm.
     */
    private int currentLength = 0;

    private String tipMessage = "";

    private String defaultText = "";

    private InputListener inputListener;

    private boolean showCancel = true;

    @Override
    protected boolean isDialogCancelable() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting_tip;
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    protected String getDialogTag() {
        return TAG;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View rootView) {
        titleView = rootView.findViewById(R.id.title_text_view);
        cancelView = rootView.findViewById(R.id.cancel_text_view);
        lineView = rootView.findViewById(R.id.line_view);
        confirmView = rootView.findViewById(R.id.confirm_text_view);
        inputLayout = rootView.findViewById(R.id.input_layout);
        tipLayout = rootView.findViewById(R.id.tip_layout);
        editText = rootView.findViewById(R.id.setting_edit_text);
        editTipView = rootView.findViewById(R.id.edit_tip_text_view);
        lengthLimitView = rootView.findViewById(R.id.length_limit_text_view);
        tipView = rootView.findViewById(R.id.tip_text_view);

        cancelView.setText(cancelText);
        titleView.setText(titleText);
        editText.setText(defaultText);
        // The cursor goes to the end of the default text; a null default places it at 0.
        editText.setSelection(defaultText == null ? 0 : defaultText.length());
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        if (numericInput) {
            // Numeric keyboard that also allows a decimal point.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        confirmView.setText(confirmText);
        // When hidden, the cancel button and its divider both go and no cancel listener is
        // attached.
        if (!showCancel) {
            cancelView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(v -> onCancelClick(v));
        }
        if ("input".equals(mode)) {
            inputLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
            editTipView.setText(tipMessage);
            // Taken from the initial text, so the counter is correct before any typing.
            currentLength = editText.length();
            // The counter is shown only when a limit is set, and then refreshed at once.
            if (limit != 0) {
                lengthLimitView.setVisibility(View.VISIBLE);
                updateLengthStatus();
            } else {
                lengthLimitView.setVisibility(View.GONE);
            }
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Counts the length of the full current text, in chars, after every edit.
                    currentLength = s.length();
                    updateLengthStatus();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Input mode confirms through the length check; tip mode below skips it.
            confirmView.setOnClickListener(v -> onInputConfirmClick(v));
        } else {
            inputLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            tipView.setText(tipMessage);
            confirmView.setOnClickListener(v -> onSimpleConfirmClick(v));
        }
    }

    /**
     * For example, 12 characters with limit 10 gives "12/10".
     */
    private String getLengthText() {
        return currentLength + "/" + limit;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onInputConfirmClick(View v) {
        if (isAdded() && inputListener != null && editText != null &&
            editText.getText() != null) {
            // With limit 10 and 12 characters, the tap is silently ignored; the counter is already
            // red.
            if (currentLength <= limit || limit == 0) {
                inputListener.onInput(editText.getText().toString());
            }
        }
    }

    /**
     * In tip mode the hidden EditText still holds defaultText, so that is what the listener
     * receives.
     */
    private void onSimpleConfirmClick(View v) {
        if (isAdded() && inputListener != null && editText != null &&
            editText.getText() != null) {
            inputListener.onInput(editText.getText().toString());
        }
    }

    /**
     * Over the limit, the counter turns red and the confirm text takes a second color, but confirm
     * stays clickable and onInputConfirmClick does the real blocking.
     */
    private void updateLengthStatus() {
        lengthLimitView.setText(getLengthText());
        if (limit != 0 && currentLength > limit) {
            lengthLimitView.setTextColor(getResources().getColor(R.color.red));
            confirmView.setTextColor(getResources().getColor(R.color.text_d5));
        } else {
            lengthLimitView.setTextColor(getResources().getColor(R.color.text_333333));
            confirmView.setTextColor(getResources().getColor(R.color.text_4294EA));
        }
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Returns this so it can be chained.
     */
    public SettingTipDialog setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
        return this;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setNumericInput(boolean numericInput) {
        this.numericInput = numericInput;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public interface InputListener {
        /**
         * 输入回调
         */
        void onInput(String text);
    }

}
