package com.torbedor.shortplay.mine.api.provider;

import androidx.annotation.Nullable;

import com.torbedor.router.api.IProvider;
import com.torbedor.router.api.Router;

import kotlinx.coroutines.flow.Flow;

/**
 * The mine module's services to the host. Java, so Kotlin callers can read the red point both as
 * the property redPointVisibleStatus and as getRedPointVisibleStatus().
 */
public interface IMine extends IProvider {

    static IMine insOrNull() {
        return Router.getInstance().getService(IMine.class);
    }

    /**
     * true while the mine tab's red point (welfare center) is to be shown; null without a source.
     */
    @Nullable
    Flow<Boolean> getRedPointVisibleStatus();

    /**
     * Offered the back press before the main screen; true when a mine page consumed it.
     */
    boolean onBackPressed();
}
