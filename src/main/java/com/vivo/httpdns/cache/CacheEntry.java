/*
 * Holds one DNS resolution result for a host: its addresses, a relative TTL in seconds and the
 * absolute second at which it was set, plus a processing state and flags. Every static factory
 * goes through create, which fixes the type to V4 and takes the cache key from DnsUtils.buildUrl,
 * so the key also carries the current network description. Expiry is judged two ways: isExpired
 * uses the entry's own TTL and isOutdated uses the configured cache time, both in seconds from
 * currentTime. createTime stays -1 until setCreateTime is called, and isCached reads exactly that.
 */
package com.vivo.httpdns.cache;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.IpType;
import com.vivo.httpdns.util.DnsUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class CacheEntry {

    /**
     * 来源
     */
    private String source;

    /**
     * ip集合
     */
    private String[] ips;

    /**
     * Ip类型，取 IpType 的序号
     */
    private int type;

    /**
     * 有效期，相对值，单位:s
     */
    private int ttl;

    /**
     * 请求域名
     */
    private String host;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 设置的时间，绝对值
     */
    private long timestamp;

    /**
     * 缓存key
     */
    private String cacheKey;

    /**
     * ip状态
     */
    private int state;

    /**
     * 二进制掩码标志
     */
    private int flags;

    private int statusCode = 200;

    /**
     * 是否持久化
     */
    private boolean persistent = false;

    /**
     * 当前使用的ip序号
     */
    private int ipIndex;

    /**
     * create cache entry from domain
     */
    public static CacheEntry createFromHost(String domain) {
        // Builds an entry with no addresses and TTL 0, stamped now. isEmpty and isInvalid report
        // true at once, and isExpired turns true as soon as a later second begins.
        return create(domain, new String[]{}, 0, currentTime());
    }

    /**
     * A createTime of -1 marks the entry as not yet stored (see isCached). State and flags start
     * cleared.
     */
    public CacheEntry() {
        createTime = -1;
        state = 0;
        flags = 0;
    }

    /**
     * 当前时间 (单位:s)
     */
    public static long currentTime() {
        return System.currentTimeMillis() / 1000;
    }


    /**
     * The shared path for all factories. The type is V4 whatever addresses are given, createTime
     * is left at -1 and the ips array is kept by reference.
     */
    public static CacheEntry create(String domain, String[] ips, int ttl, long time) {
        CacheEntry e = new CacheEntry();
        e.host = domain;
        e.type = IpType.V4.ordinal();
        e.ips = ips;
        e.ttl = ttl;
        e.timestamp = time;
        e.cacheKey = DnsUtils.buildUrl(domain, IpType.V4);
        return e;
    }


    /**
     * 更新 ip 状态
     */
    public void update(int aState) {
        setState(aState);
        addFlag(aState);
    }

    /**
     * 添加标志
     *
     * @param aFlags flag
     */
    public void addFlag(int aFlags) {
        // 只记录标志 2 和 4，其他值忽略
        if (aFlags == 2 || aFlags == 4) {
            this.flags |= aFlags;
        }
    }

    public static CacheEntry createWithIps(String aHost, String[] aIps) {
        return createWithTtl(aHost, aIps, 0);
    }

    public static CacheEntry createWithTtl(String aHost, String[] aIps, int aTtl) {
        return create(aHost, aIps, aTtl, currentTime());
    }


    public long getCreateTime() {
        return createTime;
    }

    /**
     * 新建时间，默认为 -1
     */
    public void setCreateTime(long aCreateTime) {
        this.createTime = aCreateTime;
    }

    /**
     * 是否无效
     */
    public boolean isInvalid() {
        if (ips == null) {
            return true;
        }
        if (ips.length == 0) {
            return true;
        }
        // 只判断第一个地址是否为ipv4
        return (!DnsUtils.isIpv4(ips[0]));
    }

    public boolean isEmpty() {
        return ips == null || ips.length == 0;
    }

    public int getIpIndex() {
        return ipIndex;
    }

    public void setIpIndex(int aIpIndex) {
        this.ipIndex = aIpIndex;
    }

    /**
     * 是否已存入缓存库
     */
    public boolean isCached() {
        return createTime != -1;
    }

    public int getState() {
        return state;
    }

    public void setState(int aState) {
        this.state = aState;
    }

    public int getFlags() {
        return flags;
    }


    /**
     * The comparison is strict. Set at second 1000 with TTL 60, the entry is still live at 1060
     * and expired from 1061.
     */
    public boolean isExpired() {
        long delta = currentTime() - getTimestamp();
        long ttl = getTtl();
        return (delta > ttl);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long aTimeStamp) {
        this.timestamp = aTimeStamp;
    }

    public int getTtl() {
        return ttl;
    }

    /**
     * 过期时间是相对时间
     */
    public void setTtl(int aTtl) {
        this.ttl = aTtl;
    }

    public int getType() {
        return type;
    }

    public void setType(int aType) {
        this.type = aType;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String aCacheKey) {
        this.cacheKey = aCacheKey;
    }

    public String[] getIps() {
        return ips;
    }

    public void setIps(String[] aIps) {
        this.ips = aIps;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String aHost) {
        this.host = aHost;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String aSource) {
        this.source = aSource;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * 是否处理完成
     */
    public boolean isFinished() {
        return (state == 8);
    }

    /**
     * 是否过期
     */
    public boolean isOutdated(Config aConfig) {
        // TimeUnit.SECONDS.toSeconds(1) is 1, so the limit is simply the configured cache time in
        // seconds. A cache time of 0 or less makes every entry outdated.
        long expireTime = TimeUnit.SECONDS.toSeconds(1) * aConfig.getCacheTime();
        return (expireTime <= 0 || currentTime() - getTimestamp() > expireTime);
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, 123) + createTime
                + StringDecryptor.decrypt2(new byte[]{}, 171) + host
                + "'" + StringDecryptor.decrypt2(new byte[]{}, 41) + Arrays.toString(ips)
                + StringDecoder.decode(new byte[]{}, 162) + type
                + StringDecoder.decode(new byte[]{}, 229) + ttl
                + StringDecoder.decode(new byte[]{}, 95) + timestamp
                + StringDecryptor.decrypt2(new byte[]{}, 215) + cacheKey
                + "'" + StringDecoder.decode(new byte[]{}, 129) + persistent
                + "}";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CacheEntry.class != obj.getClass()) {
            return false;
        }
        CacheEntry that = (CacheEntry) obj;
        // Source, state, flags, status code, persistent and ipIndex take no part in equality.
        return createTime == that.createTime
                && type == that.type
                && ttl == that.ttl
                && timestamp == that.timestamp
                && safeEquals(this.host, that.host)
                && Arrays.equals(ips, that.ips)
                && safeEquals(cacheKey, that.cacheKey);
    }

    /**
     * True when both are null or the same reference; otherwise the result comes from obj1.equals.
     */
    private boolean safeEquals(Object obj1, Object obj2) {
        return (obj1 == obj2 || obj1 != null && obj1.equals(obj2));
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares and folds in the ips array separately, so
        // entries that are equal get the same hash.
        int result = Arrays.hashCode(new Object[]{
                createTime, host, type, ttl, new Long(timestamp), cacheKey});
        result = 31 * result + Arrays.hashCode(ips);
        return result;
    }
}
