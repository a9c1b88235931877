package adsdk.client.core.ads.model;

/** Error-listener data bound to a banner object. */
public class AdData {
}
