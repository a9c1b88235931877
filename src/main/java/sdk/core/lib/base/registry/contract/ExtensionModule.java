package sdk.core.lib.base.registry.contract;

/**
 * Registry key: a contract that a module registers under in ServiceRegistry.
 */
public interface ExtensionModule {
}
