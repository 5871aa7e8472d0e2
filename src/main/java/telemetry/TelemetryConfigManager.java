package telemetry;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;

/**
 * keeps track and manages the {@link RootTelemetryConfiguration}
 * to update the current configuration when a newer one is retrieved or to return
 * the current configuration in use.
 */
public final class TelemetryConfigManager {
    /**
     * Used when an update passes null. Version 0 means any real configuration with a higher
     * version replaces it.
     */
    private static final RootTelemetryConfiguration DEFAULT_CONFIGURATION = new RootTelemetryConfiguration(0, false, false, 0, 0);
    private static TelemetryConfigManager instance;

    private RootTelemetryConfiguration configuration;

    private TelemetryConfigManager() {}

    /**
     * A null argument resets to the default whatever the current version. A non-null one replaces
     * the current only if strictly newer, so an equal version is ignored.
     */
    public final synchronized void updateConfiguration(RootTelemetryConfiguration config) {
        if (config == null) {
            this.configuration = DEFAULT_CONFIGURATION;
        } else {
            RootTelemetryConfiguration current = this.configuration;
            if (current == null || current.getVersion() < config.getVersion()) {
                this.configuration = config;
            }

        }
    }

    /**
     * Lazily created under the class lock, so only one instance exists.
     */
    public static synchronized TelemetryConfigManager getInstance() {
        TelemetryConfigManager manager = instance;
        if (manager == null) {
            manager = new TelemetryConfigManager();
            instance = manager;
        }

        return manager;
    }

    /**
     * Returns null until the first updateConfiguration call.
     */
    public RootTelemetryConfiguration getConfiguration() {
        return this.configuration;
    }
}
