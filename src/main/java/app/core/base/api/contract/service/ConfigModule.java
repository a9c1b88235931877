package app.core.base.api.contract.service;

import framework.core.base.common.registry.contract.RemoteConfigModule;

/**
 * The remote-config service's contract, registered under {@link RemoteConfigModule}.
 */
public interface ConfigModule extends RemoteConfigModule {
}
