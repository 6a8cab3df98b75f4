/*
 * Drives one file download over an HttpChannel into a temporary file, resuming from the temp
 * file's current length with a Range header and renaming it to the final path when the channel
 * reports completion. Progress, errors, finishes, pauses and cancels go out to registered
 * DownloadListener2 callbacks, while status codes are written into the shared DownloadInfo. With
 * noRetry set, the channel's own retries are turned off and failures are met by switching to
 * alternate CDN URLs from DnsManager, counted in retryCounter and summarised in a DomainFailure
 * record. init, initWithOptions or setDownloadInfo must run before start2, which uses downloadInfo
 * without a null check.
 */
package download.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.DATA_ON_RECV;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.net.OnHttpExceptionListener;
import com.torbedor.network.URL;
import com.torbedor.network.dns.DnsManager;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.FILE;
import com.torbedor.utils.IPUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import stream.StreamCopier;

public class DownloadController implements Serializable {

    public static final long serialVersionUID = -118624299459668687L;
    /**
     * Status codes stored in DownloadInfo.status; the EVENT_ values below are channel event ids
     * handled by the listener built in resetChannel.
     */
    public final static int STATE_NONE = -1;
    public final static int STATE_IDLE = 0;
    public final static int STATE_DOWNLOADING2 = 1;
    public final static int STATE_PAUSED2 = 2;
    public final static int STATE_ERROR = 3;
    public final static int STATE_FINISHED = 4;
    public final static int STATE_VERIFY = 5;
    public final static int STATE_INVALID = -2;
    public final static int EVENT_RECOVER = 6;
    public final static int EVENT_FINISH_FILE = 7;
    public final static int EVENT_PROGRESS = 8;
    /**
     * Ceiling on domain switches, and the channel's own retry count when noRetry is false.
     */
    public final static int MAX_RETRY_COUNT = 3;
    /**
     * Set only by start2; cleared by finish, notifyError, pause, cancel and cancelAndDelete.
     */
    public volatile boolean running = false;
    /**
     * Checked by the event listener, the exception handler and startDownloadFrom so that nothing
     * is reported or retried after cancel; start2 clears it.
     */
    public volatile boolean canceled;
    /**
     * Message passed to onError; reset to empty whenever a channel is rebuilt.
     */
    public String lastError;
    public DownloadInfo downloadInfo;
    public List<DownloadListener2> listeners;
    public HttpChannel httpChannel;
    // 当前重试次数
    public volatile int retryCounter;
    public HashMap<String, Object> extras = new HashMap<>();
    public int pendingRetries;
    public int priority;
    /**
     * Passed to setRecvBufSize on every new channel; stays 0 unless setBufferSize is called.
     */
    public int bufferSize = 0;
    public String domainHint;
    public boolean noRetry;
    /**
     * Base URL from which alternates are requested; filled on the first failure and cleared by
     * start2.
     */
    public String cdnUrl;
    /**
     * Created on the first domain switch and nulled by start2, so a non-null value means at least
     * one switch happened in this run.
     */
    public DomainFailure domainFailure;
    /**
     * Maps each alternate URL to the URL it replaced, letting startDownloadFrom record the
     * original failing URL.
     */
    public HashMap<String, String> hostMap = new HashMap<>();
    /**
     * Bound to the main looper when the controller is constructed.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean optionFlag;
    public String tag;


    /**
     * 重建下载通道
     *
     * @param resumeFlag 是否在下载完成时校验文件
     */
    private void resetChannel(boolean resumeFlag) {
        // A non-resumable download never continues a partial file, so its temp file is removed
        // before each new request and the Range header later starts at byte 0.
        if (downloadInfo != null && !downloadInfo.resumable) {
            FILE.delete(downloadInfo.tmpFilePath);
        }
        if (httpChannel != null) {
            httpChannel.cancel();
            httpChannel = null;
        }
        lastError = "";
        httpChannel = new HttpChannel();
        httpChannel.setRecvBufSize(bufferSize);
        // With noRetry the channel gives up at once and recovery is left to the domain switching
        // in HttpExceptionHandler.
        httpChannel.setMaxRetryCount(noRetry ? 0 : MAX_RETRY_COUNT);
        // Subclasses add headers by overriding getRequestProperties; the default null adds none.
        if (getRequestProperties() != null) {
            httpChannel.setRequestProperty(getRequestProperties());
        }
        OnHttpEventListener listener = new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int eventId, Object data) {
                switch (eventId) {
                    case DownloadController.EVENT_PROGRESS:
                        // Progress is taken from the temp file's length on disk, so it includes
                        // bytes written by earlier resumed attempts.
                        downloadInfo.downloadedSize = (int) FILE.getSize(downloadInfo.tmpFilePath);
                        downloadInfo.percent = DownloadInfo.calcPercent(downloadInfo.totalSize, downloadInfo.downloadedSize);
                        notifyProgress();
                        break;
                    case DownloadController.EVENT_FINISH_FILE:
                        // A completion event with no temp file is treated as an error and leaves
                        // status paused.
                        if (!FILE.isExist(downloadInfo.tmpFilePath)) {
                            lastError = "EVENT_ON_FINISH_FILE,isExist=false,mTmpFilePath=" + downloadInfo.tmpFilePath;
                            notifyError();
                            return;
                        }
                        boolean verify = true;
                        //验证下载数据是否有误
                        if (resumeFlag && isNoRetry(DownloadController.this)) {
                            // The first check fixes the base URL: the channel's CDN URL if it has
                            // one, else the download URL.
                            if (TextUtils.isEmpty(getCdnUrl(DownloadController.this))) {
                                String url = TextUtils.isEmpty(channel.getCdnUrl()) ? downloadInfo.url : channel.getCdnUrl();
                                setCdnUrl(DownloadController.this, url);
                            }
                            String cdnUrl = getCdnUrl(DownloadController.this);
                            verify = verifyFile(downloadInfo.tmpFilePath);
                            if (!verify) {
                                //为cdnUrl获取替代地址重试
                                String cdnFixedUrl = DnsManager.getInstance().getFixedCdnUrl(cdnUrl, getDomainHint(), getRetryCounter(DownloadController.this));
                                // Here the counter must be strictly below MAX_RETRY_COUNT; the bad
                                // temp file is deleted so the switched request starts from byte 0.
                                if (!STR.isEmpty(cdnFixedUrl) && getRetryCounter(DownloadController.this) < MAX_RETRY_COUNT && !isCanceled(DownloadController.this)) {
                                    //重试次数未超限时换地址重试
                                    FILE.delete(downloadInfo.tmpFilePath);
                                    getHostMap(DownloadController.this).put(cdnFixedUrl, getCdnUrl(DownloadController.this));
                                    retryWithDomain(DownloadController.this, cdnFixedUrl, "com.torbedor.CRCError");
                                    return;
                                } else {
                                    // Giving up is reported with fixedFlag 0 before listeners get
                                    // the error.
                                    if (getDomainFailure(DownloadController.this) != null) {
                                        getDomainFailure(DownloadController.this).fixedFlag = 0;
                                        getDomainFailure(DownloadController.this).report();
                                    }
                                    lastError = "EVENT_ON_FINISH_FILE,verify=false,mTmpFilePath=" + downloadInfo.tmpFilePath;
                                    notifyError();
                                    return;
                                }
                            }
                        }
                        // Reaching this point after any switch means the run recovered, so the
                        // record is reported as fixed with its collected errors dropped.
                        if (getDomainFailure(DownloadController.this) != null && verify) {
                            getDomainFailure(DownloadController.this).fixedFlag = 1;
                            getDomainFailure(DownloadController.this).backupErrors = null;
                            getDomainFailure(DownloadController.this).report();
                        }
                        // The paths differ only when DownloadInfo hashed the URL into the temp
                        // name; otherwise the file is already in place.
                        if (!downloadInfo.tmpFilePath.equals(downloadInfo.filePathName)) {
                            // A failed rename discards the temp file, so a later resume starts
                            // over.
                            if (!FILE.rename(downloadInfo.tmpFilePath, downloadInfo.filePathName)) {
                                FILE.deleteFileSafe(downloadInfo.tmpFilePath);
                                lastError = "EVENT_ON_FINISH_FILE,rename=false,filePathName=" + downloadInfo.filePathName;
                                notifyError();
                                return;
                            }
                        }
                        finish();
                        break;
                    case AbsHttpChannel.EVENT_ON_RECV:
                        // 收到数据
                        DATA_ON_RECV info = (DATA_ON_RECV) data;
                        // A total of 0 means the size was unknown; it is derived from the response
                        // length plus the resume offset, e.g. rangeStart 1024 and contentLength
                        // 3000 give 4024, and then onBeforeResume runs.
                        if (downloadInfo.totalSize == 0) {
                            downloadInfo.totalSize = downloadInfo.rangeStart + info.contentLength;
                            onBeforeResume();
                        }
                        // recvLength counts only this response's bytes, so the resume offset is
                        // added back.
                        downloadInfo.downloadedSize = downloadInfo.rangeStart + info.recvLength;
                        break;
                    case AbsHttpChannel.EVENT_ON_ERROR:
                        // 出错
                        if (!isCanceled(DownloadController.this)) {
                            lastError = "EVENT_ON_ERROR=" + (data == null ? "" : data.toString());
                            notifyError();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        httpChannel.setOnHttpEventListener(listener);
    }

    public static boolean isCanceled(DownloadController target) {
        return target.canceled;
    }

    /**
     * Installed by start2 when noRetry is set and by every domain switch; turns a channel
     * exception into a switch to an alternate CDN URL while switches remain, returning true only
     * when one is scheduled.
     */
    public class HttpExceptionHandler implements OnHttpExceptionListener {

        @Override
        public boolean onHttpException(final AbsHttpChannel channel, final Throwable throwable) {
            if (isCanceled(DownloadController.this)) {
                return false;
            }
            // The base URL is taken from the failing channel once and kept for later switches.
            if (TextUtils.isEmpty(getCdnUrl(DownloadController.this))) {
                setCdnUrl(DownloadController.this, channel.getCdnUrl());
            }
            String cdnUrl = getCdnUrl(DownloadController.this);
            //为cdnUrl获取替代地址重试
            final String fixedUrl = DnsManager.getInstance().getFixedCdnUrl(cdnUrl, getDomainHint(), getRetryCounter(DownloadController.this));
            getHostMap(DownloadController.this).put(fixedUrl, getCdnUrl(DownloadController.this));
            // retryCounter starts at 0 and rises by one per switch, so this check admits switches
            // at counts 0 through 3; a null or empty alternate ends the attempts.
            if (!STR.isEmpty(fixedUrl) && getRetryCounter(DownloadController.this) <= MAX_RETRY_COUNT && !isCanceled(DownloadController.this)) {
                //重试次数未超限时换地址重试
                getMainHandler(DownloadController.this).post(new Runnable() {
                    @Override
                    public void run() {
                        retryWithDomain(DownloadController.this, fixedUrl, throwable != null ? throwable.toString() : " ");
                    }
                });
                return true;
            } else {
                if (getDomainFailure(DownloadController.this) != null) {
                    getDomainFailure(DownloadController.this).fixedFlag = 0;
                    getDomainFailure(DownloadController.this).report();
                }
            }
            return false;
        }
    }

    public static int getRetryCounter(DownloadController target) {
        return target.retryCounter;
    }

    public static HashMap getHostMap(DownloadController target) {
        return target.hostMap;
    }

    /**
     * Static bridge that lets the inner listener and handler reach the private startDownloadFrom.
     */
    public static void retryWithDomain(DownloadController target, String url, String error) {
        target.startDownloadFrom(url, error);
    }

    public static DomainFailure getDomainFailure(DownloadController target) {
        return target.domainFailure;
    }

    public static Handler getMainHandler(DownloadController target) {
        return target.mainHandler;
    }

    public static boolean isNoRetry(DownloadController target) {
        return target.noRetry;
    }

    public static String getCdnUrl(DownloadController target) {
        return target.cdnUrl;
    }

    /**
     * Stores the value and returns it.
     */
    public static String setCdnUrl(DownloadController target, String value) {
        return target.cdnUrl = value;
    }

    /**
     * Restarts the download against an alternate URL from the current temp file length and records
     * the switch in domainFailure; does nothing once canceled.
     */
    private void startDownloadFrom(String url, String error) {
        if (canceled) {
            return;
        }
        // resumeFlag false turns off the completion check for this channel, so a switched download
        // is not verified again.
        resetChannel(false);
        // A new handler is attached so a failure on the alternate URL can trigger the next switch.
        httpChannel.setOnHttpExceptionListener(new HttpExceptionHandler());
        downloadInfo.status = STATE_DOWNLOADING2;
        // Read after resetChannel, which may have deleted a non-resumable temp file and so gives
        // offset 0; a 1024-byte file yields Range bytes=1024-.
        downloadInfo.rangeStart = (int) FILE.getSize(downloadInfo.tmpFilePath);
        String range = "bytes=" + downloadInfo.rangeStart + "-";
        httpChannel.setRequestProperty("Range", range);
        httpChannel.getUrlFileContinue(url, downloadInfo.tmpFilePath);
        // The first switch records the URL it replaced (from hostMap), that URL's host, a DNS
        // server from IPUtils and the alternate's host; later switches append their error and
        // host, comma-separated.
        if (domainFailure == null) {
            domainFailure = new DomainFailure();
            domainFailure.url = hostMap.get(url);
            domainFailure.error = error;
            domainFailure.domain = DnsManager.getInstance().getHost(domainFailure.url);
            domainFailure.dnsServer = IPUtils.getRadomDNSServer();
            domainFailure.backupDomains = DnsManager.getInstance().getHost(url);
        } else {
            if (domainFailure.backupErrors == null) {
                domainFailure.backupErrors = new StringBuilder(error);
            } else {
                domainFailure.backupErrors.append("," + error);
            }
            domainFailure.backupDomains += "," + DnsManager.getInstance().getHost(url);
        }
        // Counted after the request is issued; start2 is the only place that resets it.
        retryCounter++;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Listeners live in a CopyOnWriteArrayList made on first use, so notify loops iterate a
     * snapshot even if listeners change during a callback; a listener already present is not added
     * twice.
     */
    public void addListener(DownloadListener2 listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener2 listener) {
        if (listeners == null) {
            return;
        }
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Copies every entry into this controller's map, overwriting equal keys; a null argument
     * throws NullPointerException.
     */
    public void addExtras(HashMap<String, Object> extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            this.extras.put(key, value);
        }
    }

    public Object getExtra(String key) {
        if (extras == null) {
            return null;
        }
        return extras.get(key);
    }

    /**
     * Sets canceled before touching the channel so later callbacks neither report errors nor start
     * switches; exceptions from the channel are ignored, and status returns to idle before
     * onCancel is sent.
     */
    public void cancel() {
        canceled = true;
        running = false;
        if (downloadInfo != null) {
            downloadInfo.status = STATE_IDLE;
        }
        if (httpChannel != null) {
            try {
                httpChannel.cancel();
                httpChannel.deleteFile();
            } catch (Exception e) {
            }
        }
        if (listeners != null) {
            for (DownloadListener2 listener : listeners) {
                listener.onCancel();
            }
        }
    }

    /**
     * Like cancel, but leaves status unchanged, notifies no listener and lets channel exceptions
     * propagate.
     */
    public void cancelAndDelete() {
        this.canceled = true;
        this.running = false;
        if (this.httpChannel != null) {
            this.httpChannel.cancel();
            this.httpChannel.deleteFile();
        }
    }

    public void finish() {
        running = false;
        downloadInfo.status = STATE_FINISHED;
        if (listeners != null) {
            for (DownloadListener2 listener : listeners) {
                listener.onFinish();
            }
        }
    }

    /**
     * Hook run when data first arrives for a download whose total size was 0; empty here.
     */
    public void onBeforeResume() {
    }


    ;

    public void notifyProgress() {
        if (listeners != null) {
            for (DownloadListener2 listener : listeners) {
                listener.onProgress(downloadInfo);
            }
        }
    }

    /**
     * Errors leave status at paused (2), not error (3), and clear running; each listener receives
     * lastError.
     */
    public void notifyError() {
        running = false;
        downloadInfo.status = STATE_PAUSED2;
        if (listeners != null) {
            for (DownloadListener2 listener : listeners) {
                listener.onError(lastError);
            }
        }
    }

    /**
     * Keeps the temp file so resume or start2 can continue from its length; the channel is
     * cancelled but not released.
     */
    public void pause() {
        running = false;
        downloadInfo.status = STATE_PAUSED2;
        pendingRetries = 0;
        if (httpChannel != null) {
            httpChannel.cancel();
        }
        if (listeners != null) {
            for (DownloadListener2 listener : listeners) {
                listener.onPause();
            }
        }
    }

    /**
     * Sets status 3 and cancels the channel without notifying listeners or clearing running.
     */
    public void stop() {
        downloadInfo.status = STATE_ERROR;
        pendingRetries = 0;
        if (httpChannel != null) {
            httpChannel.cancel();
        }
    }

    /**
     * Continues the current URL from the temp file length with verification on; unlike start2 it
     * leaves canceled, running, retryCounter and domainFailure as they are and attaches no
     * exception handler.
     */
    public void resume() {
        resetChannel(true);
        downloadInfo.status = STATE_DOWNLOADING2;
        downloadInfo.rangeStart = (int) FILE.getSize(downloadInfo.tmpFilePath);
        String range = "bytes=" + downloadInfo.rangeStart + "-";
        httpChannel.setRequestProperty("Range", range);
        httpChannel.getUrlFileContinue(downloadInfo.url, downloadInfo.tmpFilePath);
    }

    public void onStart() {
    }

    ;

    public void setStatus(int status) {
        if (downloadInfo != null) {
            downloadInfo.status = status;
        }
    }

    public void onReady() {
    }

    ;

    /**
     * Accepts every file by default; subclasses override it, and it is consulted only when
     * resumeFlag and noRetry are both true.
     */
    public boolean verifyFile(String filePath) {
        return true;
    }

    public Map<String, String> getRequestProperties() {
        return null;
    }

    public void setDownloadInfo(DownloadInfo data) {
        pendingRetries = 0;
        downloadInfo = data;
    }

    public void setUrl(String url) {
        this.downloadInfo.url = url;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void init(String url, String filePathName, int size, boolean useHashName) {
        initWithOptions(url, filePathName, size, useHashName, true);
    }

    /**
     * The size argument becomes both priority and the expected total; the DownloadInfo constructor
     * fixes the temp path and resume offset from disk.
     */
    public void initWithOptions(String url, String filePathName, int size, boolean useHashName, boolean resumable) {
        priority = size;
        pendingRetries = 0;
        downloadInfo = new DownloadInfo(filePathName, url, size, resumable, useHashName);
    }

    /**
     * Begins a fresh run: appends URL parameters, clears cancel state, switch counter, failure
     * record and cached base URL, then requests from the temp file length with verification on.
     */
    public void start2() {
        downloadInfo.url = URL.appendURLParam(downloadInfo.url);
        canceled = false;
        this.running = true;
        retryCounter = 0;
        domainFailure = null;
        cdnUrl = null;
        resetChannel(true);
        downloadInfo.status = STATE_DOWNLOADING2;
        downloadInfo.rangeStart = (int) FILE.getSize(downloadInfo.tmpFilePath);
        String _range = "bytes=" + downloadInfo.rangeStart + "-";
        if (httpChannel == null) {
            lastError = "mHttpChannel == null";
            notifyError();
            return;
        }
        httpChannel.setRequestProperty("Range", _range);
        httpChannel.getUrlFileContinue(downloadInfo.url, downloadInfo.tmpFilePath);
        // Domain switching is wired in only for noRetry downloads, matching the zero channel
        // retries set in resetChannel.
        if (noRetry) {
            httpChannel.setOnHttpExceptionListener(new HttpExceptionHandler());
        }
    }

    /**
     * Never returns null, so DnsManager always receives a string hint.
     */
    public String getDomainHint() {
        return domainHint == null ? "" : domainHint;
    }

    public void setDomainHint(String domainHint) {
        this.domainHint = domainHint;
    }

    public void setNoRetry(boolean noRetry) {
        this.noRetry = noRetry;
    }

    /**
     * Summary of one run's domain switches: the first failing URL and host, the alternates tried
     * and their errors, and fixedFlag 1 after recovery or 0 after giving up.
     */
    public static class DomainFailure {
        public String url;
        public String backupDomains;
        public String domain;
        public String dnsServer;
        public int fixedFlag;
        public String error;
        public StringBuilder backupErrors;

        /**
         * Builds a JSON object from the fields, using an empty string when no backup errors were
         * recorded; JSON errors are logged.
         */
        public void report() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", url);
                jsonObject.put("exception", error);
                jsonObject.put("domain", domain);
                jsonObject.put("backup_domains", backupDomains);
                jsonObject.put("backup_exceptions", backupErrors == null ? "" : backupErrors.toString());
                jsonObject.put("fixed", fixedFlag);
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    // 将assets中的安装包复制到临时文件，完成后回调完成事件
    private void copyAssetApk(final OnHttpEventListener listener, final DownloadInfo info) {
        // The copy runs on a new thread, waits two seconds, sets totalSize from the copied file,
        // then fires EVENT_FINISH_FILE on the given listener with no channel; I/O or interrupt
        // failures are rethrown unchecked and end that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StreamCopier.writeToFile(ContextUtils.getContext().getAssets().open("pluginwebdiff_reader_shortstory.apk"),
                            new File(info.tmpFilePath));
                    Thread.sleep(2000L);
                    info.totalSize = (int) FILE.getSize(new File(info.tmpFilePath).getAbsolutePath());
                    listener.onHttpEvent(null, EVENT_FINISH_FILE, null);
                    return;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
    }

    /**
     * Callbacks fired by notifyProgress, cancel, notifyError, finish and pause; onProgress
     * receives the controller's own DownloadInfo object.
     */
    public interface DownloadListener2 {
        void onProgress(DownloadInfo task);

        void onCancel();

        void onError(String error);

        void onFinish();

        void onPause();
    }


}
