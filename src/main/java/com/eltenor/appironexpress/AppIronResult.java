/*
 * Parses one result string into a code and the fields that go with it: a zero code yields a device
 * id and an optional token, and any other code yields an optional payload. Fields that are not
 * filled stay null. decode is a standalone XOR helper that the parsing does not use.
 */
package com.eltenor.appironexpress;

public class AppIronResult {
    // 성공시--------------------------------------------------------------------------
    //       ResultCode(4자리) | DeviceID (16자) | SignToken
    // 성공시--------------------------------------------------------------------------

    // 실패시--------------------------------------------------------------------------
    //       ResultCode(4자리) | Payload
    // 실패시--------------------------------------------------------------------------

    private final int resultCode;

    private String deviceId = null;
    private String token = null;
    private String payload = null;

    public AppIronResult(String result) {
        // The first four characters must parse as an int, else NumberFormatException; a string
        // shorter than four characters throws StringIndexOutOfBoundsException.
        resultCode = Integer.parseInt(result.substring(0, 4));
        if (resultCode == 0) {
            // Success needs at least 20 characters; e.g. "0000" plus 16 id characters plus "abc"
            // gives those 16 as deviceId and "abc" as token, while exactly 20 characters leaves
            // token null.
            deviceId = result.substring(4, 20);
            if(result.length() > 20) {
                token = result.substring(20);
            }
        } else {
            // E.g. "0012err" gives resultCode 12 and payload "err", while "0012" alone leaves
            // payload null.
            if(result.length() > 4) {
                payload = result.substring(4);
            }
        }
    }

    public int getResultCode() {return resultCode;}
    public String getPayload() {return payload;}
    public String getDeviceId() {return deviceId;}
    public String getToken() {return token;}

    // XOR-decodes a string, alternating two keys from the end towards the start
    public static String decode(Object encoded) {
        String s = (String) encoded;
        int length = s.length();
        char[] chars = new char[length];
        // Keys alternate from the end: the last index uses 0x2a, the one before it 0x31, and so
        // on; for length 3, indices 2, 1 and 0 get 0x2a, 0x31 and 0x2a.
        int i = length - 1;
        while (i >= 0) {
            char charAt = s.charAt(i);
            int prev = i - 1;
            chars[i] = (char) (charAt ^ 0x2a);
            if (prev < 0) {
                break;
            }
            i -= 2;
            chars[prev] = (char) (s.charAt(prev) ^ 0x31);
        }
        return new String(chars);
    }
}
