// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): where a title view sits in the navigator
// (whole view and its text), in pixels.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {

    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentRight;
}
