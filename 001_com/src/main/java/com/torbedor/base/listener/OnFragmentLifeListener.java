package com.torbedor.base.listener;

import androidx.fragment.app.Fragment;

/**
 * Told by FragmentBase after its own onPause / onResume.
 */
public interface OnFragmentLifeListener {
    void onPause(Fragment fragment);

    void onResume(Fragment fragment);
}
