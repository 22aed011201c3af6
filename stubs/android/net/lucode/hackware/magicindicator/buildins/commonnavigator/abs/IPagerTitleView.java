// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): one title of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** while scrolling: this title becomes enterPercent (0..1) selected */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    /** while scrolling: this title is leavePercent (0..1) away from selected */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
