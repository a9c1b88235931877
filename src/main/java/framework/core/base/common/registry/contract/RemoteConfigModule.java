package framework.core.base.common.registry.contract;

/**
 * Registry key of the remote-config service.
 */
public interface RemoteConfigModule {
}
