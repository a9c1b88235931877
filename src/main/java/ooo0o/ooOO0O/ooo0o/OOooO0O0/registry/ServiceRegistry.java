/*
 * Holds one service object per contract type in public static fields, each fetched by its Class
 * from ApplicationModule.INSTANCE. The lookups run once, in declaration order, when
 * ServiceRegistry is first initialized, and callers then read the fields directly. A field keeps
 * whatever getService returned at that moment. A service that becomes available later is not
 * picked up unless code reassigns the field, which the non-final modifiers allow.
 */
package ooo0o.ooOO0O.ooo0o.OOooO0O0.registry;

import analytics.contract.ModuleController;
import sdk.core.lib.base.registry.contract.CoreModule;
import sdk.core.lib.base.registry.contract.BaseModule;
import analytics.contract.ActivityModule;
import sdk.core.lib.base.registry.contract.CommonModule;
import analytics.contract.ModuleCallback;
import analytics.contract.ContextInitializer;
import analytics.contract.ActivityResultModule;
import analytics.contract.ViewModule;
import analytics.contract.ContextStringModule;
import analytics.contract.ContextModule;
import analytics.contract.StringModule;
import sdk.core.lib.base.registry.contract.FeatureModule;
import sdk.core.lib.base.registry.contract.ComponentModule;
import sdk.core.lib.base.registry.contract.ActivityResultHandler;
import analytics.contract.ModuleStatus;
import analytics.contract.RequestModule;
import analytics.contract.EventModule;
import analytics.contract.ModuleService;
import analytics.contract.TaskModule;
import analytics.contract.SimpleCallback;
import analytics.contract.InitModule;
import analytics.contract.NetworkModule;
import analytics.contract.ReportModule;
import sdk.core.lib.base.registry.contract.ExtensionModule;
import analytics.contract.PageModule;
import analytics.contract.LifecycleModule;
import analytics.contract.CallbackModule;
import sdk.core.lib.base.registry.contract.HostModule;
import analytics.contract.ShareModule;
import analytics.contract.SettingsModule;
import analytics.contract.ToggleModule;
import analytics.contract.DownloadEventListener;
import analytics.contract.DownloadTag;
import analytics.contract.DownloadCallback;
import analytics.contract.TaskController;
import analytics.contract.DownloadObserver;
import sdk.core.lib.base.registry.contract.PluginModule;
import sdk.core.lib.base.registry.contract.SupportModule;
import analytics.contract.EventListenerModule;
import analytics.contract.EventReportModule;
import app.ad.sdk.analytics.registry.contract.AnalyticsHandler;

/**
 * <p>
 *  全局接口管理
 * </p>
 */
public class ServiceRegistry {

    /**
     * This is the first lookup. If ApplicationModule.INSTANCE or any getService call here throws
     * during initialization, ServiceRegistry fails with ExceptionInInitializerError, and later
     * uses of the class throw NoClassDefFoundError.
     */
    public static PluginModule pluginModule = ApplicationModule.INSTANCE.getService(PluginModule.class);

    /**
     * Each field is assigned without a cast, so getService must return a value assignable to the
     * type named by its Class argument.
     */
    public static DownloadCallback downloadCallback = ApplicationModule.INSTANCE.getService(DownloadCallback.class);

    public static DownloadEventListener downloadEventListener = ApplicationModule.INSTANCE.getService(DownloadEventListener.class);

    /**
     * ActivityResultHandler comes from the core contract package, while ActivityResultModule below
     * comes from the analytics package. They are separate keys and are looked up independently.
     */
    public static ActivityResultHandler activityResultHandler = ApplicationModule.INSTANCE.getService(ActivityResultHandler.class);

    public static ActivityResultModule activityResultModule = ApplicationModule.INSTANCE.getService(ActivityResultModule.class);

    public static ActivityModule activityModule = ApplicationModule.INSTANCE.getService(ActivityModule.class);

    public static ExtensionModule extensionModule = ApplicationModule.INSTANCE.getService(ExtensionModule.class);

    public static LifecycleModule lifecycleModule = ApplicationModule.INSTANCE.getService(LifecycleModule.class);

    public static TaskModule taskModule = ApplicationModule.INSTANCE.getService(TaskModule.class);

    public static PageModule pageModule = ApplicationModule.INSTANCE.getService(PageModule.class);

    public static StringModule stringModule = ApplicationModule.INSTANCE.getService(StringModule.class);

    public static SettingsModule settingsModule = ApplicationModule.INSTANCE.getService(SettingsModule.class);

    /**
     * Reading any one of these fields first triggers every lookup in this class, not only the one
     * for that field.
     */
    public static ModuleController moduleController = ApplicationModule.INSTANCE.getService(ModuleController.class);

    public static ContextStringModule contextStringModule = ApplicationModule.INSTANCE.getService(ContextStringModule.class);

    public static ModuleStatus moduleStatus = ApplicationModule.INSTANCE.getService(ModuleStatus.class);

    public static ModuleService moduleService = ApplicationModule.INSTANCE.getService(ModuleService.class);

    public static TaskController taskController = ApplicationModule.INSTANCE.getService(TaskController.class);

    public static ToggleModule toggleModule = ApplicationModule.INSTANCE.getService(ToggleModule.class);

    public static ContextModule contextModule = ApplicationModule.INSTANCE.getService(ContextModule.class);

    public static ShareModule shareModule = ApplicationModule.INSTANCE.getService(ShareModule.class);

    public static ReportModule reportModule = ApplicationModule.INSTANCE.getService(ReportModule.class);

    /**
     * CoreModule, CommonModule, ComponentModule and BaseModule are keyed by core-package types;
     * only the Class passed decides which entry is fetched.
     */
    public static CoreModule coreModule = ApplicationModule.INSTANCE.getService(CoreModule.class);

    public static CommonModule commonModule = ApplicationModule.INSTANCE.getService(CommonModule.class);

    public static ComponentModule componentModule = ApplicationModule.INSTANCE.getService(ComponentModule.class);

    public static BaseModule baseModule = ApplicationModule.INSTANCE.getService(BaseModule.class);

    public static DownloadTag downloadTag = ApplicationModule.INSTANCE.getService(DownloadTag.class);

    public static InitModule initModule = ApplicationModule.INSTANCE.getService(InitModule.class);

    public static ContextInitializer contextInitializer = ApplicationModule.INSTANCE.getService(ContextInitializer.class);

    public static SimpleCallback simpleCallback = ApplicationModule.INSTANCE.getService(SimpleCallback.class);

    public static NetworkModule networkModule = ApplicationModule.INSTANCE.getService(NetworkModule.class);

    public static ViewModule viewModule = ApplicationModule.INSTANCE.getService(ViewModule.class);

    public static SupportModule supportModule = ApplicationModule.INSTANCE.getService(SupportModule.class);

    public static RequestModule requestModule = ApplicationModule.INSTANCE.getService(RequestModule.class);

    public static ModuleCallback moduleCallback = ApplicationModule.INSTANCE.getService(ModuleCallback.class);

    public static DownloadObserver downloadObserver = ApplicationModule.INSTANCE.getService(DownloadObserver.class);

    public static HostModule hostModule = ApplicationModule.INSTANCE.getService(HostModule.class);

    public static FeatureModule featureModule = ApplicationModule.INSTANCE.getService(FeatureModule.class);

    public static EventModule eventModule = ApplicationModule.INSTANCE.getService(EventModule.class);

    public static CallbackModule callbackModule = ApplicationModule.INSTANCE.getService(CallbackModule.class);

    /**
     * The field names eventReporter and eventListener differ from their types; the lookup uses
     * EventReportModule and EventListenerModule.
     */
    public static EventReportModule eventReporter = ApplicationModule.INSTANCE.getService(EventReportModule.class);

    /**
     * AnalyticsHandler is keyed by a type from a third package, looked up the same way as the
     * others.
     */
    public static AnalyticsHandler analyticsHandler = ApplicationModule.INSTANCE.getService(AnalyticsHandler.class);

    public static EventListenerModule eventListener = ApplicationModule.INSTANCE.getService(EventListenerModule.class);

    /**
     * service15 copies the value of moduleService once. Static fields initialize in declaration
     * order, so it gets the looked-up object; placed above moduleService it would copy null.
     * Reassigning moduleService later leaves service15 unchanged.
     */
    public static ModuleService service15 = moduleService;
}
