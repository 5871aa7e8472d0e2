/*
 * Rebuilds a RootTelemetryConfiguration from a safe-parcel encoded Parcel. Field 1 maps to the
 * version, fields 2 and 3 to the invocation and timing telemetry flags, field 4 to the batch
 * period in milliseconds and field 5 to the max invocations per batch.
 */
package telemetry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class RootTelemetryConfigCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // All fields default to 0 or false when absent, so a parcel with no fields gives version 0
        // with both telemetry flags off.
        int version = 0;
        boolean invocationTelemetryEnabled = false;
        boolean timingTelemetryEnabled = false;
        int batchPeriodMillis = 0;
        int maxInvocationsInBatch = 0;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // The nested ifs act as a switch on the field id; ids outside 1 to 5 fall through to
            // skipUnknownField.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 5) {
                                SafeParcelReader.skipUnknownField(parcel, header);
                            } else {
                                maxInvocationsInBatch = SafeParcelReader.readInt(parcel, header);
                            }
                        } else {
                            batchPeriodMillis = SafeParcelReader.readInt(parcel, header);
                        }
                    } else {
                        timingTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
                    }
                } else {
                    invocationTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
                }
            } else {
                version = SafeParcelReader.readInt(parcel, header);
            }
        }

        // Confirms the read position landed exactly on the end offset from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new RootTelemetryConfiguration(version, invocationTelemetryEnabled, timingTelemetryEnabled, batchPeriodMillis, maxInvocationsInBatch);
    }

    public final Object[] newArray(int size) {
        return new RootTelemetryConfiguration[size];
    }
}
