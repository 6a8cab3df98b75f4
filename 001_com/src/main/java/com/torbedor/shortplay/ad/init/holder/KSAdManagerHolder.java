/*
 * Starts the KS ad SDK once with a fixed app id, notifications on and debug off. A custom
 * controller limits which device data the SDK may read. KsAdSDK.init returns a boolean, and a
 * false result is logged and reported to ReportInitMonitor. The sInit flag is set whatever the
 * result, so a failed init is not retried by later calls.
 */
package com.torbedor.shortplay.ad.init.holder;

import android.app.Application;
import android.location.Location;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;
import com.torbedor.shortplay.ad.init.ReportInitMonitor;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;

import java.util.List;

public class KSAdManagerHolder {

    public static boolean sInit;

    public static void init(Application application) {
        if (!sInit) {
            LOG.I("sdk_init", "ks appId: YOUR_KS_APP_ID");
            boolean ret = KsAdSDK.init(application, new SdkConfig.Builder()
                    .appId("YOUR_KS_APP_ID")
                    .showNotification(true)
                    .debug(false)
                    .customController(new KsCustomController() {
                        @Override
                        public boolean canReadLocation() {
                            return false;
                        }

                        @Override
                        public Location getLocation() {
                            return null;
                        }

                        @Override
                        public boolean canUsePhoneState() {
                            return NetwarnConfirm.isAgreePrivacyDialog();
                        }

                        @Override
                        public String getImei() {
                            return "";
                        }

                        @Override
                        public String[] getImeis() {
                            return null;
                        }

                        @Override
                        public boolean canReadInstalledPackages() {
                            return false;
                        }

                        @Override
                        public List<String> getInstalledPackages() {
                            return null;
                        }

                        @Override
                        public boolean canUseOaid() {
                            return NetwarnConfirm.isAllowNetConnect();
                        }

                        @Override
                        public String getOaid() {
                            return DeviceInfor.getOaid();
                        }

                        @Override
                        public String getAndroidId() {
                            return "";
                        }

                        @Override
                        public boolean canUseNetworkState() {
                            return super.canUseNetworkState();
                        }

                        @Override
                        public boolean canUseStoragePermission() {
                            return false;
                        }

                        @Override
                        public boolean canUseMacAddress() {
                            return false;
                        }

                        @Override
                        public String getMacAddress() {
                            return "";
                        }
                    })
                    .build()
            );
            LOG.I("sdk_init", ret ? "ks init success" :"ks init fail");

            // This path has no error code or message from the SDK, so the report uses -1 and an
            // empty message.
            if (!ret) {
                ReportInitMonitor.reportSdkInitFail(ReportInitMonitor.SDK.KS, -1, "");
            }

            sInit = true;
        }
    }
}
