/*
 * Holds SD card total and free sizes, which are set only through a constructor, and derives a
 * free-space percentage from them; equality and hashing cover both sizes.
 */
package com.talletia.ztelink.bean.sdcard;

public class SdCardCapacity
{
    /**
     * SD卡总容量
     */
    private long _sdCardTotalSize = 0;

    /**
     * SD卡剩余容量
     */
    private long _sdCardFreeSize = 0;

    public SdCardCapacity() { }

    public SdCardCapacity(long sdCardTotalSize, long sdCardFreeSize)
    {
        _sdCardTotalSize = sdCardTotalSize;
        _sdCardFreeSize = sdCardFreeSize;
    }

    public long getSdCardTotalSize()
    {
        return _sdCardTotalSize;
    }

    public long getSdCardFreeSize()
    {
        return _sdCardFreeSize;
    }

    /**
     * SD卡剩下容量百分比
     *
     * @return 剩下容量百分比，如45
     */
    public int getLeftPercent()
    {
        // Guards the division below. A zero total, as left by the no-argument constructor, yields
        // 0 instead of an ArithmeticException.
        if (_sdCardTotalSize == 0)
        {
            return 0;
        }
        // Multiplies before dividing so that integer division keeps the percentage, truncating the
        // rest: free 450 of total 1000 gives 45000 / 1000 = 45.
        return (int) (_sdCardFreeSize * 100 / _sdCardTotalSize);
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

        SdCardCapacity that = (SdCardCapacity) o;

        if (_sdCardTotalSize != that._sdCardTotalSize)
        {
            return false;
        }
        return _sdCardFreeSize == that._sdCardFreeSize;
    }

    @Override
    public int hashCode()
    {
        // Folds each long into an int by XORing its high and low 32 bits, as Long.hashCode does,
        // then combines the two with 31.
        int result = (int) (_sdCardTotalSize ^ (_sdCardTotalSize >>> 32));
        result = 31 * result + (int) (_sdCardFreeSize ^ (_sdCardFreeSize >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        return "SdCardCapacity{" +
                "_sdCardTotalSize=" + _sdCardTotalSize +
                ", _sdCardFreeSize=" + _sdCardFreeSize +
                '}';
    }
}
