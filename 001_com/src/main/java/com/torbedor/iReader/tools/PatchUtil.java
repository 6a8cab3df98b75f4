package com.torbedor.iReader.tools;

import com.torbedor.utils.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

/**
 * Applies a bsdiff patch (BSDIFF40, as the update server makes diff packages) to an old APK.
 */
public class PatchUtil {
    public static final String TAG = "PatchUtil";

    /**
     * Writes newPath from oldPath and the patch at patchPath. 0 on success; -1 on any failure, and
     * then no file is left at newPath.
     */
    public static int patch(String oldPath, String newPath, String patchPath) {
        File out = new File(newPath);
        try {
            byte[] old = Files.readAllBytes(new File(oldPath).toPath());
            byte[] diff = Files.readAllBytes(new File(patchPath).toPath());
            File parent = out.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream stream = new FileOutputStream(out)) {
                Patch.patch(old, diff, stream);
            }
            return 0;
        } catch (Exception e) {
            LOG.E(TAG, "patch " + patchPath + " onto " + oldPath + " failed: " + e);
            out.delete();
            return -1;
        }
    }
}
