/*
 * Keeps every download task in a map keyed by local file path. The map is loaded from
 * DownloadDatabase when the single shared instance is first built, and changes are written back
 * through updateTask or putTask. Callers add, start, pause, resume, release or remove tasks by
 * path. Online-type tasks are capped at MAX_DOWNLOADING: startTask checks the cap and startWaiting
 * fills free slots up to it. Progress and state reach the current DownloadListener2 through
 * broadcastProgress and the notify methods. Most public methods lock the manager, but
 * containsTask, persistTask, saveTaskState and the broadcast and notify methods are not
 * synchronized.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.utils.FILE;
import com.torbedor.utils.STR;
import com.torbedor.utils.action.ActionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 下载任务管理
 *
 */
public class DownloadManager {
    /**
     * Cap on online-type tasks in status 1 at once: isQueueFull stops a task once this many others
     * are running, and startWaiting stops starting waiting tasks when the count reaches it.
     */
    public static final int MAX_DOWNLOADING = 3;
    public static final String BOOK_ID_KEY = "bookId";
    /**
     * Tasks keyed by local file path (task.filePathName). Insertion order is kept, so scans such
     * as startWaiting visit tasks in the order they were first added, and re-putting an existing
     * key keeps its position.
     */
    public LinkedHashMap<String, DownloadTask2> tasks = new LinkedHashMap<String, DownloadTask2>();
    public DownloadDatabase database;
    /**
     * Set once by getInstance; volatile so the double-checked lock there hands a fully constructed
     * manager to other threads.
     */
    public static volatile DownloadManager instance;
    /**
     * Receives state codes from the notify methods, and null silences them; the constructor
     * installs a default handler through initListener.
     */
    public DownloadListener2 listener;

    /**
     * The database must exist before loadAll fills tasks from it; the listener is installed
     * afterwards. On first use this runs inside getInstance's class lock.
     */
    public DownloadManager() {
        database = new DownloadDatabase();
        database.loadAll(tasks);
        initListener();
    }

    /**
     * Counts other online tasks whose info.task.status is 1; when that count reaches
     * MAX_DOWNLOADING, the given task is stopped and true is returned. Tasks with no info or a
     * non-online type are never limited. Example: with three other online tasks running, the third
     * one counted makes downloading 3, so item.stop() runs and the caller gets true; with only two
     * running the loop ends and false is returned.
     */
    private boolean isQueueFull(DownloadTask2 item) {
        final PluginInfo2 info = item.info;
        if (info == null)
            return false;
        if (info.type != PluginInfo2.TYPE_ONLINE)
            return false;

        int downloading = 0;

        Set<Entry<String, DownloadTask2>> entrys = tasks.entrySet();
        Iterator<Entry<String, DownloadTask2>> it = entrys.iterator();
        Entry<String, DownloadTask2> entry;
        while (it.hasNext()) {
            entry = it.next();
            final PluginInfo2 i = entry.getValue().info;
            // 任务状态 1 为下载中
            if (entry.getValue() != item && i.type == PluginInfo2.TYPE_ONLINE && i.task.status == 1) {
                downloading++;
                if (downloading >= MAX_DOWNLOADING) {
                    item.stop();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fires STATE_FAILED and then STATE_PAUSED for the same info, in that order; releaseTask calls
     * it when a task is being ended.
     */
    private void notifyStateChanged(PluginInfo2 item) {

        // Read once into a local, so both calls go to the same listener even if setListener runs
        // meanwhile.
        DownloadListener2 listener1 = listener;
        if (listener1 == null || item == null)
            return;

        listener1.onStateChanged(item, DownloadListener2.STATE_FAILED);
        listener1.onStateChanged(item, DownloadListener2.STATE_PAUSED);

    }


    /**
     * Double-checked locking: the unlocked check avoids the lock once the instance exists, and the
     * second check inside the class lock keeps two threads from both constructing a manager.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null)
                    instance = new DownloadManager();
            }
        }
        return instance;
    }

    /**
     * Matches on downloadInfo.status. Returns null, not an empty list, when no tasks are stored at
     * all, and an empty list when tasks exist but none match.
     */
    private ArrayList<DownloadTask2> findByType(int status) {
        if (tasks.isEmpty()) {
            return null;
        }
        ArrayList<DownloadTask2> list = new ArrayList<DownloadTask2>();
        Iterator<DownloadTask2> it = tasks.values().iterator();
        DownloadTask2 o;
        while (it.hasNext()) {
            o = it.next();
            if (o.downloadInfo.status == status) {
                list.add(o);
            }
        }
        return list;
    }

    /**
     * Restarts the task stored under this path unless its info.task.status is 1. Unlike startTask,
     * it skips the MAX_DOWNLOADING check and returns nothing; an unknown path is ignored.
     */
    public synchronized void resumeTask(String path) {
        //缓存路径为空
        if (STR.isEmpty(path) || tasks.isEmpty()) {
            return;
        }
        if (tasks.containsKey(path)) {
            DownloadTask2 task = tasks.get(path);
            // 仅恢复未在下载中的任务
            if (task.info.task.status != 1) {
                task.start3();
            }
        }
    }


    /**
     * Only drops the map entry through removeItem; it does not cancel a running task first, which
     * removeTaskEntry does.
     */
    public synchronized void deleteTask(String key) {
        //清除任务
        removeItem(key);
    }

    /**
     * Removes the map entry and, only when one existed, passes the key to database.hasTask;
     * returns whether an entry was removed.
     */
    private boolean removeItem(String key) {
        DownloadTask2 item = tasks.remove(key);
        if (item != null) {
            database.hasTask(key);
            return true;
        }
        return false;
    }


    /**
     * Writes the task's current state through database.updateTask; a missing key or no database
     * means nothing is written.
     */
    public void persistTask(String key) {
        DownloadTask2 item = tasks.get(key);
        if (item == null)
            return;
        if (database != null) {
            database.updateTask(item);
        }
    }

    public synchronized void initListener() {
        listener = new DownloadResultHandler();
    }

    public synchronized void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    //开始这个任务 如果任务不存在 返回空
    public synchronized DownloadTask2 startTask(String path) {
        //缓存路径为空
        if (STR.isEmptyNull(path)) {
            return null;
        }
        // Returns the task only when the online cap allows, starting it unless its
        // downloadInfo.status is already 1. When the queue is full, isQueueFull has already
        // stopped the task and null is returned. Example: an online task with three other online
        // tasks running gets null, while the same task with one other running is started and
        // returned.
        if (!tasks.isEmpty() && tasks.containsKey(path)) {
            DownloadTask2 task = tasks.get(path);
            //超过最大任务数 返回空
            if (isQueueFull(task)) {
                return null;
            }
            // A task already running is returned without being restarted.
            if (task.downloadInfo.status != 1) {
                task.start3();
            }
            return task;
        }
        return null;
    }

    //启动等待中的任务 直到下载数达到上限
    public synchronized void startWaiting() {
        // Fills free online slots with tasks in status 3, in map order. Example: with one online
        // task running, numDownloading goes 1→2→3, so at most two waiting tasks are started before
        // the loop breaks.
        final int downloading = countRunning();
        if (downloading >= MAX_DOWNLOADING) {
            /** 有这么多个线程在下载了 不需要启动等待任务 */
            return;
        }
        if (tasks == null) {
            return;
        }
        Set<String> keys = tasks.keySet();
        Iterator<String> iter = keys.iterator();
        DownloadTask2 itemTask;
        PluginInfo2 item;
        int numDownloading = downloading;
        while (iter.hasNext()) {
            // Going through findTask re-checks the key; entries lacking downloadInfo or info are
            // skipped instead of throwing.
            itemTask = findTask(iter.next());
            if (itemTask == null || itemTask.downloadInfo == null || itemTask.info == null)
                continue;
            item = itemTask.info;
            // 任务状态 3 为等待中
            if (item.type == PluginInfo2.TYPE_ONLINE && itemTask.downloadInfo.status == 3) {
                itemTask.start3();
                numDownloading++;
                if (numDownloading >= MAX_DOWNLOADING) {
                    break;
                }
            }
        }
    }

    /**
     * Restarts each online task marked isCompleted whose file no longer exists on disk. Each
     * restart goes through startTask, so the MAX_DOWNLOADING check applies and some tasks may be
     * left unstarted when the queue is full.
     */
    public synchronized void restartMissingFiles() {
        if (tasks.isEmpty()) {
            return;
        }
        Set<Entry<String, DownloadTask2>> entrys = tasks.entrySet();
        Iterator<Entry<String, DownloadTask2>> it = entrys.iterator();
        Entry<String, DownloadTask2> entry;
        while (it.hasNext()) {
            entry = it.next();
            DownloadTask2 item = entry.getValue();
            if (item.info.type == PluginInfo2.TYPE_ONLINE && !FILE.isExist(item.info.getFilePath()) && item.info.isCompleted) {
                startTask(item.info.task.filePathName);
            }
        }
    }

    /**
     * Creates a task for pluginInfo. When a task already exists under the same path, copyFrom
     * refreshes its info's metadata instead, keeping the task object and its download state. The
     * entry is then stored and persisted with updateTask; null input returns null.
     */
    public synchronized DownloadTask2 addTask(PluginInfo2 pluginInfo) {
        if (pluginInfo == null) {
            return null;
        }
        DownloadTask2 item;
        if (tasks.containsKey(pluginInfo.getFilePath())) {
            item = tasks.get(pluginInfo.getFilePath());
            item.info.copyFrom(pluginInfo);
        } else {
            item = new DownloadTask2(pluginInfo);
        }

        if (item == null) {
            return null;
        }

        // The key is task.filePathName, the value getFilePath returned above, so an existing entry
        // is overwritten with itself rather than duplicated.
        tasks.put(pluginInfo.task.filePathName, item);

        database.updateTask(item);

        return item;
    }


    /**
     * 添加任务并设置任务状态
     *
     * @param pluginInfo DownloadTask2中的PluginInfo2
     */
    public synchronized DownloadTask2 addTaskWithState(PluginInfo2 pluginInfo, int state) {
        // Same lookup-or-create as addTask, but the given state is set on the task before it is
        // stored and persisted, so the database row carries that state.
        if (pluginInfo == null) {
            return null;
        }
        DownloadTask2 item;
        if (tasks.containsKey(pluginInfo.getFilePath())) {
            item = tasks.get(pluginInfo.getFilePath());
            item.info.copyFrom(pluginInfo);
        } else {
            item = new DownloadTask2(pluginInfo);
        }

        if (item == null) {
            return null;
        }

        //这里比addTask多了一行
        item.setStatus(state);

        tasks.put(pluginInfo.task.filePathName, item);

        database.updateTask(item);

        return item;
    }


    /**
     * Synchronized entry point to findTask.
     */
    public synchronized DownloadTask2 getTask(String path) {
        return findTask(path);
    }

    /**
     * Always releases with notification (stopAll true); removeFromList decides whether the entry
     * also leaves the map.
     */
    public synchronized DownloadTask2 takeTask(String path, boolean removeFromList) {
        return removeTaskEntry(path, removeFromList, true);
    }

    /**
     * Cancels the task and deletes its temporary file via releaseTask. Then, when removeFromList
     * is set, it passes the path to database.hasTask and removes the map entry. Returns the
     * released task, or null for an empty path or an unknown path. A NullPointerException on the
     * way also gives null, and any steps after it are not run.
     */
    public synchronized DownloadTask2 removeTaskEntry(String path, boolean removeFromList, boolean stopAll) {
        if (STR.isEmptyNull(path)) {
            return null;
        }
        try {
            DownloadTask2 task = releaseTask(stopAll, path);
            if (removeFromList) {
                database.hasTask(path);
                tasks.remove(path);
            }
            return task;
        } catch (NullPointerException ex) {
            return null;
        }
    }

    /**
     * The task is cancelled before tmpFilePath is deleted, so the file goes only after the
     * download has been told to stop. When endTask is set, the listener receives STATE_FAILED then
     * STATE_PAUSED. Returns null when no task is stored under path.
     */
    public synchronized DownloadTask2 releaseTask(boolean endTask, String path) {
        if (STR.isEmptyNull(path)) {
            return null;
        }
        if (!tasks.isEmpty() && tasks.containsKey(path)) {
            DownloadTask2 item = tasks.get(path);
            item.cancel();
            FILE.delete(item.info.task.tmpFilePath);
            if (endTask) {
                notifyStateChanged(item.info);
            }
            return item;
        }
        return null;
    }

    /**
     * Pauses the task under this path; empty or unknown paths are ignored.
     */
    public synchronized void pauseTask(String path) {
        //缓存路径为空
        if (STR.isEmptyNull(path)) {
            return;
        }
        if (tasks.isEmpty() || !tasks.containsKey(path)) {
            return;
        }
        DownloadTask2 task = tasks.get(path);
        task.pause();
    }

    /**
     * Infos of the given type marked isCompleted. Returns null when the map is empty, otherwise a
     * list that may be empty.
     */
    public synchronized ArrayList<PluginInfo2> getFinished(int type) {
        if (tasks.isEmpty()) {
            return null;
        }
        Set<Entry<String, DownloadTask2>> entrys = tasks.entrySet();
        Iterator<Entry<String, DownloadTask2>> it = entrys.iterator();
        Entry<String, DownloadTask2> entry;
        ArrayList<PluginInfo2> list = new ArrayList<PluginInfo2>();
        while (it.hasNext()) {
            entry = it.next();
            DownloadTask2 item = entry.getValue();

            if (item.info.type == type && item.info.isCompleted) {
                list.add(item.info);
            }
        }
        return list;
    }

    /**
     * Counterpart of getFinished for infos not marked isCompleted, with the same null-when-empty
     * rule.
     */
    public synchronized ArrayList<PluginInfo2> getUnfinished(int type) {
        if (tasks.isEmpty()) {
            return null;
        }
        Set<Entry<String, DownloadTask2>> entrys = tasks.entrySet();
        Iterator<Entry<String, DownloadTask2>> it = entrys.iterator();
        Entry<String, DownloadTask2> entry;
        ArrayList<PluginInfo2> list = new ArrayList<PluginInfo2>();
        while (it.hasNext()) {
            entry = it.next();
            DownloadTask2 item = entry.getValue();
            if (item.info.type == type && !item.info.isCompleted) {
                list.add(item.info);
            }
        }
        return list;
    }

    /**
     * Every info of one type, or null when no tasks are stored.
     */
    public synchronized ArrayList<PluginInfo2> getAllByType(int type) {
        if (tasks.isEmpty()) {
            return null;
        }
        Set<Entry<String, DownloadTask2>> entrys = tasks.entrySet();
        Iterator<Entry<String, DownloadTask2>> it = entrys.iterator();
        Entry<String, DownloadTask2> entry;
        ArrayList<PluginInfo2> list = new ArrayList<PluginInfo2>();
        while (it.hasNext()) {
            entry = it.next();
            DownloadTask2 item = entry.getValue();
            if (item.info.type == type) {
                list.add(item.info);
            }
        }
        return list;
    }

    /**
     * Info stored under localPath, or null for an empty path, an unknown path or a null task.
     */
    public synchronized PluginInfo2 getPluginInfo(String localPath) {
        if (STR.isEmptyNull(localPath)) {
            return null;
        }
        if (tasks.isEmpty() || !tasks.containsKey(localPath) || tasks.get(localPath) == null) {
            return null;
        }
        return tasks.get(localPath).info;

    }

    /**
     * Counts online tasks whose downloadInfo.status is 1, and startWaiting uses it to size the
     * free slots. Entries lacking downloadInfo or info are not counted.
     */
    public synchronized int countRunning() {
        if (tasks == null)
            return 0;
        int running = 0;
        Set<String> keys = tasks.keySet();
        Iterator<String> iter = keys.iterator();
        DownloadTask2 itemTask;
        PluginInfo2 item;
        while (iter.hasNext()) {
            itemTask = findTask(iter.next());
            if (itemTask == null || itemTask.downloadInfo == null || itemTask.info == null)
                continue;
            item = itemTask.info;
            // 任务状态 1 为下载中
            if (item.type == PluginInfo2.TYPE_ONLINE && itemTask.downloadInfo.status == 1) {
                running++;
            }
        }

        return running;
    }

    /**
     * Shared lookup used by most readers; an empty path or a missing key gives null.
     */
    public synchronized DownloadTask2 findTask(String path) {
        //缓存路径为空
        if (STR.isEmptyNull(path)) {
            return null;
        }
        if (tasks.isEmpty() || !tasks.containsKey(path)) {
            return null;
        }
        DownloadTask2 task = tasks.get(path);
        return task;
    }

    /**
     * Copy of the tasks in map order: changing the list leaves the map alone, but the task objects
     * are shared. Null when no tasks are stored.
     */
    public synchronized ArrayList<DownloadTask2> getAllTasks() {
        if (tasks.isEmpty()) {
            return null;
        }
        ArrayList<DownloadTask2> list = new ArrayList<DownloadTask2>();
        Collection<DownloadTask2> values = tasks.values();
        for (DownloadTask2 value : values) {
            list.add(value);
        }
        return list;
    }

    /**
     * Filters on downloadInfo.status through findByType, so it too returns null when no tasks are
     * stored.
     */
    public synchronized ArrayList<DownloadTask2> getTasksWithState(int state) {
        return findByType(state);
    }

    /**
     * Filters on both info.type and info.task.status; null when the map is empty.
     */
    public synchronized ArrayList<PluginInfo2> getFilesByState(int state, int type) {
        if (tasks.isEmpty()) {
            return null;
        }
        Set<Entry<String, DownloadTask2>> entrys = tasks.entrySet();
        Iterator<Entry<String, DownloadTask2>> it = entrys.iterator();
        Entry<String, DownloadTask2> entry;
        ArrayList<PluginInfo2> list = new ArrayList<PluginInfo2>();
        while (it.hasNext()) {
            entry = it.next();
            DownloadTask2 item = entry.getValue();
            if (item.info.type == type && item.info.task.status == state) {
                list.add(item.info);
            }
        }
        return list;
    }

    //是否有下载中的任务
    public synchronized boolean hasRunning() {
        // Status 1 counts here for every type, unlike countRunning, which counts only online
        // tasks.
        ArrayList<DownloadTask2> runnings = getTasksWithState(1);
        return runnings != null && !runnings.isEmpty();
    }

    /**
     * Reads the map without the manager lock; an empty path, or any exception during the lookup,
     * gives false.
     */
    public boolean containsTask(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        try {
            return tasks.containsKey(filePath);
        } catch (Exception e) {
        }
        return false;
    }

    //广播下载进度并持久化任务
    public void broadcastProgress(String filePath){
        // Sends the progress intent when the task has both infos. Then, only if a listener is set,
        // it stores the task with putTask and reports STATE_DOWNLOADING when the status is 1, or
        // STATE_PAUSED otherwise. A task lacking downloadInfo is still persisted and reported as
        // paused.
        DownloadTask2 task = findTask(filePath);
        if(task==null) return;
        if(task.downloadInfo!=null&&task.info!=null){
            // The intent carries the plugin's fileName as pluginId plus percent, byte counts and
            // raw status, and is sent through ActionManager.sendBroadcast.
            Intent intent = new Intent("action_plugin_download");
            intent.putExtra("pluginId", task.info.fileName);
            if(task.downloadInfo!=null){
                intent.putExtra("downloadProgress",task.downloadInfo.percent);
                intent.putExtra("downloadSize",task.downloadInfo.downloadedSize);
                intent.putExtra("totalSize",task.downloadInfo.totalSize);
                intent.putExtra("status",task.downloadInfo.status);
            }
            ActionManager.sendBroadcast(intent);
        }
        if(listener==null)return;
        database.putTask(task);

        listener.onStateChanged(task.info, task.downloadInfo != null && task.downloadInfo.status == 1 ? DownloadListener2.STATE_DOWNLOADING : DownloadListener2.STATE_PAUSED);
    }

    /**
     * Persists with putTask before checking the listener, so the write happens even when nobody
     * listens; then reports STATE_READY.
     */
    public void notifyReady(String filePath) {

        final DownloadTask2 task = findTask(filePath);
        if (task == null)
            return;

        database.putTask(task);

        DownloadListener2 listener1 = listener;
        if (listener1 == null)
            return;

        listener1.onStateChanged(task.info, DownloadListener2.STATE_READY);
    }

    /**
     * Reads the map directly rather than through findTask and reports STATE_INSTALLED; nothing is
     * persisted here.
     */
    public void notifyInstalling(String filePath) {
        if (listener == null)
            return;
        final DownloadTask2 task = tasks.get(filePath);

        if (task == null)
            return;

        listener.onStateChanged(task.info, DownloadListener2.STATE_INSTALLED);
    }

    /**
     * Closes the database and ignores any exception from close; the manager keeps its database
     * reference afterwards.
     */
    public synchronized void flushDatabase(Context context) {
        try {
            database.close();
        } catch (Exception e) {
        }
    }

    /**
     * Reports STATE_DOWNLOADING for the task under filePath without changing or persisting it.
     */
    public void notifyDownloading(String filePath) {
        if (listener == null)
            return;
        DownloadTask2 task = findTask(filePath);

        if (task == null)
            return;

        listener.onStateChanged(task.info, DownloadListener2.STATE_DOWNLOADING);
    }

    /**
     * Same write as persistTask, but the lookup goes through the synchronized findTask.
     */
    public void saveTaskState(String filePath) {
        DownloadTask2 item = findTask(filePath);
        if (item == null)
            return;
        if (database != null) {
            database.updateTask(item);
        }
    }
}
