/*
 * Copies every byte of a stream into a file, making missing parent directories first and replacing
 * any old content.
 */
package stream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into a file (made or replaced), closing both.
 */
public class StreamCopier {

    public static void writeToFile(InputStream in, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Naming in as a resource closes the caller's stream too, even when opening the file
        // throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
    }
}
