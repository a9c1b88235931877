package adsdk.client.core.ads.nativead;

/** A callback type of the plug-in's native ads. */
public interface ByteStringDecoder {
}
