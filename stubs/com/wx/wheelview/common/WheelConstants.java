// Stand-in for wx WheelView's com.wx.wheelview.common.WheelConstants (venshine WheelView 1.3.x): the colours of
// the built-in skins.
package com.wx.wheelview.common;

public final class WheelConstants {
    /** Common skin: background, selected-row band, divider lines and side borders. */
    public static final int WHEEL_SKIN_COMMON_BG = 0xFFF0F0F0;
    public static final int WHEEL_SKIN_COMMON_COLOR = 0xFFF5F5F5;
    public static final int WHEEL_SKIN_COMMON_DIVIDER_COLOR = 0xFFDADADA;
    public static final int WHEEL_SKIN_COMMON_BORDER_COLOR = 0xFFB0B0B0;
    /** Holo skin: background and the two lines around the selected row. */
    public static final int WHEEL_SKIN_HOLO_BG = 0xFFFFFFFF;
    public static final int WHEEL_SKIN_HOLO_BORDER_COLOR = 0xFF83CDE6;
    /** Text colours when the style sets none. */
    public static final int WHEEL_TEXT_COLOR = 0xFF8D8D8D;
    public static final int WHEEL_SELECTED_TEXT_COLOR = 0xFF000000;
    /** Text size (sp) when the style sets none. */
    public static final int WHEEL_TEXT_SIZE = 16;
    public static final int WHEEL_SIZE = 3;

    private WheelConstants() {
    }
}
