/*
 * Checks the SMS length arithmetic in CodeUtils for plain GSM text and for text that forces UCS-2:
 * how many parts a text needs, how much room is left in the last part, and the input cap.
 */
package com.talletia.android.ztelink.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodeUtilsTest {
    @Test
    public void gsmTextUses160Or153SeptetsPerPartAndUcs2Uses70Or67() {
        assertEquals(1, CodeUtils.getSmsCount("a".repeat(160)));
        assertEquals(0, CodeUtils.getSmsPuts("a".repeat(160)));
        assertEquals(2, CodeUtils.getSmsCount("a".repeat(161)));
        // 161 septets need two parts of 153, so 306 - 161 = 145 remain free in the second part.
        assertEquals(2 * 153 - 161, CodeUtils.getSmsPuts("a".repeat(161)));
        // extension characters take two septets
        assertEquals(2, CodeUtils.getSmsCount("€".repeat(81)));
        assertEquals(5 * 153 - 1, CodeUtils.getSmsMaxInput("{"));

        assertEquals(1, CodeUtils.getSmsCount("中".repeat(70)));
        assertEquals(2, CodeUtils.getSmsCount("a".repeat(70) + "中"));
        assertEquals(2 * 67 - 71, CodeUtils.getSmsPuts("a".repeat(70) + "中"));
        assertEquals(5 * 67, CodeUtils.getSmsMaxInput("中"));
        assertEquals(6, CodeUtils.getSmsCount("中".repeat(5 * 67 + 1)));
    }
}
