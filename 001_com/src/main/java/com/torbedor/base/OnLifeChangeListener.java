package com.torbedor.base;

import android.os.Bundle;

/**
 * A tab page of the main screen: told when its tab is clicked (selected: it was already the
 * current tab) and when it is hidden or shown by a tab switch.
 */
public interface OnLifeChangeListener {
    void onTabClick(boolean selected, Bundle bundle);

    void onHide(Bundle bundle);

    void onShow(Bundle bundle);
}
