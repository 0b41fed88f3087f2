// Stand-in for the Swing helper utilities: labels whose mnemonic is marked with '&' ("&Name" shows "Name" with N underlined).
package com.ralnoro.swing.visuals.util;

public class Util {
	/** The position of the mnemonic in the label without its marker, or -1. "&&" is a literal '&'. */
	public static int getDisplayedMnemonicIndex(String s) {
		if (s == null)
			return -1;
		int skipped = 0;
		for (int i = 0; i < s.length() - 1; i++)
			if (s.charAt(i) == '&') {
				if (s.charAt(i + 1) != '&')
					return i - skipped;
				i++;
				skipped++;
			}
		return -1;
	}

	/** The mnemonic character, as a key code (upper case), or 0. */
	public static int getDisplayedMnemonic(String s) {
		int i = getDisplayedMnemonicIndex(s);
		return i < 0 ? 0 : Character.toUpperCase(getLabelWithoutMnemonic(s).charAt(i));
	}

	public static String getLabelWithoutMnemonic(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&' && i + 1 < s.length()) {
				sb.append(s.charAt(++i) == '&' ? '&' : s.charAt(i));
			} else
				sb.append(c);
		}
		return sb.toString();
	}
}
