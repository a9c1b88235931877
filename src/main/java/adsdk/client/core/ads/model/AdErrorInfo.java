package adsdk.client.core.ads.model;

/** Video settings bound to a native-express object. */
public class AdErrorInfo {
}
