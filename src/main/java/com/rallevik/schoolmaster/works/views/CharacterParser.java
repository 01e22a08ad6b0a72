/*
 * One shared instance holds a pinyin4j format set to lowercase without tones. getSelling replaces
 * each character pinyin4j knows with its first reading and keeps every other character unchanged.
 */
package com.rallevik.schoolmaster.works.views;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin, for sorting names by letter.
 */
public class CharacterParser {

	private static final CharacterParser instance = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/** The pinyin of each Chinese character (its first reading); other characters stay. */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// A null argument throws here, and an empty one returns an empty string.
		for (char c : chs.toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				readings = null;
			}
			// pinyin4j returns null for characters without a reading, such as Latin letters or
			// digits, so they pass through: "李a" gives "lia".
			buffer.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]);
		}
		return buffer.toString();
	}
}
