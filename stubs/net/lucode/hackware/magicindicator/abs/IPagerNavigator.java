// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.abs.IPagerNavigator (1.7.0): the view a
// MagicIndicator hosts, told about the pager's scroll state.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
