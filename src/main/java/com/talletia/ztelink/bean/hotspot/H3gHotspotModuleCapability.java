package com.talletia.ztelink.bean.hotspot;

import com.talletia.ztelink.bean.BeanBase;

/**
 * Hotspot capability on 3GModule.
 */
public class H3gHotspotModuleCapability extends BeanBase {

    /** chip count. */
    private int chipCount;

    /** if support mac filtering blacklist or not. */
    private boolean isSupportBlackList;

    /** Constructor. */
    public H3gHotspotModuleCapability() {
        // Defaults are chipCount 0 and black list supported (true).
        clear();
    }

    /**
     * Instantiates a new H 3 g hotspot module capability.
     *
     * @param chipCount chipCount
     * @param isSupportBlackList is support blacklist
     */
    public H3gHotspotModuleCapability(int chipCount, boolean isSupportBlackList) {
        // This constructor does not call clear(); both values come only from the arguments.
        this.chipCount = chipCount;
        this.isSupportBlackList = isSupportBlackList;
    }

    /**
     * Gets chip count.
     *
     * @return chip count
     */
    public int getChipCount() {
        return chipCount;
    }

    /**
     * Is support black list boolean.
     *
     * @return support black list
     */
    public boolean isSupportBlackList() {
        return isSupportBlackList;
    }

    /**
     * Clear.
     */
    public void clear() {
        chipCount = 0;
        // After a reset, black list support is reported as true, not false.
        isSupportBlackList = true;
    }

    @Override
    public String toString() {
        return "H3gHotspotModuleCapability{" +
                "chipCount=" + chipCount +
                ", isSupportBlackList=" + isSupportBlackList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        H3gHotspotModuleCapability that = (H3gHotspotModuleCapability) o;

        if (chipCount != that.chipCount) {
            return false;
        }
        return isSupportBlackList == that.isSupportBlackList;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal instances produce equal hash codes.
        int result = chipCount;
        result = 31 * result + (isSupportBlackList ? 1 : 0);
        return result;
    }
}
