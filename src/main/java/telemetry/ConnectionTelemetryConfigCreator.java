/*
 * Rebuilds a ConnectionTelemetryConfiguration from a safe-parcel encoded Parcel by reading field
 * headers until the object's end offset. Fields 1 to 6 carry the root configuration, the
 * invocation and timing telemetry flags, the allow list, the max invocations logged count and the
 * disallow list. Unknown ids are skipped.
 */
package telemetry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ConnectionTelemetryConfiguration;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionTelemetryConfigCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults used when a field is absent: null for the root configuration and both lists,
        // false for both flags and 0 for the count.
        RootTelemetryConfiguration rootConfiguration = null;
        int[] allowList = null;
        int[] disallowList = null;
        boolean invocationTelemetryEnabled = false;
        boolean timingTelemetryEnabled = false;
        int maxInvocationsLogged = 0;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    // The nested root configuration is decoded through
                    // RootTelemetryConfiguration.CREATOR.
                    rootConfiguration = SafeParcelReader.createParcelable(parcel, header, RootTelemetryConfiguration.CREATOR);
                    break;
                case 2:
                    invocationTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    timingTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    allowList = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    maxInvocationsLogged = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    disallowList = SafeParcelReader.createIntArray(parcel, header);
                    break;
                default:
                    // Skipping unknown ids lets a parcel that carries extra fields still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Confirms the read position landed exactly on the end offset from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments are passed in field id order, 1 through 6.
        return new ConnectionTelemetryConfiguration(rootConfiguration, invocationTelemetryEnabled, timingTelemetryEnabled, allowList, maxInvocationsLogged, disallowList);
    }

    public final Object[] newArray(int size) {
        return new ConnectionTelemetryConfiguration[size];
    }
}
