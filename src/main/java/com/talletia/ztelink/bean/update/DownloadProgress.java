/*
 * Tracks the downloaded and total sizes of an update package, each settable on its own, and turns
 * them into a rounded percentage; equality and hashing cover both sizes.
 */
package com.talletia.ztelink.bean.update;

import com.talletia.ztelink.bean.BeanBase;

/**
 * 下载进度信息
 */
public class DownloadProgress extends BeanBase
{
    /**
     * 下载大小
     */
    private int downloadSize = 0;

    /**
     * 升级包总大小
     */
    private int totalSize = 0;

    public int getProgress()
    {
        int progress = 0;
        // Returns 0 until both sizes are positive, which also keeps a zero total from being
        // divided by.
        if (downloadSize > 0 && totalSize > 0)
            progress = (int) (100.0 * downloadSize / totalSize + 0.5);
        return progress;
    }

    public int getTotalSize()
    {
        return totalSize;
    }

    public void setTotalSize(int totalSize)
    {
        this.totalSize = totalSize;
    }

    public int getDownloadSize()
    {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize)
    {
        this.downloadSize = downloadSize;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        DownloadProgress that = (DownloadProgress) o;

        if (totalSize != that.totalSize)
        {
            return false;
        }

        return downloadSize == that.downloadSize;

    }

    @Override
    public int hashCode()
    {
        int result = totalSize;
        result = 31 * result + downloadSize;
        return result;
    }

    @Override
    public String toString()
    {
        return "DownloadProgress{" +
                "totalSize=" + totalSize +
                ", downloadSize=" + downloadSize +
                '}';
    }
}
