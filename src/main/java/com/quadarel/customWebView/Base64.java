package com.quadarel.customWebView;

//Base64 변환
public class Base64 {

	/**
	 * Encodes data as Base64; with lineBreaks the text is cut into 76-character lines (MIME).
	 */
	public static String encodeToString(byte[] data, boolean lineBreaks) {
		if (lineBreaks) {
			return java.util.Base64.getMimeEncoder().encodeToString(data);
		}
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
