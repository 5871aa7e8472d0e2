/*
 * Creates TelemetryLoggingClient instances typed as TelemetryLogger, using DEFAULT_OPTIONS when no
 * options are given.
 */
package telemetry;

import android.content.Context;

import telemetryclient.TelemetryLoggingClient;

public class TelemetryClientFactory {

    public static TelemetryLogger createClient(Context context) {
        return createClient(context, ApiOptions.DEFAULT_OPTIONS);
    }

    /**
     * Each call builds a new client; nothing is cached.
     */
    public static TelemetryLogger createClient(Context context, ApiOptions apiOptions) {
        return new TelemetryLoggingClient(context, apiOptions);
    }
}
