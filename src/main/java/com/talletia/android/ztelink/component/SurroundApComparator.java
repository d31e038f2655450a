/*
 * Orders scanned Wi-Fi access points for display. The network currently connected or connecting
 * comes first, networks found in the saved list come next, and the rest follow, with each group
 * sorted by SSID. Names are compared character by character in lower case. When both characters
 * are above 0x80 they are compared by their pinyin reading from pinyin4j, otherwise by a type rank
 * and then by code value.
 */
package com.talletia.android.ztelink.component;

import android.util.Log;

import com.talletia.ztelink.bean.internetwifi.InternetWifiConnectStatus;
import com.talletia.ztelink.bean.internetwifi.InternetWifiConnectionInfo;
import com.talletia.ztelink.bean.internetwifi.InternetWifiInfo;

import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class SurroundApComparator implements Comparator<InternetWifiInfo> {
    /**
     * An SSID in this list marks a network as saved, matched by exact SSID equality.
     */
    private List<InternetWifiInfo> savedlist;
    private InternetWifiConnectionInfo info;

    public SurroundApComparator(List<InternetWifiInfo> savedlist, InternetWifiConnectionInfo connectionInfo) {
        super();
        this.savedlist = savedlist;
        this.info = connectionInfo;
    }

    @Override
    public int compare(InternetWifiInfo lhs, InternetWifiInfo rhs) {
        // The connected SSID takes priority only while the status is connecting or connect. If
        // both sides carry that SSID, the order falls through to compareSaved.
        if ((info.getConnectedStatus() == InternetWifiConnectStatus.connecting)
                || (info.getConnectedStatus() == InternetWifiConnectStatus.connect)) {
            if (lhs.getSsid().equals(info.getConnectedSsid()) && !rhs.getSsid().equals(info.getConnectedSsid())) {
                return -1;
            } else if (rhs.getSsid().equals(info.getConnectedSsid()) && !lhs.getSsid().equals(info.getConnectedSsid())) {
                return 1;
            }
        }
        return compareSaved(lhs, rhs);
    }

    private int compareSaved(InternetWifiInfo lhs, InternetWifiInfo rhs) {
        boolean isLhsSaved = isSaved(lhs);
        boolean isRhsSaved = isSaved(rhs);
        if (isLhsSaved == isRhsSaved) {
            return compareName(lhs.getSsid(), rhs.getSsid());
        } else {
            // A saved network sorts before an unsaved one regardless of name.
            return isLhsSaved ? -1 : 1;
        }
    }

    /**
     * The scan is linear, so each comparison walks the saved list once per side.
     */
    private boolean isSaved(InternetWifiInfo info) {
        for (InternetWifiInfo ai : savedlist) {
            if (info.getSsid().equals(ai.getSsid())) {
                return true;
            }
        }
        return false;
    }

    private int compareName(String lhs, String rhs) {
        int comparedLen;
        int lhsLen = lhs.length();
        int rhsLen = rhs.length();
        for (comparedLen = 0; (comparedLen < lhsLen) && (comparedLen < rhsLen); ++comparedLen) {
            // Both names are lower-cased, so "Home" and "home" compare equal. A tie on the shared
            // prefix is broken by length with the shorter first, so "ab" comes before "abc".
            char lhsc = lhs.toLowerCase().charAt(comparedLen);
            char rhsc = rhs.toLowerCase().charAt(comparedLen);
            int diff = 0;
            // Pinyin is used only when both characters exceed 0x80. A mixed pair goes through
            // compareChar, where the type rank decides.
            if (lhsc > 0x80 && rhsc > 0x80) {
                diff = compareCHN(lhsc, rhsc);
            } else {
                diff = compareChar(lhsc, rhsc);
            }
            if (diff != 0) {
                return diff;
            }
        }
        return lhsLen - rhsLen;
    }

    private int compareCHN(char lhs, char rhs) {
        // Pinyin readings go through compareChar too, so a tone digit ranks below letters. "ma1"
        // against "man2" differs at '1' versus 'n', giving digit rank 1 minus letter rank 3 = -2,
        // so ma sorts before man.
        String lhspinyin = getPinYinForChar(lhs);
        String rhspinyin = getPinYinForChar(rhs);
        int comparedLen;
        int lhsLen = lhspinyin.length();
        int rhsLen = rhspinyin.length();
        for (comparedLen = 0; (comparedLen < lhsLen) && (comparedLen < rhsLen); ++comparedLen) {
            char lhsc = lhspinyin.charAt(comparedLen);
            char rhsc = rhspinyin.charAt(comparedLen);
            int diff = compareChar(lhsc, rhsc);
            if (diff != 0) {
                return diff;
            }
        }
        return lhsLen - rhsLen;
    }

    private String getPinYinForChar(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            // For characters with several readings only the first is used. When the lookup returns
            // null or throws, the character itself is returned as a one-character string.
            String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (py != null) {
                return py[0];
            }
        } catch (Exception E) {
            Log.e("getPinYin", "error");
        }
        return new String(new char[] { c });
    }

    private int compareChar(char lhs, char rhs) {
        int lhsCharType = getCharType(lhs);
        int rhsCharType = getCharType(rhs);
        if (lhsCharType != rhsCharType) {
            return lhsCharType - rhsCharType;
        } else {
            // On the same rank the result is the plain UTF-16 code difference, so 'a' against 'c'
            // gives -2.
            return lhs - rhs;
        }
    }

    /**
     * Ranks are other symbols 0, digits 1, characters above 0x80 2, and ASCII letters 3. So "a1"
     * sorts before "ab" because '1' ranks below 'b'. 0x80 itself ranks 0 because the test is
     * strict.
     */
    private int getCharType(char c) {
        if ((c >= '0') && (c <= '9')) { // num
            return 1;
        } else if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))) { // char
            return 3;
        } else if (c > 0x80) { // CHN
            return 2;
        }
        return 0;
    }
}
