package ad.adapter.base;

/**
 * A network's config as the adapters load it.
 */
public class AdSource extends AdConfig2 {
}
