package com.lorvelia.zxtyg.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin initials of Chinese text, used to find a city by its first letter.
 */
public class PinyinHelper {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	/** Characters with several readings, and below each the initial it has in city names. */
	private static final String PLACE_CHARS = "长重厦";
	private static final String PLACE_INITIALS = "ccx";

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * One lowercase initial per character: "北京" gives {"b", "j"}, "重庆" {"c", "q"}. A character without pinyin
	 * stands for itself in lower case ("B" gives {"b"}); an empty text gives {""}.
	 */
	public static String[] toInitials(String text) {
		if (text.length() == 0) {
			return new String[] { "" };
		}
		String[] initials = new String[text.length()];
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int place = PLACE_CHARS.indexOf(c);
			if (place >= 0) {
				initials[i] = PLACE_INITIALS.substring(place, place + 1);
				continue;
			}
			String[] readings = null;
			try {
				readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// not reached with the format above
			}
			if (readings != null && readings.length > 0) {
				initials[i] = readings[0].substring(0, 1);
			} else {
				initials[i] = String.valueOf(Character.toLowerCase(c));
			}
		}
		return initials;
	}
}
