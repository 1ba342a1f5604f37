/*
 * Checked exception that carries a numeric error code and a message, both kept as fields and also
 * joined into the exception's own message with decoded separator text. decode is a static helper
 * that XORs each character with one of two keys.
 */
package com.eltenor.appironexpress;

public class AppIronException extends Exception {
    private final String errorMessage;
    private final int errorCode;

    public AppIronException(int errorCode, String errorMessage) {
        super(decode("") + errorCode + decode("") + errorMessage);
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    // XOR-decodes a string, alternating two keys from the end towards the start
    public static String decode(Object encoded) {
        // A non-String argument fails here with ClassCastException; null passes the cast and fails
        // on length() with NullPointerException.
        String s = (String) encoded;
        int length = s.length();
        char[] chars = new char[length];
        // Walking down from the last index, that index uses 0x50 and the one before it uses 6; for
        // length 4, indices 3 and 1 get 0x50 and 2 and 0 get 6, while for length 3 index 0 gets
        // 0x50 and the loop ends at the break.
        int i = length - 1;
        while (i >= 0) {
            char charAt = s.charAt(i);
            int prev = i - 1;
            chars[i] = (char) (charAt ^ 0x50);
            if (prev < 0) {
                break;
            }
            i -= 2;
            chars[prev] = (char) (s.charAt(prev) ^ 6);
        }
        return new String(chars);
    }
}
