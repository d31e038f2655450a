/*
 * Wraps the list of access points and finds one by SSID or by chip and access point index,
 * throwing when nothing matches. getAccessPointList hands out the live list, and clear empties
 * that same list, so anyone holding it sees the change.
 */
package com.talletia.android.ztelink.business.hotspot.common;

import com.talletia.android.ztelink.business.BusinessHelp;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;

import java.util.ArrayList;
import java.util.List;

public class AccessPointList extends BusinessHelp
{
    List<AccessPointInfo> accessPointInfoList = new ArrayList<AccessPointInfo>();

    public AccessPointList()
    {

    }

    /**
     * A null list leaves the empty default in place, so the lookups never run over null; a
     * non-null list is kept as the same reference.
     */
    public AccessPointList(List<AccessPointInfo> accessPointInfoList)
    {
        if (accessPointInfoList != null)
        {
            this.accessPointInfoList = accessPointInfoList;
        }
    }

    public List<AccessPointInfo> getAccessPointList()
    {
        return accessPointInfoList;
    }

    /**
     * Returns a two-element array, chip index first then access point index, for the first entry
     * whose SSID equals the argument exactly, with case counting; the catch only rethrows.
     */
    public int[] getIndexBySsid(String SSID) throws Exception
    {
        try
        {
            for (AccessPointInfo accessPointInfo : accessPointInfoList)
            {
                if (accessPointInfo.getSsidInfo().getSSID().equals(SSID))
                {
                    return new int[] { accessPointInfo.getChipIndex(),
                            accessPointInfo.getAccessPointIndex() };
                }
            }
            throw new Exception("ssid is invalid in getIndexBySsid(String ssid)");
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    public Object clone()
    {
        List<AccessPointInfo> list = new ArrayList<AccessPointInfo>();
        for (int i = 0; i < accessPointInfoList.size(); i++)
        {
            list.add(accessPointInfoList.get(i).clone());
        }
        return new AccessPointList(list);
    }

    public AccessPointInfo findAccessPointInfoByIndex(int chipIndex, int accessPointIndex)
            throws Exception
    {
        try
        {
            // Probe built from the two indices; a match depends on AccessPointInfo.equals against
            // this probe.
            AccessPointInfo accessPointInfo = new AccessPointInfo(chipIndex, accessPointIndex);
            for (AccessPointInfo tempAccessPointInfo : accessPointInfoList)
            {
                if (tempAccessPointInfo.equals(accessPointInfo))
                {
                    return tempAccessPointInfo;
                }
            }
            throw new Exception(
                    "chipIndex or accessPointIndex is invalid in findAccessPointInfoByIndex");
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public void clear()
    {
        accessPointInfoList.clear();
    }

}
