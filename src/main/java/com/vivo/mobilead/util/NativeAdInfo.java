/*
 * Mutable holder for one native ad request and its outcome: template id, title, description and
 * icon, size, position id, requested count, slot position, the returned responses and a loaded
 * flag. Each setter returns this, so calls chain, as in new
 * NativeAdInfo().setPosId(id).setAdCount(3). The array and list are stored and returned as the
 * same reference, so changes made by a caller show through.
 */
package com.vivo.mobilead.util;

import com.vivo.ad.nativead.NativeResponse;

import java.util.List;

public class NativeAdInfo {

    /**
     * Boxed, so it stays null until set, unlike the int fields, which start at 0.
     */
    private Integer templateId;

    private String title;
    private String description;
    private String iconUrl;

    private int[] adSize;

    private String posId;

    private int adCount;

    private int position;

    /**
     * Null until setResponses is called.
     */
    private List<NativeResponse> responses;

    /**
     * Stays false until setLoaded(true) is called.
     */
    private boolean loaded = false;


    public NativeAdInfo setTemplateId(Integer templateId) {
        this.templateId = templateId;
        return this;
    }

    public NativeAdInfo setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public NativeAdInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public NativeAdInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int[] getAdSize() {
        return adSize;
    }

    public String getDescription() {
        return description;
    }


    public boolean isLoaded() {
        return loaded;
    }

    public NativeAdInfo setAdSize(int[] adSize) {
        this.adSize = adSize;
        return this;
    }

    public NativeAdInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getPosId() {
        return posId;
    }

    public NativeAdInfo setPosId(String posId) {
        this.posId = posId;
        return this;
    }


    public List<NativeResponse> getResponses() {
        return responses;
    }

    public NativeAdInfo setLoaded(boolean loaded) {
        this.loaded = loaded;
        return this;
    }

    public NativeAdInfo setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public NativeAdInfo setResponses(List<NativeResponse> responses) {
        this.responses = responses;
        return this;
    }
}
