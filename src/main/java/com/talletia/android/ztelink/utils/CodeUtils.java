package com.talletia.android.ztelink.utils;

import com.talletia.ztelink.reserved.utils.StringUtils;

/**
 * Phonebook names as the device keeps them (UCS-2 hex, four upper-case hex digits per UTF-16
 * unit), and SMS length counting: GSM 7-bit text takes 160 septets in one part or 153 per part
 * of a long message (characters of the extension table take two), any other text is UCS-2 with
 * 70 or 67 characters.
 */
public class CodeUtils {
    private static final int MAX_PARTS = 5;

    public static String encode(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(String.format("%04X", (int) text.charAt(i)));
        }
        return builder.toString();
    }

    /** Text that is not such hex is returned unchanged. */
    public static String decode(String hex) {
        return StringUtils.decodeUcs2(hex);
    }

    /** {units used, units of a single part, units per part of a long message} */
    private static int[] measure(String text) {
        return StringUtils.measureSms(text);
    }

    /** Number of parts the text is sent in. */
    public static int getSmsCount(String text) {
        int[] m = measure(text);
        return m[0] <= m[1] ? 1 : (m[0] + m[2] - 1) / m[2];
    }

    /** Units still free in the current part. */
    public static int getSmsPuts(String text) {
        int[] m = measure(text);
        return m[0] <= m[1] ? m[1] - m[0] : getSmsCount(text) * m[2] - m[0];
    }

    /** Characters the text may hold in MAX_PARTS parts with its present encoding. */
    public static int getSmsMaxInput(String text) {
        int[] m = measure(text);
        return MAX_PARTS * m[2] - (m[0] - text.length());
    }
}
