/*
 * Ties an optional QR code bitmap to a chip index and access point index; the image starts null
 * and is the only field that can change.
 */
package com.talletia.android.ztelink.business.hotspot;

import android.graphics.Bitmap;

import com.talletia.android.ztelink.business.BusinessHelp;

public class QRCInfo extends BusinessHelp
{
    private int chipIndex;

    private int accessPointIndex;

    private Bitmap image;

    public QRCInfo(int chipIndex, int accessPointIndex)
    {
        this.chipIndex = chipIndex;
        this.accessPointIndex = accessPointIndex;
        this.image = null;
    }

    public Bitmap getImage()
    {
        return image;
    }

    public void setImage(Bitmap image)
    {
        this.image = image;
    }

    public int getChipIndex()
    {
        return chipIndex;
    }

    public int getAccessPointIndex()
    {
        return accessPointIndex;
    }

    /**
     * Compares the two indices only and ignores the image; it takes a QRCInfo, so it is chosen
     * only where the argument's static type is QRCInfo, as in QRCBitmapList.
     */
    public boolean equals(QRCInfo qrcInfo)
    {
        if (qrcInfo == null)
        {
            return false;
        }
        else
        {
            return (chipIndex == qrcInfo.getChipIndex())
                    && (accessPointIndex == qrcInfo.getAccessPointIndex());
        }
    }
}
