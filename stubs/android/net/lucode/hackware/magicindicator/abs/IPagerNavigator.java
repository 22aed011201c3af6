// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): what a MagicIndicator hosts; gets the
// ViewPager's page events.
package net.lucode.hackware.magicindicator.abs;

/**
 * Lacks the library's onDetachFromMagicIndicator and notifyDataSetChanged.
 */
public interface IPagerNavigator {

    /** called when set on a MagicIndicator: build the views */
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
