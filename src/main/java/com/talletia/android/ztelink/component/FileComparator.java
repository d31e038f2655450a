/*
 * Orders SD-card file entries. Entries with different attributes are split with documents first,
 * and entries of the same kind are ordered by name, size or modification time as chosen by the
 * constructor argument. Name order goes character by character, ranking symbols, digits, Chinese
 * characters and letters in that order. Two Chinese characters are compared by their pinyin via
 * pinyin4j.
 */
package com.talletia.android.ztelink.component;

import android.util.Log;

import com.talletia.ztelink.bean.sdcard.SdCardFileInfo;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class FileComparator implements Comparator<SdCardFileInfo> {
	/**
	 * One of the Order_ constants; any other value falls back to name order.
	 */
	int which;
	public static final int Order_Name = 0;
	public static final int Order_Size = 1;
	public static final int Order_Time = 2;

	public FileComparator(int which) {
		this.which = which;
	}

	@Override
	public int compare(SdCardFileInfo f1, SdCardFileInfo f2) {
		int ret = 0;
		// The document check applies only when attributes differ. If f1 is a document it comes
		// first; otherwise f1 is placed after f2.
		if (f1.getAttribute().equals(f2.getAttribute())) {
			switch (which) {
			case Order_Name: {
				String name1 = f1.getFileName();
				String name2 = f2.getFileName();
				// Lowercasing first makes name order ignore letter case.
				ret = compareName(name1.toLowerCase(), name2.toLowerCase());
				break;
			}
			case Order_Size: {
				ret = compareSize(f1.getSize(), f2.getSize());
				break;
			}
			case Order_Time: {
				ret = compareTime(f1.getLastUpdateTime(), f2.getLastUpdateTime());
				break;
			}
			default: {
				String name1 = f1.getFileName();
				String name2 = f2.getFileName();
				ret = compareName(name1.toLowerCase(), name2.toLowerCase());
			}
			}
		} else {
			if (f1.isDocument()) {
				ret = -1;
			} else {
				ret = 1;
			}
		}
		return ret;
	}

	private int compareName(String name1, String name2) {
		int len1 = name1.length();
		int len2 = name2.length();
		// These two lines reduce to min(len1, len2), since a length is never negative.
		int min = 0 > len1 ? 0 : len1;
		min = min > len2 ? len2 : min;

		for (int i = 0; i < min; i++) {
			int ret = 0;
			char c1 = name1.charAt(i);
			char c2 = name2.charAt(i);
			// Pinyin is used only when both characters lie above 128. A mixed pair falls to
			// compareChar, where the type rank decides.
			if (c1 > 128 && c2 > 128) {
				ret = compareCHN(c1, c2);
			} else {
				ret = compareChar(c1, c2);
			}
			if (ret != 0) {
				return ret;
			}
		}
		// With an equal common prefix the shorter name sorts first: "ab" against "abc" returns 2 -
		// 3 = -1.
		return len1 - len2;
	}

	// 按照汉语拼音比较字符
	private int compareCHN(char c1, char c2) {
		String s1 = getPinYinForChar(c1);
		String s2 = getPinYinForChar(c2);

		int len1 = s1.length();
		int len2 = s2.length();
		int min = 0 > len1 ? 0 : len1;
		min = min > len2 ? len2 : min;

		for (int i = 0; i < min; i++) {
			int ret = 0;
			char c_1 = s1.charAt(i);
			char c_2 = s2.charAt(i);
			ret = compareChar(c_1, c_2);
			if (ret != 0) {
				return ret;
			}
		}
		return len1 - len2;
	}

	private String getPinYinForChar(char c) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String[] s = null;
		try {
			s = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (s != null) {
				// For a character with several readings only the first is used. The output is
				// lowercase with a tone digit and ü written as v, so the tone digit breaks ties
				// between equal syllables.
				return s[0];
			}
		} catch (Exception e) {
			Log.e("getPinYin", "error");
		}
		// Falls back to the character itself when pinyin4j returns null, as it does for
		// non-Chinese characters, or when the call throws.
		char[] cc = { c };
		return new String(cc);
	}

	private int compareChar(char c1, char c2) {
		int type1 = getCharType(c1);
		int type2 = getCharType(c2);
		if (type1 != type2) {
			// Characters of different types rank by type code: '5' (type 1) against 'a' (type 3)
			// returns -2, so digits sort before letters.
			return type1 - type2;
		} else {
			return c1 - c2;
		}
	}

	private int compareSize(long size1, long size2) {
		if (size1 > size2) {
			return 1;
		} else if (size1 < size2) {
			return -1;
		} else {
			return 0;
		}
	}

	private int compareTime(long time1, long time2) {
		if (time1 > time2) {
			return 1;
		} else if (time1 < time2) {
			return -1;
		} else {
			return 0;
		}
	}

	// 0 符号 1 数字 2 中文 3 字符
	private int getCharType(char c) {
		if (c >= '0' && c <= '9')
			return 1;
		if ((c >= 'a' && c <= 'z') || ((c >= 'A' && c <= 'Z')))
			return 3;
		if (c > 128)
			return 2;
		return 0;
	}

}
