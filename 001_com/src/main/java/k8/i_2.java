package k8;

import android.os.Build;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

/**
 * Hidden-API exemption through org.lsposed.hiddenapibypass.
 */
public class i_2 {

    /**
     * Exempts the hidden API members whose signatures start with the prefix (e.g.
     * "Landroid/app/QueuedWork;"); true when they may be used.
     */
    public static boolean b(String signaturePrefix) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return true;
        }
        try {
            return HiddenApiBypass.addHiddenApiExemptions(signaturePrefix);
        } catch (Throwable e) {
            return false;
        }
    }
}
