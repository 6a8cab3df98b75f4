package app.taskpool;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The chunk downloads under way, by the file each writes, so that readers of one chunk share one
 * download.
 */
public class DownloadTaskPool {
    private static final DownloadTaskPool INSTANCE = new DownloadTaskPool();

    private final ConcurrentHashMap<String, DownloadTaskWrapper> tasks = new ConcurrentHashMap<>();

    public static DownloadTaskPool getInstance() {
        return INSTANCE;
    }

    public DownloadTaskWrapper getTask(String path) {
        return path == null ? null : tasks.get(path);
    }

    /**
     * Replaces an earlier task for the same file.
     */
    public void addTask(DownloadTaskWrapper wrapper) {
        if (wrapper != null && wrapper.getPath() != null) {
            tasks.put(wrapper.getPath(), wrapper);
        }
    }
}
