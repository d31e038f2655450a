/*
 * Keeps QR code bitmaps, each tied to a chip index and access point index, in a list that is
 * searched linearly.
 */
package com.talletia.android.ztelink.business.hotspot;

import android.graphics.Bitmap;

import com.talletia.android.ztelink.business.BusinessHelp;

import java.util.ArrayList;
import java.util.List;

public class QRCBitmapList extends BusinessHelp
{
    private List<QRCInfo> qrcList;

    public QRCBitmapList()
    {
        qrcList = new ArrayList<QRCInfo>();
    }

    /**
     * Keeps the given list as is; clone uses this to wrap the new list it builds.
     */
    public QRCBitmapList(List<QRCInfo> qrcList)
    {
        this.qrcList = qrcList;
    }

    public void put(QRCInfo qrcInfo)
    {
        // Removes the first entry with the same two indices, then appends the new one, so
        // replacing an image moves its entry to the end.
        for (int i = 0; i < qrcList.size(); i++)
        {
            if (qrcList.get(i).equals(qrcInfo))
            {
                qrcList.remove(i);
                break;
            }
        }
        qrcList.add(qrcInfo);
    }

    public Bitmap findQRCByteArrayByIndex(int chipIndex, int accessPointIndex) throws Exception
    {
        // The probe has no image, since matching uses only the two indices. The returned bitmap is
        // null if that entry's image was never set.
        QRCInfo target = new QRCInfo(chipIndex, accessPointIndex);
        for (QRCInfo qrcInfo : qrcList)
        {
            if (qrcInfo.equals(target))
            {
                return qrcInfo.getImage();
            }
        }
        throw new Exception("chipIndex or accessPointIndex is invalid");
    }

    @Override
    public Object clone()
    {
        List<QRCInfo> list = new ArrayList<QRCInfo>();
        for (int i = 0; i < qrcList.size(); i++)
        {
            list.add((QRCInfo)qrcList.get(i).clone());
        }
        return new QRCBitmapList(list);
    }

    public void clear()
    {
        qrcList.clear();
    }
}
