/*
 * Wraps FileDownloader as a single process-wide manager. Every task created through addDownload or
 * startDownload shares one listener. That listener turns each library callback, whatever its
 * stage, into the same (task, soFarBytes, totalBytes) update and passes it to every registered
 * updater in registration order. Callers register with addUpdater before starting tasks to see
 * their progress, and remove themselves with removeUpdater when done, because the list keeps a
 * reference to each updater. Updaters tell tasks apart by the BaseDownloadTask they receive, not
 * by which callback fired.
 */
package com.galmetra.android.defaults.dm.util;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：用 FileDownloader 建立和启动下载任务，把每个任务的回调交给登记的状态更新者
 */
public class DownloadManager {

    /** 下载状态更新者：任务每次回调时被调用 */
    public interface DownloadStatusUpdater {
        /**
         * Byte counts are int, as in the library's small-file callbacks. Stages are not
         * distinguished here, so read the task's status to tell completion or error from progress.
         */
        void update(BaseDownloadTask task, int soFarBytes, int totalBytes);
    }

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Kept free of duplicates by addUpdater, compared with equals.
     */
    private final List<DownloadStatusUpdater> updaters = new ArrayList<DownloadStatusUpdater>();

    /**
     * One listener shared by every task this manager creates, so all of their callbacks reach the
     * same updaters.
     */
    private final FileDownloadListener listener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            update(task, soFarBytes, totalBytes);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            // started, completed, error and warn carry no byte counts, so the task's own
            // small-file counters are read instead.
            update(task, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            update(task, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            update(task, soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            update(task, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            update(task, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            update(task, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            update(task, task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes());
        }
    };

    public static DownloadManager getImpl() {
        return INSTANCE;
    }

    public void addUpdater(DownloadStatusUpdater updater) {
        // Registering the same updater twice is ignored, so it is notified once per callback.
        if (!updaters.contains(updater)) {
            updaters.add(updater);
        }
    }

    public void removeUpdater(DownloadStatusUpdater updater) {
        updaters.remove(updater);
    }

    /** 建立任务（不启动），它的回调交给状态更新者 */
    public BaseDownloadTask addDownload(String url, String path) {
        // The task is configured but not queued; the caller must call start() on it, as
        // startDownload does.
        return FileDownloader.getImpl().create(url).setPath(path).setListener(listener);
    }

    /** 建立并启动任务 */
    public BaseDownloadTask startDownload(String url, String path) {
        BaseDownloadTask task = addDownload(url, path);
        task.start();
        return task;
    }

    private void update(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Iterates over a copy so an updater may add or remove updaters, itself included, during a
        // callback without a ConcurrentModificationException. Such changes take effect from the
        // next callback.
        for (DownloadStatusUpdater updater : new ArrayList<DownloadStatusUpdater>(updaters)) {
            updater.update(task, soFarBytes, totalBytes);
        }
    }
}
