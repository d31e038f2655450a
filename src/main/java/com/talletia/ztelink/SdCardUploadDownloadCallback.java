package com.talletia.ztelink;

import com.loopj.android.http.RequestHandle;

/**
 * Callback of an SD card upload or download. The SD card manager stores the request handle here
 * and forwards the transfer progress to onProgress.
 */
public abstract class SdCardUploadDownloadCallback<T> extends SdkCallback<T> {

    private volatile RequestHandle requestHandle;

    public void onProgress(long bytesWritten, long totalSize) {
    }

    public void setRequestHandle(RequestHandle requestHandle) {
        this.requestHandle = requestHandle;
    }

    /**
     * Cancels the transfer in flight. False when the request has already finished or could not be
     * cancelled; true when no request was started.
     */
    public boolean cancel() {
        RequestHandle handle = requestHandle;
        return handle == null || handle.cancel(true);
    }
}
