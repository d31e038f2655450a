/*
 * Wraps the SD card operations in HTTP calls. Reads of status, file state and folder pages go
 * through the shared query helper with a path and an optional page. Changes post a goformId to
 * /goform/goform_set_cmd_process. File contents move through separate upload and download helpers,
 * which report to a plain loopj handler instead of a typed RespHandler.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.SDCardCapacity;
import com.talletia.ztelink.reserved.ahal.bean.SdCardStatus;
import com.talletia.ztelink.reserved.ahal.bean.SdFileList;
import com.talletia.ztelink.reserved.ahal.bean.SdFileStatus;
import com.talletia.ztelink.reserved.httptransfer.HttpHelper;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * SD card commands. The card's files are served under /mmc2, and uploads are posted to /cgi-bin/
 * with the target folder in the text part "path".
 */
public class HttpApiSdCard extends AbstractHttpApiBase {
    private static HttpApiSdCard _instance;

    /**
     * Lazily creates one shared instance; synchronized so that concurrent first calls do not race.
     */
    public static synchronized HttpApiSdCard getInstance() {
        if (_instance == null) {
            _instance = new HttpApiSdCard();
        }
        return _instance;
    }

    protected HttpApiSdCard() {
    }

    public RequestHandle getSdCardStatus(RespHandler<SdCardStatus> respHandler) {
        return doHttpQuery(respHandler);
    }

    public RequestHandle getSdCardCapacity(RespHandler<SDCardCapacity> respHandler) {
        // SDCardCapacity also holds the scaled sizes, so its cmd is written out.
        RequestParams params = new RequestParams();
        params.add("cmd", "sd_card_total_size,sd_card_avi_space");
        params.add("multi_data", "1");
        return sendRequest("/goform/goform_get_cmd_process", params, respHandler);
    }

    public RequestHandle getFileStatus(String path, RespHandler<SdFileStatus> respHandler) {
        RequestParams params = new RequestParams();
        params.add("path", path);
        return doHttpQuery(params, respHandler);
    }

    public RequestHandle getFileList(String path, int page, RespHandler<SdFileList> respHandler) {
        RequestParams params = new RequestParams();
        params.add("path", path);
        // The page is sent as decimal text alongside path, so page 2 becomes "2".
        params.add("page", String.valueOf(page));
        return doHttpQuery(params, respHandler);
    }

    public RequestHandle createFolder(String path, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "SD_CREATE_FOLDER");
        params.add("path", path);
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle deleteFiles(String names, String basePath, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "SD_DELETE_FILES");
        // The names string is passed unchanged, with basePath as its folder. This method builds no
        // list format itself.
        params.add("path", basePath);
        params.add("names", names);
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle rename(String oldPath, String newPath, RespHandler<CommonResult> respHandler) {
        RequestParams params = new RequestParams();
        params.add("goformId", "SD_RENAME");
        // The old and new paths are sent as given, with no check that either exists.
        params.add("old_path", oldPath);
        params.add("new_path", newPath);
        return sendRequest("/goform/goform_set_cmd_process", params, respHandler);
    }

    public RequestHandle uploadFile(File file, String remoteName, String folder, ResponseHandlerInterface handler)
            throws FileNotFoundException {
        HttpHelper.CustomUploadRequestParams params = new HttpHelper.CustomUploadRequestParams();
        // put is used rather than add because the file goes as a multipart part. loopj's
        // put(String, File) throws FileNotFoundException when the file is missing, and this method
        // passes that on.
        params.put("path", folder);
        params.put("file", file);
        // remoteName is set separately, so the local file name need not match it.
        params.setUploadFileName(remoteName);
        return sendUploadRequest(params, handler);
    }

    public RequestHandle downloadFile(String remotePath, ResponseHandlerInterface handler) {
        // remotePath must begin with "/": "/docs/a.txt" becomes "/mmc2/docs/a.txt", while
        // "docs/a.txt" would become "/mmc2docs/a.txt". No query parameters are sent.
        return sendDownloadRequest("/mmc2" + remotePath, null, handler);
    }
}
