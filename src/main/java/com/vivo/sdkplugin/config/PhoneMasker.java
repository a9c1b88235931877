/*
 * Masks a contact string for display and picks a pattern by kind: emails, numeric strings of seven
 * or more digits, and everything else, with decoded strings spliced in as the masked middles.
 */
package com.vivo.sdkplugin.config;

import android.text.TextUtils;

import com.vivo.sdkplugin.config.validation.Validator;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class PhoneMasker {

    public static String maskPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        if (Validator.isEmail(phoneNumber)) {
            String[] array = phoneNumber.split(StringDecryptor.decrypt2(new byte[]{}, 25));
            int length = array[0].length();
            if (length > 3) {
                // Keeps up to four leading characters but always hides at least three: a length of
                // 8 keeps 4 and a length of 5 keeps 2; the last character stays.
                int subLength = length - 3 > 4 ? 4 : length - 3;
                phoneNumber = array[0].substring(0, subLength) + StringDecoder.decode(new byte[]{}, 64)
                        + array[0].substring(array[0].length() - 1)
                        + StringDecryptor.decrypt2(new byte[]{}, 141) + array[1];
            }
        } else if (Validator.isNumeric(phoneNumber) && phoneNumber.length() >= 7) {
            // For 13812345678 this keeps 138, then the mask, then 5678; a seven-digit input keeps
            // nothing after the mask.
            phoneNumber = phoneNumber.substring(0, 3) + StringDecoder.decode(new byte[]{}, 194)
                    + phoneNumber.substring(7);
        } else {
            int length = phoneNumber.length();
            if (length > 3) {
                int subLength = length - 3 > 4 ? 4 : length - 3;
                phoneNumber = phoneNumber.substring(0, subLength) + StringDecoder.decode(new byte[]{}, 10)
                        + phoneNumber.substring(phoneNumber.length() - 1);
            } else if (length == 3) {
                phoneNumber = phoneNumber.substring(0, 1) + StringDecryptor.decrypt2(new byte[]{}, 251)
                        + phoneNumber.substring(phoneNumber.length() - 1);
            } else if (length == 2) {
                // A length of 2 keeps only the first character; a single character is returned
                // unchanged.
                phoneNumber = phoneNumber.substring(0, 1) + StringDecryptor.decrypt2(new byte[]{}, 7);
            }
        }
        return phoneNumber;
    }
}
