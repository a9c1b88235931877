package analytics.model;

public final class Base64Utils {

    /**
     * 解码
     */
    public static String decodeToString(String aSrc) {
        byte[] arrayOfByte = Base64Codec.decode(aSrc);
        if (arrayOfByte != null){
            return new String(arrayOfByte);
        }
        return "";
    }

    /**
     * 编码
     */
    public static String encodeToString(String aData) {
        return Base64Codec.encode(aData.getBytes());
    }
}
