package download.task;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * URLs whose partial downloads may be kept and resumed; a type-6 download from any other URL
 * starts again from its first byte.
 */
public class DownloadRegistry {
    private static final DownloadRegistry INSTANCE = new DownloadRegistry();

    private final Set<String> urls = Collections.synchronizedSet(new HashSet<String>());

    public static DownloadRegistry getInstance() {
        return INSTANCE;
    }

    public boolean contains(String url) {
        return url != null && urls.contains(url);
    }
}
