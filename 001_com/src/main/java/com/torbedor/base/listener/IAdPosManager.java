/*
 * Contract for one ad position: load its ad with or without a Callback reply, fetch its View, and
 * receive show, hide, dismiss and resume events, each with the Activity and a parameter Bundle.
 * The two transact methods carry generic requests, and onDestroy ends its use.
 */
package com.torbedor.base.listener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public interface IAdPosManager {
    Bundle transact(Bundle data, Callback callback);

    Object transactObject(int action, Object data, Callback callback);

    View getAdView(Activity activity, Bundle param);

    void loadAd(Activity activity, Bundle param);

    Bundle loadAd(Activity activity, Bundle param, Callback callback);

    Bundle onAdShow(Activity activity, Bundle param);

    Bundle onAdHide(Activity activity, Bundle param);

    Bundle onAdDismiss(Activity activity, Bundle param);

    Bundle onAdResume(Activity activity, Bundle param);

    void onDestroy();

    void setExtras(Bundle extras);
}
