/*
 * Callback that receives a plugin's info plus one of five state codes.
 */
package app.download;

public interface DownloadListener2 {

    int STATE_READY = 1;
    int STATE_DOWNLOADING = 3;
    int STATE_PAUSED = 4;
    int STATE_FAILED = 5;
    int STATE_INSTALLED = 6;

    void onStateChanged(PluginInfo2 info, int state);

}
