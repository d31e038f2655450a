/*
 * Maps the stored language setting, an index into a fixed locale table, to a Locale and applies it
 * to a Context. The resulting context is then passed to SysApplication.refreshInstance. When the
 * setting is not a number, the index falls back to the best match for the default locale: Taiwan
 * and Macau map to traditional Chinese, and anything else unmatched maps to English. checkLanguage
 * with an explicit index saves that index before applying it. getSupportLanguagesName lists
 * display names in the same order as the locale table.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.component.SysApplication;

import java.util.Locale;

public class LanguageUtil {
	/**
	 * These constants index LOCALES, which has 14 entries; the last four (French, Greek, Spanish,
	 * Italian) have no named constant.
	 */
	public static final int ENGLISH_INDEX = 0;
	public static final int CHINESE_SIMPLE_INDEX = 1;
	public static final int CHINESE_TRANDITIONAL_INDEX = 2;
	public static final int SWEDEN_INDEX = 3;
	public static final int DANISH_INDEX = 4;
	public static final int FINNISH_INDEX = 5;
	public static final int NORWEGIAN_INDEX = 6;
	public static final int RUSSIAN_INDEX = 7;
	public static final int KOREAN_INDEX = 8;
	public static final int GERMAN_INDEX = 9;

	// 该顺序和getSupportLanguagesName()中的语言名称顺序保持一致
	private static final Locale[] LOCALES = { Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, new Locale("zh", "HK"),
			new Locale("sv"), new Locale("da"), new Locale("fi"), new Locale("nb"), new Locale("ru"),
			new Locale("ko"), new Locale("de"), new Locale("fr"), new Locale("el"), new Locale("es", "ES"),
			new Locale("it") };

	private static Context setLanguage(int index, Context content) {
		// index must lie between 0 and 13.
		Locale locale = LOCALES[index];
		// This also changes the JVM-wide default locale, which getDefaultLanguageIndex reads on
		// later calls.
		Locale.setDefault(locale);

		Resources resources = content.getResources();
		Configuration config = new Configuration(resources.getConfiguration());

		// From API 17 a new configured Context is returned and the passed one is left unchanged;
		// before that the shared Resources are updated in place and the same Context is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			config.setLocale(locale);
			content = content.createConfigurationContext(config);
		} else {
			DisplayMetrics dm = resources.getDisplayMetrics();
			config.locale = locale;
			resources.updateConfiguration(config, dm);
		}

		SysApplication.refreshInstance(content);
		return content;
	}

	public static String[] getSupportLanguagesName() {
		Resources resources = SysApplication.getInstance().getResources();
		String[] languages = { resources.getString(R.string.english), resources.getString(R.string.chinese),
				resources.getString(R.string.chinesetraditional), resources.getString(R.string.swedish),
				resources.getString(R.string.danish), resources.getString(R.string.finnish),
				resources.getString(R.string.norwegian_bokmal), resources.getString(R.string.russian),
				resources.getString(R.string.korean), resources.getString(R.string.german),
				resources.getString(R.string.french), resources.getString(R.string.greek),
				resources.getString(R.string.spanish), resources.getString(R.string.italian) };
		return languages;
	}

	/**
	 * @param languageSetting
	 *            从配置文件中读取到的语言设置值
	 * @return 当前语言设置值转换成int返回
	 */
	public static int getLanguageIndex(String languageSetting) {
		// Example: "3" gives 3 (Swedish), while null or "abc" gives the default locale's index;
		// any parsed number is returned as is.
		int defaultLanguageIndex = ENGLISH_INDEX;
		try {
			defaultLanguageIndex = Integer.parseInt(languageSetting);
		} catch (Exception e) {
			defaultLanguageIndex = getDefaultLanguageIndex();
			e.printStackTrace();
		}
		return defaultLanguageIndex;
	}

	public static Context checkLanguage(Context content) {
		return setLanguage(getLanguageIndex(ApplicationConfiguration.get_languageSetting()), content);
	}

	public static Context checkLanguage(int which, Context content) {
		if (which >= LOCALES.length || which < 0) {
			// An out-of-range index returns null without saving or changing the locale.
			return null;
		}
		// The index is saved before it is applied, so a later checkLanguage(Context) restores the
		// same choice.
		ApplicationConfiguration.set_languageSetting(content, "" + which);
		return setLanguage(which, content);
	}

	public static int getDefaultLanguageIndex() {
		Locale defaultLocale = Locale.getDefault();
		LogUtils.v("LanguageUtil", "defaultLocale:" + defaultLocale.getLanguage() + " " + defaultLocale.getCountry());
		for (int i = 0; i < LOCALES.length; i++) {
			Locale local = LOCALES[i];
			// Table entries without a country match on language alone; entries with a country need
			// both to match. Example: zh_CN gives 1, while zh_TW and es_MX match nothing in this
			// loop.
			if (local.getLanguage().equalsIgnoreCase(defaultLocale.getLanguage())) {
				if (local.getCountry().isEmpty()
						|| (local.getCountry().equalsIgnoreCase(defaultLocale.getCountry()))) {
					return i;
				}
			}
		}
		return getIndexIfSupportTaiWan();
	}

	private static int getIndexIfSupportTaiWan() {
		Locale defaultLocale = Locale.getDefault();
		// Locale.TAIWAN is zh_TW, so Taiwan maps to the zh_HK entry.
		if (Locale.TAIWAN.getLanguage().equalsIgnoreCase(defaultLocale.getLanguage())) {
			if (Locale.TAIWAN.getCountry().equalsIgnoreCase(defaultLocale.getCountry())) {
				return CHINESE_TRANDITIONAL_INDEX;
			}
		}
		return getIndexIfSupportMocao();
	}

	private static int getIndexIfSupportMocao() {
		Locale defaultLocale = Locale.getDefault();
		if ("zh".equalsIgnoreCase(defaultLocale.getLanguage())) {
			// The country check ignores case, so zh_MO also maps to traditional Chinese.
			if ("mo".equalsIgnoreCase(defaultLocale.getCountry())) {
				return CHINESE_TRANDITIONAL_INDEX;
			}
		}
		return ENGLISH_INDEX;
	}

	public static boolean isGiveLanguage(String language) {
		String languageIntStr = ApplicationConfiguration.get_languageSetting();
		int languageInt = getLanguageIndex(languageIntStr);
		Locale locale = LOCALES[languageInt];
		System.out.println(locale.getDisplayLanguage());
		// Only language codes are compared, so "zh" matches both Chinese entries.
		return language.equals(locale.getLanguage());
	}
}
