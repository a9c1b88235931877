/*
 * Helpers for the DNS code: joining and splitting address lists, IPv4 and domain checks, MD5 and
 * SHA-1 hex digests, set-style merging and subtraction of string arrays, and removal of blocked
 * addresses or hosts by exact match or regular expression. buildUrl produces the cache key that
 * CacheEntry.create stores. filterIps on an entry relies on CacheEntry.isInvalid and rewrites the
 * entry's ips in place.
 */
package com.vivo.httpdns.util;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.dispatch.IpType;
import com.vivo.httpdns.log.HttpDnsLogger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * DNS 相关辅助方法
 */
public class DnsUtils {
    /**
     * toHex indexes this table with values 0 to 15, so it must hold at least 16 characters.
     */
    private static final char[] hexDigits = StringDecoder.decode(new byte[]{}, 27).toCharArray();

    private static Pattern ipPattern = Pattern.compile(StringDecoder.decode(new byte[]{}, 42));

    public static final String versionTag = StringDecryptor.decrypt2(new byte[]{}, 195);
    private static final String wildcardPrefix = StringDecryptor.decrypt2(new byte[]{}, 163);

    private static final String userAgent = StringDecoder.decode(new byte[]{}, 201);

    /**
     * 格式化
     */
    public static String join(String[] values) {
        // Null in gives null out. An empty array gives an empty string, and a single value comes
        // back without a separator.
        if (values == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i != 0) {
                builder.append(StringDecoder.decode(new byte[]{}, 32));
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /**
     * 是否是ipv4
     *
     * @param ipAddress 地址
     * @return true:ip有效，false:不是ip
     */
    public static boolean isIpv4(String ipAddress) {
        return ipAddress != null
                && ipAddress.length() >= 7
                && ipAddress.length() <= 15
                && !ipAddress.equals("")
                && DnsUtils.ipPattern.matcher(ipAddress).matches();
    }

    /**
     * 检测ip是否可达
     */
    private boolean isReachable2(String aIp) {
        try {
            long s = System.currentTimeMillis();
            InetAddress inetAddr = InetAddress.getByName(aIp);
            inetAddr.isReachable(1000);
            long e = System.currentTimeMillis();
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logDebug(StringDecoder.decode(new byte[]{}, 127), StringDecoder.decode(new byte[]{}, 159) + (e - s));
            }
            return true;
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Returns an empty string if the digest algorithm is unavailable. aText must be non-null, and
     * it is read in the default charset before hashing.
     */
    public static String md5(String aText) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 247));
        } catch (NoSuchAlgorithmException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decrypt2(new byte[]{}, 138), StringDecoder.decode(new byte[]{}, 219), e);
            }
        }
        if (md5 == null) {
            return "";
        }
        byte[] bytes = aText.getBytes();
        md5.update(bytes, 0, bytes.length);
        return DnsUtils.toHex(md5.digest());
    }

    public static String[] split(String aStr) {
        if (TextUtils.isEmpty(aStr)) {
            return new String[]{};
        }
        // String.split drops trailing empty pieces, so a trailing separator yields no empty last
        // element.
        return aStr.split(StringDecryptor.decrypt2(new byte[]{}, 85));
    }

    /**
     * Follows the same flow as md5 with another digest: an empty string when the algorithm is
     * unavailable, otherwise the hex of the digest.
     */
    public static String sha1(String aText) {
        MessageDigest sha1 = null;
        try {
            sha1 = MessageDigest.getInstance(StringDecryptor.decrypt2(new byte[]{}, 166));
        } catch (NoSuchAlgorithmException e) {
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecoder.decode(new byte[]{}, 61), StringDecoder.decode(new byte[]{}, 161), e);
            }
        }
        if (sha1 == null) {
            return "";
        }
        byte[] bytes = aText.getBytes();
        sha1.update(bytes, 0, bytes.length);
        return DnsUtils.toHex(sha1.digest());
    }

    public static String trimToEmpty(String aText) {
        return TextUtils.isEmpty(aText) ? "" : aText.trim();
    }

    /**
     * 合并去重
     */
    public static String[] mergeExcluding(String[] oriArray, String[] newArray) {
        // Entries of newArray come first, then those of oriArray not found in it. With ori [a,b]
        // and new [b,c] the result is [b,c,a]. Duplicates within oriArray are kept, and when one
        // side is empty the other array itself is returned, not a copy.
        if (oriArray == null || oriArray.length <= 0) {
            return newArray == null ? new String[0] : newArray;
        }
        if (newArray == null || newArray.length <= 0) {
            return oriArray;
        }
        List<String> prevList = Arrays.asList(newArray);
        List<String> tmpList = new ArrayList<>();
        tmpList.addAll(prevList);
        for (String str : oriArray) {
            if (!prevList.contains(str)) {
                tmpList.add(str);
            }
        }
        return tmpList.toArray(new String[0]);
    }

    /**
     * 创建请求URL
     */
    public static String buildUrl(String aHost, IpType aType) {
        // BOTH has no single key form and is rejected. V4 and V6 each append their own suffix, and
        // any other type uses the default suffix.
        if (aType == IpType.BOTH) {
            throw new IllegalArgumentException(StringDecryptor.decrypt2(new byte[]{}, 179));
        }
        StringBuilder builder = new StringBuilder();
        builder.append(aHost);

        switch (aType) {
            case V4:
                builder.append(StringDecoder.decode(new byte[]{}, 198)).append(StringDecryptor.decrypt2(new byte[]{}, 178));
                break;
            case V6:
                builder.append(StringDecoder.decode(new byte[]{}, 137)).append(StringDecryptor.decrypt2(new byte[]{}, 1));
                break;
            default:
                builder.append(StringDecryptor.decrypt2(new byte[]{}, 160)).append(StringDecryptor.decrypt2(new byte[]{}, 14));
                break;
        }

        // Because of the network description prefix, the same host and type give a different key
        // once the network changes.
        return NetworkStateHelper.getNetworkDescription() + StringDecryptor.decrypt2(new byte[]{}, 206) + builder.toString();
    }


    /**
     * 是否有效域名
     */
    public static boolean isValidDomain(String aDomain) {
        // Returns true only for 1 to 255 characters, all of them ASCII letters, digits, '.' or
        // '-'. For example, "a_b" fails at '_'.
        boolean isLegal = false;
        try {
            if (!TextUtils.isEmpty(aDomain)) {
                char[] chars = aDomain.toCharArray();
                int len = chars.length;
                if (len > 0 && len <= 255) {
                    for (char c : chars) {
                        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '.' || c == '-') {
                            isLegal = true;
                        } else {
                            isLegal = false;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isLegal = false;
        }
        return isLegal;
    }

    private static String toHex(byte[] bs) {
        char[] chars = new char[2 * bs.length];
        for (int i = 0; i < bs.length; i++) {
            // Masking with 255 lifts a negative byte into 0..255. Byte -85 becomes 171, which
            // picks table entries 10 (high nibble) and 11 (low nibble).
            int b = bs[i] & 255;
            chars[i * 2] = hexDigits[b >>> 4];
            chars[i * 2 + 1] = hexDigits[b & 15];
        }
        return new String(chars);
    }

    /**
     * 从 ip 列表中过滤指定ip
     */
    public static boolean filterIps(CacheEntry aEntry, String[] aAntiIps) {
        // Returns false for a missing or invalid entry, or when every address would be removed; in
        // that case the entry's ips are left unchanged. Returns true with no change when there is
        // no anti list, and otherwise true after keeping the surviving addresses.
        if (aEntry == null || aEntry.isInvalid()) {
            return false;
        } else if (aAntiIps == null || aAntiIps.length == 0) {
            return true;
        }
        List<String> newIps = new ArrayList<>();
        for (String oriIp : aEntry.getIps()) {
            // Empty addresses are dropped from the result as well.
            if (TextUtils.isEmpty(oriIp)) {
                continue;
            }
            boolean remove = false;
            for (String antiIp : aAntiIps) {
                if (TextUtils.isEmpty(antiIp)) {
                    continue;
                }
                // 补全匹配前缀
                if (antiIp.startsWith(StringDecoder.decode(new byte[]{}, 32))) {
                    antiIp = StringDecoder.decode(new byte[]{}, 117) + antiIp;
                }
                // Each anti entry is tried as an exact string, then as a full-match regular
                // expression. So a '.' in a plain address entry matches any character.
                if (antiIp.equals(oriIp) || oriIp.matches(antiIp)) {
                    remove = true;
                    break;
                }
            }
            if (!remove) {
                newIps.add(oriIp);
            }
        }
        if (newIps.isEmpty()) {
            return false;
        }
        String[] resultArr = new String[newIps.size()];
        for (int i = 0; i < resultArr.length; i++) {
            resultArr[i] = newIps.get(i);
        }
        aEntry.setIps(resultArr);
        return true;
    }

    /**
     * 判断host是否未被列表排除
     */
    public static boolean isAllowed(String aHost, String[] aAllowedHosts) {
        // Returns false for an empty host, and true for a null list or an empty array. A non-empty
        // entry excludes the host on an exact match, or when the host fully matches the entry as a
        // regex after the prefix adjustment; the first such hit returns false.
        if (TextUtils.isEmpty(aHost)) {
            return false;
        } else if (aAllowedHosts == null) {
            return true;
        }
        for (String host : aAllowedHosts) {
            if (TextUtils.isEmpty(host)) {
                continue;
            } else if (host.equals(aHost)) {
                return false;
            } else if (host.startsWith(StringDecryptor.decrypt2(new byte[]{}, 168))) {
                host = StringDecryptor.decrypt2(new byte[]{}, 205) + host;
            }
            if (aHost.matches(host)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从字符集 中移除指定 移除字符集
     * 例如：当前字符集为[a,b,c]，移除字符集为[a,b],则结果为[c]
     */
    public static String[] filterIps(String[] ips, String[] antiIps) {
        return subtract(ips, antiIps);
    }

    /**
     * Keeps targetSet's order and its duplicates, dropping only values found in removeSet. A null
     * or empty removeSet returns targetSet itself, not a copy.
     */
    public static String[] subtract(String[] targetSet, String[] removeSet) {
        if (targetSet == null || targetSet.length <= 0) {
            return new String[]{};
        }
        if (removeSet == null || removeSet.length <= 0) {
            return targetSet;
        }
        List<String> prevList = Arrays.asList(removeSet);
        List<String> tmpList = new ArrayList<>();
        for (String str : targetSet) {
            if (!prevList.contains(str)) {
                tmpList.add(str);
            }
        }
        return tmpList.toArray(new String[]{});
    }

}
