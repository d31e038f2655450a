/*
 * Holds per-chip advanced settings and finds one by chip index, throwing with the index in the
 * message when none matches.
 */
package com.talletia.android.ztelink.business.hotspot.common;

import com.talletia.android.ztelink.business.BusinessHelp;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;

import java.util.ArrayList;
import java.util.List;

public class ChipAdvancedInfoList extends BusinessHelp
{
    List<ChipAdvancedInfo> chipAdvancedInfoList = new ArrayList<ChipAdvancedInfo>();

    public ChipAdvancedInfoList()
    {
        clear();
    }

    /**
     * clear empties the default list before it is replaced; the given list itself is then kept as
     * the same reference, not copied.
     */
    public ChipAdvancedInfoList(List<ChipAdvancedInfo> chipAdvancedInfoList)
    {
        clear();
        this.chipAdvancedInfoList = chipAdvancedInfoList;
    }

    public ChipAdvancedInfo findChipAdvancedInfoByChip(int chipIndex) throws Exception
    {
        // The probe carries only the chip index; a match depends on ChipAdvancedInfo.equals
        // against it, and the first match is returned.
        ChipAdvancedInfo chipAdvancedInfo = new ChipAdvancedInfo(chipIndex);
        for (ChipAdvancedInfo tempClassInfo : chipAdvancedInfoList)
        {
            if (tempClassInfo.equals(chipAdvancedInfo))
            {
                return tempClassInfo;
            }
        }
        throw new Exception(
                "chipIndex is invalid in findChipAdvancedInfoByChip, chipIndex is:"
                        + chipIndex);
    }

    public void clear()
    {
        chipAdvancedInfoList.clear();
    }

    @Override
    public Object clone()
    {
        List<ChipAdvancedInfo> list = new ArrayList<ChipAdvancedInfo>();
        for (int i = 0; i < chipAdvancedInfoList.size(); i++)
        {
            list.add((ChipAdvancedInfo)chipAdvancedInfoList.get(i).clone());
        }
        return new ChipAdvancedInfoList(list);
    }

}
