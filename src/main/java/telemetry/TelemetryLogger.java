/*
 * Contract for sending one TelemetryData, answered with a c_2 of Void.
 */
package telemetry;

import com.google.android.gms.common.internal.TelemetryData;

public interface TelemetryLogger {
    com.google.android.gms.tasks.c_2<Void> logTelemetry(TelemetryData data);
}
