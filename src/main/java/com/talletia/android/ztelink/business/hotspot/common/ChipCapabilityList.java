/*
 * Holds capability entries per chip and looks one up by chip index, throwing when none matches;
 * getChipCapabilityList exposes the live list.
 */
package com.talletia.android.ztelink.business.hotspot.common;

import com.talletia.android.ztelink.business.BusinessHelp;
import com.talletia.ztelink.bean.hotspot.ChipCapability;

import java.util.ArrayList;
import java.util.List;

public class ChipCapabilityList extends BusinessHelp
{
    List<ChipCapability> chipCapabilityList = new ArrayList<ChipCapability>();

    public ChipCapabilityList()
    {
    }

    /**
     * A null list keeps the empty default, so lookups and clone never iterate over null.
     */
    public ChipCapabilityList(List<ChipCapability> chipCapabilityList)
    {
        if (chipCapabilityList != null)
        {
            this.chipCapabilityList = chipCapabilityList;
        }
    }

    public List<ChipCapability> getChipCapabilityList()
    {
        return chipCapabilityList;
    }

    public ChipCapability findChipCapabilityByChipIndex(int chipIndex) throws Exception
    {
        // The probe fills the first two arguments with DefaultMaxStationNumber and 1; an entry is
        // returned only if ChipCapability.equals accepts it against this probe, and the first such
        // entry wins.
        ChipCapability target = new ChipCapability(ChipCapability.DefaultMaxStationNumber, 1, chipIndex);
        for (ChipCapability chipCapability : chipCapabilityList)
        {
            if (chipCapability.equals(target))
            {
                return chipCapability;
            }
        }
        throw new Exception("chipIndex is inValid in findChipCapabilityByChipIndex");
    }

	@Override
	public Object clone()
	{
        List<ChipCapability> list = new ArrayList<ChipCapability>();
        for (int i = 0; i < chipCapabilityList.size(); i++)
        {
            list.add((ChipCapability) chipCapabilityList.get(i).clone());
        }
		return new ChipCapabilityList(list);
	}
	

	public void clear()
	{
		chipCapabilityList.clear();
	}

}
