/*
 * Turns integer codes into other integer codes and looks up message text for codes. Each parse
 * method puts a decoded string in front of the code's decimal digits and parses the joined text
 * back to an int. When that parse fails, it returns the input unchanged. The two message lookups
 * share one sparse array. The first lookup that finds the array empty fills it, and later lookups
 * read it by code.
 */
package com.vivo.mobilead.unified.base.codes;

import android.text.TextUtils;
import android.util.SparseArray;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class CodeMapper {

    /**
     * Code-to-message table. The getters take an empty table as the sign that initCodeMessages has
     * not run yet.
     */
    private static SparseArray<String> codeMessages = new SparseArray<>();

    /**
     * Integer.parseInt throws on joined text that has a non-digit character or falls outside the
     * int range. The empty catch then lets the original code come back. parseAdCode,
     * parseSlotCode, parseTypeCode and parseStatusCode take the same steps with other decoders or
     * keys.
     */
    public static int parseErrorCode(int code){
        int errCode = code;
        try {
            errCode = Integer.parseInt(StringDecoder.decrypt(
                    new byte[]{},
                    116) + code);
        }catch (Exception exception){
        }
        return errCode;
    }

    /**
     * Uses the same prefix-and-parse steps as parseErrorCode, here through StringDecryptor, so a
     * failed parse returns code as given.
     */
    public static int parseAdCode(int code){
        int adCode = code;
        try {
            adCode = Integer.parseInt(StringDecryptor.decrypt(
                    new byte[]{},
                    4) + code);
        }catch (Exception exception){
        }
        return adCode;
    }

    public static int parseSlotCode(int code){
        int slotCode = code;
        try {
            slotCode = Integer.parseInt(StringDecoder.decrypt(
                    new byte[]{},
                    175) + code);
        }catch (Exception exception){
        }
        return slotCode;
    }

    public static int parseTypeCode(int code){
        int typeCode = code;
        try {
            typeCode = Integer.parseInt(StringDecryptor.decrypt(
                    new byte[]{},
                    165) + code);
        }catch (Exception exception){
        }
        return typeCode;
    }

    /**
     * A code with no entry, or whose stored text is empty, gets a decoded fallback message from
     * here instead of null.
     */
    public static String getCodeMessage(int code) {
        if (codeMessages.size() == 0) {
            initCodeMessages();
        }
        String message = codeMessages.get(code);
        if (TextUtils.isEmpty(message)){
            message = StringDecryptor.decrypt(
                    new byte[]{},
                    110);
        }
        return message;
    }

    public static int parseStatusCode(int code){
        int statusCode = code;
        try {
            statusCode = Integer.parseInt(StringDecryptor.decrypt(
                    new byte[]{},
                    202) + code);
        }catch (Exception exception){
        }
        return statusCode;
    }

    /**
     * Does the same lookup as getCodeMessage, but falls back to the caller's defaultMessage as
     * passed, including null.
     */
    public static String getCodeMessageOrDefault(int code, String defaultMessage) {
        if (codeMessages.size() == 0) {
            initCodeMessages();
        }
        String message = codeMessages.get(code);
        if (TextUtils.isEmpty(message)){
            message = defaultMessage;
        }
        return message;
    }

    /**
     * Stores nine entries: codes 2, 4, 5, 20001 to 20003 and 20005 to 20007. Code 20004 has no
     * entry, so both getters give it their fallback. Each put adds an entry even if its text is
     * empty, so after one full run the size is nonzero and this is not called again.
     */
    private static void initCodeMessages() {
        codeMessages.put(2,
                StringDecoder.decrypt(
                        new byte[]{},
                        85));
        codeMessages.put(4,
                StringDecoder.decrypt(
                        new byte[]{},
                        186));
        codeMessages.put(5,
                StringDecoder.decrypt(
                        new byte[]{},
                        237));
        codeMessages.put(20001,
                StringDecryptor.decrypt(
                        new byte[]{},
                        251));
        codeMessages.put(20002,
                StringDecryptor.decrypt(
                        new byte[]{},
                        69));
        codeMessages.put(20003,
                StringDecryptor.decrypt(
                        new byte[]{},
                        24));
        codeMessages.put(20005,
                StringDecryptor.decrypt(
                        new byte[]{},
                        186));
        codeMessages.put(20006,
                StringDecoder.decrypt(
                        new byte[]{},
                        254));
        codeMessages.put(20007,
                StringDecryptor.decrypt(
                        new byte[]{},
                        15));
    }
}
