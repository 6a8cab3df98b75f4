/*
 * Requests a list from the server for a numeric index and reports failures to a ResultListener.
 * Each call builds a URL from a base and the index, appends the common parameters and starts a new
 * HttpChannel, whose string result goes to notifyRetry. A network error calls the listener with
 * code 0 and a null list, and cancel stops and forgets the current channel.
 */
package app.download;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.URL;
import com.torbedor.network.net.HttpChannel;

import java.util.ArrayList;

/**
 * Http下载器
 */
public class HttpDownloader {
    public HttpChannel channel;
    public ResultListener listener;

    public interface ResultListener {
        public void onResult(int code, ArrayList<PluginInfo2> plugins);
    }

    public HttpDownloader(ResultListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        if (channel != null) {
            channel.cancel();
        }
        channel = null;
    }

    public void downloadListItem(int index) {
        downloadListItemMode(index, false);
    }

    public void downloadListItemMode(int index, boolean silent) {
        downloadUrlWithMode(URL.URL_FILE_DOWNLOAD_LIST, index, silent);
    }

    public void downloadUrl(String baseUrl, int index) {
        downloadUrlWithMode(baseUrl, index, false);
    }

    public void downloadUrlWithMode(String baseUrl, int index, boolean silent) {
        // Index 0 returns without any request or listener call.
        if (index == 0) {
            return;
        }
        String url;
        if (silent) {
            // The index is appended as text, so index 12 adds "12" to the base; silent mode then
            // adds the mode parameter before the common ones.
            url = baseUrl + index + "&mode=slient";
            url = URL.appendURLParam(url);
        } else {
            url = baseUrl + index;
            url = URL.appendURLParam(url);
        }
        // Each call replaces the stored channel, so cancel reaches only the most recent request.
        channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ch, int what, Object msg) {
                switch (what) {
                    case AbsHttpChannel.EVENT_ON_FINISH_STRING:
                        String string = (String) msg;
                        HttpDownloader.this.notifyRetry(string, silent);
                        break;
                    case AbsHttpChannel.EVENT_ON_ERROR:
                        if (listener != null) {
                            listener.onResult(0, null);
                        }
                        break;
                }
            }
        });
        channel.getUrlString(url);
    }

    private void notifyRetry(String url, boolean silent) {
    }
}
