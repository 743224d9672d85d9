// Stand-in for MagicIndicator's ...commonnavigator.abs.CommonNavigatorAdapter (1.7.0). R8 moved the library's
// adapter into the app package, where it is com.miui.zeus.landingpage.sdk.NavigatorAdapter; this class is only the
// library's own name for it and adds nothing.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import com.miui.zeus.landingpage.sdk.NavigatorAdapter;

public abstract class CommonNavigatorAdapter extends NavigatorAdapter {
}
