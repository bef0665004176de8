/*
 * The accessors that give SDK modules the shared core services (logging, storage, events,
 * permissions, jobs and the configs), so modules depend on this interface and not on how the
 * services are built.
 */
package com.nornera.android.core.private_;

import com.nornera.android.core.log.Logger;
import com.nornera.android.core.permissions.PermissionManager;
import com.nornera.android.core.util.SystemUtils;

/**
 * The core parts that the SDK's modules build on.
 */
public interface CoreComponents
{
    Logger getLogger();

    PreferencesStore getPreferencesStore();

    EventSink getEventSink();

    PermissionManager getPermissionManager();

    EventBus getEventBus();

    SystemUtils getSystemUtils();

    CoreConfig getCoreConfig();

    FeatureFlags getFeatureFlags();

    JobManager getJobManager();

    SdkConfig getBaseConfig();
}
