/*
 * Declares no methods; it only inherits the ApplicationModule lifecycle hooks.
 */
package analytics.contract;

public interface ActivityModule extends ApplicationModule {

}
