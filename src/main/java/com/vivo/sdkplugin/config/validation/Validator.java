/*
 * Static checks of strings against regular expressions. isEmail first requires a marker substring
 * and only then runs its full-match pattern. isNumeric matches directly.
 */
package com.vivo.sdkplugin.config.validation;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class Validator {

    public static boolean isEmail(String str) {

        // Empty input, or input lacking the required substring, returns false before any pattern
        // is compiled.
        if (TextUtils.isEmpty(str) || !str.contains(ByteStringDecoder.decode(new byte[] {}, 90))) {
            return false;
        } else {
            String regex = ByteStringDecoder.decode(new byte[] {}, 163);
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(str);
            // matches requires the whole string to fit the pattern, not just a part of it.
            return m.matches();
        }
    }

    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile(StringDecryptor.decrypt2(new byte[] {}, 255));
        // str must be non-null, since Pattern.matcher throws NullPointerException on null.
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}
