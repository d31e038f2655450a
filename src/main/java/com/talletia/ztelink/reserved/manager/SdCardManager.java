/*
 * SD card facade: each method forwards through handleData to the same-named method of
 * SdCardManagerImplement in the impl subpackage. The match is by name and argument count, and a
 * null argument matches any object parameter.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.SdCardUploadDownloadCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * SD卡相关接口manager。路径以'/'开头，文件夹以'/'结尾
 *
 */
public class SdCardManager extends BaseManager {

    private static SdCardManager _instance;

    protected SdCardManager() {
    }

    public synchronized static SdCardManager getInstance() {
        if (_instance == null) {
            _instance = new SdCardManager();
        }
        return _instance;
    }

    public void getSdCardInfo(CallbackInterface callback) {
        super.handleData(callback);
    }

    public void getSdCardCapacity(CallbackInterface callback) {
        super.handleData(callback);
    }

    public void checkFileExists(String path, CallbackInterface callback) {
        super.handleData(path, callback);
    }

    public void createFolder(String path, CallbackInterface callback) {
        super.handleData(path, callback);
    }

    /**
     * names are the file names in basePath, each followed by '*', e.g. "a.txt*b.jpg*".
     */
    public void deleteFiles(String names, String basePath, CallbackInterface callback) {
        super.handleData(names, basePath, callback);
    }

    /**
     * Renames or moves a file as well as a folder.
     */
    public void renameFolder(String oldPath, String newPath, CallbackInterface callback) {
        super.handleData(oldPath, newPath, callback);
    }

    /**
     * Pages count from 1.
     */
    public void getSdCardFileListByPageIndex(String path, int page, CallbackInterface callback) {
        // page is boxed to Integer, which is never null, so this argument never blocks the
        // primitive parameter's match.
        super.handleData(path, page, callback);
    }

    /**
     * The file goes into the folder listed last, under remoteName.
     */
    public void uploadSdCardFile(File file, String remoteName, SdCardUploadDownloadCallback<Result> callback)
            throws FileNotFoundException {
        // A FileNotFoundException thrown by the implement is rethrown by handleData unwrapped, and
        // the throws clause lets it through to the caller.
        super.handleData(file, remoteName, callback);
    }

    /**
     * Unlike the upload, this declares no checked exception, though handleData passes any
     * exception of the implement through unchanged.
     */
    public void downloadSdCardFile(String remotePath, File localFile, SdCardUploadDownloadCallback<Result> callback) {
        super.handleData(remotePath, localFile, callback);
    }
}
