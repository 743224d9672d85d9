/*
 * The bar is built entirely in code as a horizontal row of three parts: a left group holding the
 * back arrow, a title that takes the remaining width, and a right group holding an icon that
 * starts hidden. The back arrow calls the activity's onBackPressed. The right icon and every view
 * added with addRightView send their clicks through onRightClick to one listener, which is looked
 * up at click time, so it can be set before or after the views are added. setTitleStyle switches
 * the text colour, arrow tint and background together, and the constructor applies the dark style.
 */
package com.bellevio.weather.mvp.ui.view.title;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.bellevio.weather.util.DensityUtil;

/**
 * The default title bar that BaseTitleActivity puts into its action bar: a back arrow that closes
 * the screen, the centred title, and a right area for an icon or added views whose clicks go to
 * the right-view listener.
 */
public class CommonTitleView extends LinearLayout implements TitleBarView {

    /**
     * Light text and icons, for a coloured title background.
     */
    public static final int STYLE_LIGHT = 101;
    /**
     * Dark text on a white title background.
     */
    public static final int STYLE_DARK = 102;

    private final LinearLayout leftLayout;
    private final ImageView backImage;
    private final TextView titleText;
    private final LinearLayout rightLayout;
    private final ImageView rightIcon;
    private RightViewClickListener rightViewClickListener;

    public static TitleBarView create(Activity activity) {
        return new CommonTitleView(activity);
    }

    public CommonTitleView(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(activity, 12);
        setPadding(padding, 0, padding, 0);

        leftLayout = new LinearLayout(activity);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        backImage = new ImageView(activity);
        backImage.setImageResource(R.drawable.ic_back);
        // The lambda holds the activity that built the bar, so this bar belongs to that one
        // screen.
        backImage.setOnClickListener(v -> activity.onBackPressed());
        int iconSize = DensityUtil.dp2px(activity, 24);
        leftLayout.addView(backImage, new LayoutParams(iconSize, iconSize));
        addView(leftLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleText = new TextView(activity);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Width 0 with weight 1 gives the title all the space the two side groups leave, so a long
        // title ends in an ellipsis instead of pushing them out.
        addView(titleText, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        rightLayout = new LinearLayout(activity);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // The minimum width keeps an empty right group as wide as the back arrow, so the title
        // stays centred even with no right icon.
        rightLayout.setMinimumWidth(iconSize);
        rightIcon = new ImageView(activity);
        // The icon stays hidden until setTitleRightIcon gives it an image.
        rightIcon.setVisibility(GONE);
        rightIcon.setOnClickListener(this::onRightClick);
        rightLayout.addView(rightIcon, new LayoutParams(iconSize, iconSize));
        addView(rightLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setTitleStyle(STYLE_DARK);
    }

    private void onRightClick(View v) {
        // With no listener set, clicks on the right side do nothing.
        if (rightViewClickListener != null) {
            rightViewClickListener.onClick(v);
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        titleText.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    /**
     * 101 gives white text and icons, 102 (and any other value) dark text on white.
     */
    @Override
    public void setTitleStyle(int style) {
        if (style == STYLE_LIGHT) {
            titleText.setTextColor(Color.WHITE);
            backImage.setColorFilter(Color.WHITE);
            // A transparent bar lets the coloured background behind it show through.
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            titleText.setTextColor(Color.BLACK);
            // Clearing the filter shows the arrow in its drawable's own colours.
            backImage.clearColorFilter();
            setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void setTitleRightIcon(int rightIconRes) {
        rightIcon.setImageResource(rightIconRes);
        // Setting an icon also shows it; setTitleRightIconVisible can hide it again.
        rightIcon.setVisibility(VISIBLE);
    }

    @Override
    public void setTitleRightIconVisible(int visible) {
        rightIcon.setVisibility(visible);
    }

    /**
     * Added views take clicks for the right-view listener, like the right icon.
     */
    @Override
    public void addRightView(View view, ViewGroup.LayoutParams layoutParams) {
        // This replaces any click listener the view already had.
        view.setOnClickListener(this::onRightClick);
        if (layoutParams != null) {
            rightLayout.addView(view, layoutParams);
        } else {
            rightLayout.addView(view);
        }
    }

    @Override
    public void addLeftView(View view, ViewGroup.LayoutParams layoutParams) {
        // Left views are added after the back arrow and get no click routing.
        if (layoutParams != null) {
            leftLayout.addView(view, layoutParams);
        } else {
            leftLayout.addView(view);
        }
    }

    @Override
    public void setRightViewClickListener(RightViewClickListener listener) {
        this.rightViewClickListener = listener;
    }

    public interface RightViewClickListener {
        void onClick(View v);
    }
}
