/*
 * Converts hex digits to values, a byte to two hex characters, and a zero-terminated byte buffer
 * to a UTF-8 string.
 */
package com.zennenor.android.redx.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ByteUtil {
    private static final String TAG = ByteUtil.class.getSimpleName();

    public static int hexValue(char c) {
        // Digits map directly; any other char is counted from 'A' as an uppercase letter, so 'C'
        // gives 12.
        if ((c >= '0') && (c <= '9')) return (c - '0')& 0xff;
        else return ((c - 'A') + 10)& 0xff;
    }

    public static String toHex(byte b) {
        // A negative byte prints in its unsigned form, so -1 gives "FF".
        return String.format("%02X", b);
    }

    public static String bytesToString(byte[] bytes) {
        String strTmp = null;
        try {
            final int len = bytes.length;
            int lastIdx = 0;
            // lastIdx stops at the first zero byte, or at len if there is none, so
            // {0x41,0x42,0,0x43} decodes as "AB".
            for ( ; lastIdx < len; lastIdx++) {
                if (bytes[lastIdx] == 0) {
                    break;
                }
            }

            byte[] zeroCutBytes = null;
            if (lastIdx == 0) {
                strTmp = "";
            }
            else {
                zeroCutBytes = Arrays.copyOf(bytes, lastIdx);
                strTmp = new String(zeroCutBytes, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            strTmp = new String(bytes);
        } catch (NullPointerException e) {
            e.printStackTrace();
            strTmp = new String();
        }

        return strTmp;
    }
}
