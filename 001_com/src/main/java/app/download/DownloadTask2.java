/*
 * Ties one DownloadController to a PluginInfo2 and adopts that info's task at construction. Most
 * lifecycle hooks call the base implementation first and then tell DownloadManager about the file
 * path. For online items, pause, cancel, error and finish also ask DownloadManager to start a
 * waiting task. Tasks sort by priority and then by creation sequence.
 */
package app.download;

import com.torbedor.network.URL;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;

import download.task.DownloadController;
import download.task.DownloadRegistry;

/**
 * 下载任务：在 DownloadController 基础上关联插件信息 info，
 * 并在状态变化时通知 DownloadManager。
 */
public class DownloadTask2 extends DownloadController implements Comparable<DownloadTask2> {
    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    public final PluginInfo2 info;
    // 创建顺序，同优先级按先后排序
    public final int sequence = nextSequence();

    public DownloadTask2(PluginInfo2 i) {
        info = i;
        // Requires i and i.task to be non-null, because i.task is handed to the controller here.
        setDownloadInfo(i.task);
    }

    @Override
    public void notifyProgress() {
        super.notifyProgress();
        DownloadManager.getInstance().notifyDownloading(info.task.filePathName);
    }

    @Override
    public void notifyError() {
        super.notifyError();
        DownloadManager.getInstance().notifyReady(info.task.filePathName);
        // 下载失败，尝试请求下一个任务
        if (info.type == PluginInfo2.TYPE_ONLINE) {
            DownloadManager.getInstance().startWaiting();
        }
        LOG.I("Download", lastError);
    }

    @Override
    public void finish() {
        super.finish();
        DownloadManager.getInstance().broadcastProgress(info.task.filePathName);

        if (info.type == PluginInfo2.TYPE_ONLINE) {
            DownloadManager.getInstance().startWaiting();
        }
    }

    // 排序
    @Override
    public int compareTo(DownloadTask2 o) {
        Priority thisPriority = getPriority();
        Priority otherPriority = o.getPriority();

        // Higher priority sorts first: HIGH (ordinal 2) against NORMAL (ordinal 1) gives 1 - 2 =
        // -1. Equal priorities fall back to creation order, so sequence 3 against 5 gives -2.
        return thisPriority == otherPriority ? (sequence - o.sequence) : (otherPriority.ordinal() - thisPriority.ordinal());
    }

    public Priority getPriority() {
        // Every task here reports NORMAL, so ordering comes down to creation sequence unless a
        // subclass overrides this.
        return Priority.NORMAL;
    }

    public int nextSequence() {
        return DownloadPaths.sequence.incrementAndGet();
    }

    /**
     * 开始下载，URL 追加公共参数
     */
    @Override
    public void start2() {
        // The registry lookup below uses the URL after the common parameters are appended; when no
        // registered download has that URL, an online item's temporary file is deleted so the
        // download begins from zero.
        downloadInfo.url = URL.appendURLParam(downloadInfo.url);
        if (!DownloadRegistry.getInstance().contains(downloadInfo.url)) {
            if (info.type == PluginInfo2.TYPE_ONLINE) {
                FILE.delete(downloadInfo.tmpFilePath);
            }
        }
        super.start2();
        DownloadManager.getInstance().broadcastProgress(info.task.filePathName);
    }

    /**
     * 基于当前状态继续下载
     */
    public void start3() {
        // Acts as a toggle. A paused task resumes, a downloading one pauses, and a finished one
        // restarts only if its file is gone; any other status resets first when the file is
        // missing and then starts. A progress broadcast follows in every case.
        switch (downloadInfo.status) {
            default: {
                // 开始下载
                if (!FILE.isExist(downloadInfo.filePathName)) {
                    downloadInfo.reset();
                }
                start2();
                break;
            }
            case STATE_PAUSED2: {
                // 重新开始下载
                start2();
                break;
            }
            case STATE_DOWNLOADING2: {
                // 下载中，暂停下载
                pause();
                break;
            }
            case STATE_FINISHED: {
                if (!FILE.isExist(downloadInfo.filePathName)) {
                    downloadInfo.reset();
                    start2();
                }
            }
        }
        DownloadManager.getInstance().broadcastProgress(info.task.filePathName);
    }

    @Override
    public void pause() {
        super.pause();
        DownloadManager.getInstance().broadcastProgress(info.task.filePathName);
        if (info.type == PluginInfo2.TYPE_ONLINE) {
            // 下载暂停，尝试请求下一个任务
            DownloadManager.getInstance().startWaiting();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (info.type == PluginInfo2.TYPE_ONLINE) {
            DownloadManager.getInstance().startWaiting();
        }
    }

    @Override
    public void stop() {
        super.stop();
        DownloadManager.getInstance().broadcastProgress(info.task.filePathName);
    }

    @Override
    public void onBeforeResume() {
        // Saves this task's state through DownloadManager before it resumes.
        DownloadManager.getInstance().saveTaskState(info.task.filePathName);
    }
}
