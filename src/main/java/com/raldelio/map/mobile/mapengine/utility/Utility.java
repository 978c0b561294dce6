/*
 * A single ASCII-only test; Character.isLetterOrDigit would also accept Chinese characters, which
 * this rejects.
 */
package com.raldelio.map.mobile.mapengine.utility;

public class Utility {
	/**
	 * True for ASCII letters and digits only, so a run such as "A1" stays one word while each
	 * Chinese character stands alone.
	 */
	public static boolean isCharacterLetterOrDigit(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
	}
}
