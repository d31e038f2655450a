/*
 * Forwards SD card queries, file operations and transfers to the HttpApiSdCard singleton and
 * reports through the caller's callback. Queries convert their answer bean before operateSuccess,
 * and plain commands use RespHandler.resultHandler. The only shared state is currentFolder: the
 * paged listing writes it and the upload reads it, so callers list a folder before uploading into
 * it. Downloads bypass RespHandler and write straight into a local file through the async HTTP
 * library's FileAsyncHttpResponseHandler.
 */
package com.talletia.ztelink.reserved.manager.impl;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.talletia.ztelink.SdCardUploadDownloadCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.reserved.ahal.base.HttpApiSdCard;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.SDCardCapacity;
import com.talletia.ztelink.reserved.ahal.bean.SdCardStatus;
import com.talletia.ztelink.reserved.ahal.bean.SdFileList;
import com.talletia.ztelink.reserved.ahal.bean.SdFileStatus;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * The device's SD card. Uploads go into the folder listed last, the one the user browses.
 * Transfers report their progress to the callback, which also keeps the request handle so the
 * transfer can be cancelled.
 */
public class SdCardManagerImplement {
    private static SdCardManagerImplement instance;
    /**
     * Starts at the root, so an upload made before any listing lands in "/".
     */
    private String currentFolder = "/";

    private SdCardManagerImplement() {
    }

    public static synchronized SdCardManagerImplement getInstance() {
        if (instance == null) {
            instance = new SdCardManagerImplement();
        }
        return instance;
    }

    public void getSdCardInfo(final CallbackInterface callback) {
        HttpApiSdCard.getInstance().getSdCardStatus(new RespHandler<SdCardStatus>(callback) {
            @Override
            public void onSuccess(SdCardStatus status) {
                callback.operateSuccess(status.toSdCardInfo());
            }
        });
    }

    public void getSdCardCapacity(final CallbackInterface callback) {
        HttpApiSdCard.getInstance().getSdCardCapacity(new RespHandler<SDCardCapacity>(callback) {
            @Override
            public void onSuccess(SDCardCapacity capacity) {
                callback.operateSuccess(capacity.toSdCardCapacity());
            }
        });
    }

    public void checkFileExists(String path, final CallbackInterface callback) {
        HttpApiSdCard.getInstance().getFileStatus(path, new RespHandler<SdFileStatus>(callback) {
            @Override
            public void onSuccess(SdFileStatus status) {
                callback.operateSuccess(status.toSdCardFileStatus());
            }
        });
    }

    public void createFolder(String path, CallbackInterface callback) {
        HttpApiSdCard.getInstance().createFolder(path, RespHandler.resultHandler(callback));
    }

    /**
     * Both strings are passed on unchanged; no path checks or joining happen here.
     */
    public void deleteFiles(String names, String basePath, CallbackInterface callback) {
        HttpApiSdCard.getInstance().deleteFiles(names, basePath, RespHandler.resultHandler(callback));
    }

    public void renameFolder(String oldPath, String newPath, CallbackInterface callback) {
        HttpApiSdCard.getInstance().rename(oldPath, newPath, RespHandler.resultHandler(callback));
    }

    public void getSdCardFileListByPageIndex(String path, int page, final CallbackInterface callback) {
        // Set before the request goes out, so it holds the new path even if this listing then
        // fails.
        currentFolder = path;
        HttpApiSdCard.getInstance().getFileList(path, page, new RespHandler<SdFileList>(callback) {
            @Override
            public void onSuccess(SdFileList list) {
                callback.operateSuccess(list.toSdCardFileInfoList());
            }
        });
    }

    /**
     * FileNotFoundException can only come from uploadFile here, before any callback call. The
     * device's own success flag becomes the Result, so a refused upload arrives as operateSuccess
     * with Result(false).
     */
    public void uploadSdCardFile(File file, String remoteName, final SdCardUploadDownloadCallback<Result> callback)
            throws FileNotFoundException {
        RespHandler<CommonResult> handler = new RespHandler<CommonResult>(callback) {
            @Override
            public void onSuccess(CommonResult result) {
                callback.operateSuccess(new Result(result.isSuccess()));
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                callback.onProgress(bytesWritten, totalSize);
            }
        };
        // The handle reaches the callback only after uploadFile returns, so a cancel made before
        // that finds no handle.
        callback.setRequestHandle(HttpApiSdCard.getInstance().uploadFile(file, remoteName, currentFolder, handler));
    }

    public void downloadSdCardFile(String remotePath, File localFile, final SdCardUploadDownloadCallback<Result> callback) {
        // The response body is written into localFile; the three overrides map the library's
        // success, failure and progress calls onto the SD card callback.
        FileAsyncHttpResponseHandler handler = new FileAsyncHttpResponseHandler(localFile) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                callback.operateSuccess(new Result(true));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // A status code of 0 means no HTTP status was received, which becomes
                // RespHandler.ERROR_CODE_NETWORK; any other code, such as 404, is passed as the
                // failure code itself.
                callback.operateFailure(statusCode == 0 ? RespHandler.ERROR_CODE_NETWORK : statusCode);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                callback.onProgress(bytesWritten, totalSize);
            }
        };
        callback.setRequestHandle(HttpApiSdCard.getInstance().downloadFile(remotePath, handler));
    }

}
