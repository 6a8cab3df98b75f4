package app.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer. Downloads of APKs are kept as "x.apki" so that
 * nothing treats a partial file as an APK; the installer is told the APK type whatever the name.
 */
public class ApkInstaller {
    public static final String TAG = "ApkInstaller";
    public static final String MIME_APK = "application/vnd.android.package-archive";

    /**
     * False when the file is missing or no installer could be started.
     */
    public static boolean install(Context context, String apkPath) {
        if (context == null || !FILE.isExist(apkPath)) {
            LOG.E(TAG, "install: no file " + apkPath);
            return false;
        }
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, MIME_APK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LOG.E(TAG, "install: " + e);
            return false;
        }
    }
}
