/*
 * Stand-in for the EaseMob IM SDK's pinyin helper (a chat service, not rebuilt), over pinyin4j:
 * one token per character, its pinyin in capitals (or the character itself).
 */
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {

	public static class Token {
		public String source;
		public String target;
	}

	private static final HanziToPinyin instance = new HanziToPinyin();

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (char c : input.toCharArray()) {
			Token token = new Token();
			token.source = String.valueOf(c);
			String[] readings;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				readings = null;
			}
			token.target = readings == null || readings.length == 0 ? token.source : readings[0];
			tokens.add(token);
		}
		return tokens;
	}
}
