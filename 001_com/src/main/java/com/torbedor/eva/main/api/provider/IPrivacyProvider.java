package com.torbedor.eva.main.api.provider;

import android.app.Activity;

import com.torbedor.router.api.IProvider;
import com.torbedor.router.api.Router;

/**
 * Privacy consent. Java, so Kotlin callers can use both the property form (isPrivacyAgreed = true)
 * and the method form (isPrivacyAgreed()).
 */
public interface IPrivacyProvider extends IProvider {

    static IPrivacyProvider insOrNull() {
        return Router.getInstance().getService(IPrivacyProvider.class);
    }

    boolean isPrivacyAgreed();

    void setPrivacyAgreed(boolean agreed);

    boolean isNetworkAllowed();

    void setNetworkAllowed(boolean allowed);

    int getPrivacyDisagreedCount();

    void setPrivacyDisagreedCount(int count);

    /**
     * Shows the privacy dialog; callback gets 1 on agree, 2 on reject.
     */
    void showPrivacyDialog(Activity activity, Callback callback);

    interface Callback {
        void onResult(int dialogType);
    }
}
