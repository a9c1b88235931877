/*
 * Generates random ids and decides from an ad's creative settings whether the ad gets a token.
 */
package com.vivo.mobilead.util.broadcast;

import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.ad.model.PermissionInfo;

import java.util.List;
import java.util.UUID;

import app.crypto.StringDecryptor;

public class RequestIdUtil {

    /**
     * 基于随机 UUID 生成 id
     */
    public static String generateId() {
        // Removes every occurrence of a fixed substring from the random UUID text.
        return UUID.randomUUID().toString().replace(StringDecryptor.decrypt2(new byte[]{}, 80), "");
    }

    /**
     * 根据广告数据确定是否生成 token，并直接填充到 AdData 中
     *
     * 规则：
     * 1) bidTimeout != 0 或 retryCount != 0 时生成 token
     * 2) token 仍为空且 buttons[0].code > 10 时生成 token
     *
     * @param adData 广告数据对象（若为空直接返回）
     */
    public static void fillAdIds(AdData adData) {

        if (adData == null) return;

        if (adData.getCreative() == null) return;

        CreativeInfo creativeInfo = adData.getCreative();

        int bidTimeout = creativeInfo.getBidTimeout();

        int retryCount = creativeInfo.getRetryCount();

        // Either value being nonzero produces a fresh token, replacing any token already set.
        if (bidTimeout != 0 || retryCount != 0) {

            adData.setToken(generateId());

        }

        // The second rule applies only while the token is still empty. For example, with
        // bidTimeout 0, retryCount 0 and no token, a first button code of 11 gets a token and a
        // code of 10 does not.
        if(TextUtils.isEmpty(adData.getToken())) {
            List<PermissionInfo> permissions = adData.getCreative().getButtons();

            if (permissions != null && permissions.size() > 0) {
                PermissionInfo permissionInfo = permissions.get(0);
                if (permissionInfo != null && permissionInfo.getCode() > 10) {
                    adData.setToken(generateId());
                }

            }
        }
    }
}
