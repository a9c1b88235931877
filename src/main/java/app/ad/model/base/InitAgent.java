/*
 * Abstract initializer whose process takes a config and a listener; completed starts false and
 * nothing here sets it.
 */
package app.ad.model.base;

import ad.adapter.base.AdConfig2;

abstract public class InitAgent {
    public abstract void process(AdConfig2 config, InitListener listener);

    public boolean completed = false;

    public interface InitListener {

    }
}
