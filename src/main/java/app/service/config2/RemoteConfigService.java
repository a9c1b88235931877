/*
 * ConfigModule implementation annotated with ServiceImpl that declares no members of its own.
 */
package app.service.config2;

import com.razerdp.annotations.modules.ServiceImpl;

import app.core.base.api.contract.service.ConfigModule;

@ServiceImpl
public class RemoteConfigService implements ConfigModule {

}
