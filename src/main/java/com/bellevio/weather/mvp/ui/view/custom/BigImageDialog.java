/*
 * Shows a bitmap in a plain Dialog on a black window at a given x/y offset. The constructor
 * positions the window and keeps the bitmap, and onCreate later inflates the layout and displays
 * it. A tap on the content, a touch outside or the back key closes the dialog.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.xz.tianqi.R;

public class BigImageDialog extends Dialog {
    private ImageView bigImageView;
    private Bitmap bitmap;
    private Window window = null;
    
    public BigImageDialog(Context context, int theme, int x, int y, Bitmap bitmap) {
        super(context, theme);
        setWindowPosition(x, y);
        this.bitmap = bitmap;
    }
    
    /**
     * 设置窗口背景和位置
     */
    public void setWindowPosition(int x, int y) {
        // Dialog creates its window during construction, so this works when called from the
        // constructor, before onCreate.
        window = getWindow();
        window.setBackgroundDrawableResource(R.color.black);
        WindowManager.LayoutParams wl = window.getAttributes();
        // WindowManager treats these as offsets relative to the window's gravity, not as absolute
        // screen coordinates.
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bitmap is set and the content view attached before super.onCreate runs, so the
        // dialog has its content by the time the base class finishes creating it.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.big_image_view, null);
        bigImageView = contentView.findViewById(R.id.imageview_head_big);
        bigImageView.setImageBitmap(bitmap);
        super.setContentView(contentView);
        contentView.setOnClickListener(view -> {
            onImageClicked(view);
        });
        super.onCreate(savedInstanceState);
    }
    
    private void onImageClicked(View view) {
        this.dismiss();
    }
    
    /*实现点击dialog以外和点击返回键都会消失*/
    @Override
    public void show() {
        // Applied on each show, so touches outside the window cancel the dialog even if this was
        // turned off earlier.
        setCanceledOnTouchOutside(true);
        super.show();
    }
    
}
