/*
 * Forwards start, stop, pause and delete to its HttpTask and sets the matching state.
 * OnTaskStatusChange then moves a running task to complete, stopped or failed. On failure it picks
 * a cause from the free disk space. getFileSizeOnce, isNeedErrorReport and isDirty read and reset,
 * so each change is reported by one call.
 */
package com.lannotor.eyed.common.download;

import android.os.StatFs;

import java.io.File;

/**
 * One download of DownloadService: an HttpTask (resumable transfer) plus the state the service
 * keeps in its provider: 0 downloading, 1 stopped, 2 complete, 3 waiting for a free slot, 4 failed.
 * The file size is reported once when known, and a failure once, with its cause.
 */
public class DownloadTask implements HttpTask.OnHttpTaskStatusListener {

    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_WAITING = 3;
    public static final int STATE_ERROR = 4;

    public enum Error {
        NO_ERROR,
        NOT_ENOUGH_SPACE,
        NETWORK_ERROR
    }

    private final long mId;
    private final HttpTask mHttpTask;
    /**
     * volatile, like the fields below, so a value written on one thread is seen by readers on
     * another.
     */
    private volatile int mState = STATE_STOPPED;
    private volatile long mFileSizeOnce;
    private volatile boolean mNeedErrorReport;
    private volatile Error mLastError = Error.NO_ERROR;
    /**
     * -1 is never a real state, so the first isDirty after construction is always true.
     */
    private int mSavedState = -1;
    private long mSavedDownloaded = -1;

    public DownloadTask(long id, String url, String path) {
        mId = id;
        mHttpTask = new HttpTask(url, path);
        mHttpTask.setListener(this);
    }

    public long getID() {
        return mId;
    }

    public String getURL() {
        return mHttpTask.getURL();
    }

    public String getPath() {
        return mHttpTask.getPath();
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public long getDownloaded() {
        return mHttpTask.getDownloaded();
    }

    public long getFileSize() {
        return mHttpTask.getFileSize();
    }

    /** The file size the first time it is known, then 0 until it is learned again. */
    public long getFileSizeOnce() {
        long size = mFileSizeOnce;
        // Read and cleared: if the size learned is 5000000, the first call returns 5000000 and the
        // next 0.
        mFileSizeOnce = 0;
        return size;
    }

    public long getElapsedTime() {
        return mHttpTask.getElapsedTime();
    }

    public long getSpeed() {
        return mHttpTask.getSpeed();
    }

    public Error getLastError() {
        return mLastError;
    }

    public void setLastError(Error error) {
        mLastError = error;
    }

    /** True once after a failure, so the service reports it a single time. */
    public boolean isNeedErrorReport() {
        boolean report = mNeedErrorReport;
        mNeedErrorReport = false;
        return report;
    }

    public void setReferer(String referer) {
        mHttpTask.setReferer(referer == null ? "" : referer);
    }

    public void setUserAgent(String userAgent) {
        mHttpTask.setUserAgent(userAgent == null ? "" : userAgent);
    }

    public void start() {
        mState = STATE_DOWNLOADING;
        // A new attempt drops the cause of the previous failure.
        mLastError = Error.NO_ERROR;
        mHttpTask.start();
    }

    public void stop() {
        mHttpTask.stop();
        mState = STATE_STOPPED;
    }

    /** Stops the transfer and puts the task back in the queue (state 3) until a slot is free. */
    public void pause() {
        mHttpTask.stop();
        // Set after the transfer is stopped. A STOPPED report made while stopping is either
        // ignored, because the state is no longer downloading, or overwritten here, so the task
        // ends up waiting.
        mState = STATE_WAITING;
    }

    /** True when the state or the progress changed since the last call (so the row is written). */
    public boolean isDirty() {
        long downloaded = getDownloaded();
        boolean dirty = mSavedState != mState || mSavedDownloaded != downloaded;
        // The current values become the saved ones, so an immediate second call returns false.
        mSavedState = mState;
        mSavedDownloaded = downloaded;
        return dirty;
    }

    public void delete() {
        mHttpTask.delete();
        mState = STATE_STOPPED;
    }

    @Override
    public void OnTaskThreadComplete(HttpTask task) {
    }

    @Override
    public void OnTaskThreadFileSizeOnce(HttpTask task) {
        mFileSizeOnce = task.getFileSize();
    }

    @Override
    public void OnTaskStatusChange(HttpTask task) {
        // Reports for a task that is not downloading are ignored, so stop, pause and delete keep
        // the state they set.
        if (mState != STATE_DOWNLOADING) {
            return;
        }
        switch (task.getStatus()) {
            case COMPLETED:
                mState = STATE_COMPLETE;
                break;
            case ERROR:
                mState = STATE_ERROR;
                // Example: file size 100 MB, 40 MB downloaded and 50 MB free gives 50 < 60, so
                // NOT_ENOUGH_SPACE.
                mLastError = lacksSpace() ? Error.NOT_ENOUGH_SPACE : Error.NETWORK_ERROR;
                mNeedErrorReport = true;
                break;
            case STOPPED:
                mState = STATE_STOPPED;
                break;
            default:
                break;
        }
    }

    private boolean lacksSpace() {
        File dir = new File(getPath()).getAbsoluteFile().getParentFile();
        // A missing folder or an unknown size (0 or less) cannot show a shortage, so the failure
        // is put down to the network.
        if (dir == null || !dir.exists() || getFileSize() <= 0) {
            return false;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes() < getFileSize() - getDownloaded();
    }
}
