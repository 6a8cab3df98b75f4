package startup;

import android.content.Context;

import com.torbedor.utils.NetwarnConfirm;

import helper.InitHelper;

/**
 * Start-up after the privacy dialog of the launcher: the SDKs the answer unlocks and, on agree,
 * the post-consent set-up (InitHelper.initAfterAgree, the one path after consent).
 */
public class StartupInitializer {

    public static void init(Context context) {
        InitHelper.initSdk(context, true);
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            InitHelper.initAfterAgree();
        }
    }
}
