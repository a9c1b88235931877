package analytics.model;

/**
 * base64 编解码工具类
 */
public final class Base64Codec {

    public static final byte[] decodeTable = new byte[128];
    public static final char[] encodeTable = new char[64];

    static {
        for(int i=0;i<128;i++){
            decodeTable[i] = -1;
        }
        for(int i='Z';i>='A';i--){
            decodeTable[i] = (byte) (i-'A');
        }
        for(int i='z';i>='a';i--){
            decodeTable[i] = (byte) (i-'a'+26);
        }
        for(int i='9';i>='0';i--){
            decodeTable[i] = (byte) (i-'0'+52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;


        for(int i=0; i<=25; i++){
            encodeTable[i] = (char) ('A'+i);
        }

        for(int i=26,j=0; i<=51; i++,j++){
            encodeTable[i] = (char) ('a'+j);
        }

        for(int i=52,j=0;i<=61;i++,j++){
            encodeTable[i] = (char) ('0'+j);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    public static boolean isPadChar(char c) {
        return c == '=';
    }

    public static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int size = data.length;
        int i = 0;
        int j = 0;
        while (i < size) {
            if (!isWhitespace(data[i])) {
                data[j++] = data[i];
            }
            i++;
        }
        return j;
    }

    public static boolean isBase64Char(char c) {
        return c < 128 && decodeTable[c] != -1;
    }

    /**
     * 解码  注： 去掉空白字符后长度必须是 4 的倍数，否则返回 null
     */
    public static byte[] decode(String sources) {
        if (sources == null){
            return null;
        }
        char[] data = sources.toCharArray();
        int len = stripWhitespace(data);
        if (len % 4 != 0){
            return null;
        }
        int blockNums = len/4;
        if (blockNums == 0){
            return new byte[0];
        } else {
            int count = 0;
            byte[] block = new byte[blockNums*3];
            int i = 0;
            int blockIndex = 0;
            for (; i < blockNums-1; i++) {
                char c0 = data[count++];
                char c1 = data[count++];
                char c2 = data[count++];
                char c3 = data[count++];
                if (isBase64Char(c0) && isBase64Char(c1) && isBase64Char(c2) && isBase64Char(c3)) {
                    byte b0 = decodeTable[c0];
                    byte b1 = decodeTable[c1];
                    byte b2 = decodeTable[c2];
                    byte b3 = decodeTable[c3];
                    block[blockIndex++] = (byte)((b0 << 2) | (b1 >> 4));
                    block[blockIndex++] = (byte)(((b1 &0xf) << 4) | ((b2 >> 2) & 0xf));
                    block[blockIndex++] = (byte)((b2 << 6) | b3);
                } else {
                    return null;
                }
            }
            char c0 = data[count++];
            char c1 = data[count++];
            if (isBase64Char(c0) && isBase64Char(c1)){
                byte b, b0 = decodeTable[c0];
                byte b1 = decodeTable[c1];
                char c2 = data[count++];
                char c3 = data[count++];
                if (isBase64Char(c2) && isBase64Char(c3)) {
                    b = decodeTable[c2];
                    byte b2 = decodeTable[c3];
                    block[blockIndex++] = (byte)((b0 << 2) | (b1 >> 4));
                    block[blockIndex++] = (byte)(((b1 &0xf) << 4) | ((b >> 2) & 0xf));
                    block[blockIndex] = (byte)((b << 6) | b2);
                    return block;
                }

                if (isPadChar(c2) && isPadChar(c3)) {
                    if ((byte)(b1 & 0xf) == 0){
                        byte[] dest = new byte[i*3+1];
                        System.arraycopy(block, 0, dest, 0, i*3);
                        dest[blockIndex] = (byte)((b0 << 2) | (b1 >> 4));
                        return dest;
                    }
                } else {
                    if (!isPadChar(c2) && isPadChar(c3)) {
                        b = decodeTable[c2];
                        if ((byte)(b & 3) == 0) {
                            byte[] dest = new byte[i*3+2];
                            System.arraycopy(block,0, dest, 0, i*3);
                            dest[blockIndex++] = (byte)((b0 << 2) | (b1 >> 4));
                            dest[blockIndex] = (byte)(((b1 & 0xf) << 4) | ((b >> 2) & 0xf));
                            return dest;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String encode(byte[] sources) {
        if (sources == null){
            return null;
        }
        int len = sources.length*8;
        if (len == 0) {
            return "";
        }
        int bit6left = len%24;
        int block = len/24;
        char[] out = new char[bit6left != 0 ? (block+1)*4 : block*4];
        int i = 0;
        int count = 0;
        int c = 0;
        int b0, b1, b2;
        while (i<block){
            b0 = sources[count++];
            b1 = sources[count++];
            b2 = sources[count++];
            int b = b1 & 0xf;
            int a = b0 & 3;

            // 负数右移后异或去掉符号扩展位，再截成 byte
            int i2 = (byte) ((b0&~127)==0 ? b0>>2 : (b0>>2)^192);
            int i3 = (byte) ((b1&~127)==0 ? b1 >> 4 : ((b1>>4)^240));
            int i4 = (byte) ((b2&~127)==0 ? b2>>6 : (b2>>6)^252);

            out[c++] = encodeTable[i2];
            out[c++] = encodeTable[i3|(a<<4)];
            out[c++] = encodeTable[b<<2|i4];
            out[c++] = encodeTable[b2&63];
            i++;
        }
        if (bit6left == 8){
            b0 = sources[count];
            b1 = b0&3;
            int i2 = (byte) ((b0&~127)==0?b0>>2:(b0>>2)^192);
            out[c++] = encodeTable[i2];
            out[c++] = encodeTable[b1<<4];
            out[c++] = '=';
            out[c] = '=';
        } else {
            if (bit6left == 16){
                b0 = sources[count++];
                b1 = sources[count];
                b2 = b1&15;
                int a = b0&3;
                int i2 = (byte) ((b0&~127)==0?b0>>2:(b0>>2)^192);
                int i3 = (byte) ((b1&~127)==0?b1>>4:(b1>>4)^240);
                out[c++] = encodeTable[i2];
                out[c++] = encodeTable[i3|(a<<4)];
                out[c++] = encodeTable[b2<<2];
                out[c]='=';
            }
        }
        return new String(out);
    }
}
