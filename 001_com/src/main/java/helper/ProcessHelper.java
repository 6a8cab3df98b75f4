package helper;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torbedor.utils.LOG;

/**
 * Per-process set-up: remembers the process name and gives every process other than the main one
 * its own WebView data directory (required from API 28 when several processes use WebView).
 */
public class ProcessHelper {
    public static final String TAG = "ProcessHelper";

    public static String sProcessName;

    public static void initForProcess(Context context, String processName) {
        sProcessName = processName;
        if (isMainProcess(context) || TextUtils.isEmpty(processName)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix(processName.substring(processName.indexOf(':') + 1));
            } catch (Exception e) {
                LOG.E(TAG, "setDataDirectorySuffix: " + e.getMessage());
            }
        }
    }

    /**
     * True in the process named after the package (or when the name is unknown).
     */
    public static boolean isMainProcess(Context context) {
        String name = sProcessName;
        if (name == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        return name == null || name.equals(context.getPackageName());
    }
}
