package ad.adapter.base;

/**
 * The host an ad request is opened in, as the adapters pass it on.
 */
public interface AdCallback extends AdHost {
}
