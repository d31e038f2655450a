/*
 * Reads every pixel into an int array. blurPass runs along the rows into tmp, then along the
 * columns back into pix, and pix is written back to the bitmap. Both passes use the same method
 * with the length, line count, step and line step swapped.
 */
package com.talletia.android.ztelink.utils;

import android.graphics.Bitmap;

/**
 * Box blur: a horizontal then a vertical running average over (2 * radius + 1) pixels per
 * channel, edges clamped.
 */
public class FastBlur {
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // With canReuseInBitmap true the caller's bitmap is changed and must be mutable, or
        // setPixels throws IllegalStateException. Otherwise a mutable copy is blurred, and for a
        // radius below 1 that copy is returned unchanged.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Rows step 1 and start w apart. Columns step w and start 1 apart.
        blurPass(pix, tmp, w, h, radius, 1, w);
        blurPass(tmp, pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each line of `len` pixels (step `step`); lines start `lineStep` apart. */
    private static void blurPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            // Builds the window for pixel 0 from indices -r..r, clamped. With r = 2, pixel 0 is
            // counted three times and pixels 1 and 2 once each.
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel is its sum divided by div, truncated. >>> keeps alpha unsigned.
                out[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one pixel: drops i - r and adds i + r + 1, both clamped to the
                // line.
                int pOut = in[base + clamp(i - r, len) * step];
                int pIn = in[base + clamp(i + r + 1, len) * step];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
