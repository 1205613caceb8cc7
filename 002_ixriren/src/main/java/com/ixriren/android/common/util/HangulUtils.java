package com.ixriren.android.common.util;

/**
 * Hangul helpers.
 */
public class HangulUtils {
	private static final String INITIAL_SOUNDS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

	/**
	 * The initial consonant of a Hangul syllable ("김" gives "ㄱ"); other text is returned as given.
	 */
	public static String getHangulInitialSound(String oneChar) {
		if (oneChar == null || oneChar.length() == 0) return oneChar;
		char c = oneChar.charAt(0);
		if (c < 0xAC00 || c > 0xD7A3) return oneChar;
		return String.valueOf(INITIAL_SOUNDS.charAt((c - 0xAC00) / (21 * 28)));
	}
}
