package videosource;

import java.util.HashMap;

/**
 * One download the video cache can drive: its source and range, start/pause/stop, and whether it
 * has ended.
 */
public interface DownloadSource {
    Object getExtra(String key);

    void setExtras(HashMap<String, Object> extras);

    void setHeaders(HashMap<String, String> headers);

    void setRange(int startOffset, int endOffset);

    void start();

    void pause();

    void stopChannel();

    void cancel();

    void close();

    boolean isFinished();
}
