/*
 * Enumerates the states of the update flow: idle, package check results, download progress and
 * failures, then installation and its outcome. Two queries group these states.
 */
package com.talletia.ztelink.bean.update.data;

/**
 * 更新状态码
 */
public enum UpdateStatusCode
{
    /**
     * 空闲状态
     */
    UPDATE_IDLE,

    // --------------------------------升级检测状态码-----------------------------------

    /**
     * 升级包检测中
     */
    UPDATE_CHECK_CHECKING,

    /**
     * 无新升级包
     */
    UPDATE_CHECK_NO_NEW_PACKAGE,

    /**
     * 升级包检测失败
     */
    UPDATE_CHECK_FAILED,

    /**
     * 有可选升级包
     */
    UPDATE_CHECK_OPTIONAL_PACKAGE,

    /**
     * 有必要升级包
     */
    UPDATE_CHECK_CRITICAL_PACKAGE,

    // --------------------------------包升级下载状态码-----------------------------------

    /**
     * 升级包下载中
     */
    UPDATE_DOWNLOAD_DOWNLOADING,

    /**
     * 升级包下载失败
     */
    UPDATE_DOWNLOAD_FAILED,

    /**
     * 升级包下载校验失败
     */
    UPDATE_DOWNLOAD_VERIFY_FAILED,

    // --------------------------------升级状态码-----------------------------------

    /**
     * 低电量
     */
    UPDATE_LOW_BATTARY,

    /**
     * 升级包已下载，等待刷包
     */
    UPDATE_PACKAGE_DOWNLOADED,

    /**
     * 正在刷包
     */
    UPDATE_INSTALLING,

    /**
     * 升级成功
     */
    UPDATE_RESULT_SUCCESS,

    /**
     * 升级失败
     */
    UPDATE_RESULT_FAIL;

    /**
     * True only for the two check results that found a package, optional or critical; later states
     * such as UPDATE_PACKAGE_DOWNLOADED return false.
     */
    public boolean HasNewVersion()
    {
        return this.equals(UpdateStatusCode.UPDATE_CHECK_OPTIONAL_PACKAGE)
                || this.equals(UpdateStatusCode.UPDATE_CHECK_CRITICAL_PACKAGE);
    }

    /**
     * True only while downloading or installing; a downloaded package waiting to be flashed, or
     * UPDATE_LOW_BATTARY, does not count.
     */
    public boolean isUpdating()
    {
        return this.equals(UpdateStatusCode.UPDATE_DOWNLOAD_DOWNLOADING)
                || this.equals(UpdateStatusCode.UPDATE_INSTALLING);
    }
}
