package com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title of a pager indicator. index is the tab, totalCount the number of tabs; the percents
 * run from 0 to 1 while a swipe moves between this tab and its neighbour.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
