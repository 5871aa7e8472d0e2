/*
 * Rebuilds TelemetryData from a safe-parcel encoded Parcel. Field 1 is the telemetry configuration
 * version and field 2 a typed list of MethodInvocation entries; other ids are skipped.
 */
package telemetry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class TelemetryDataCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int telemetryConfigVersion = 0;
        // If field 2 never appears, the list stays null rather than empty, and the version stays 0
        // if field 1 is absent.
        ArrayList methodInvocations = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    // Each list element is decoded through MethodInvocation.CREATOR.
                    methodInvocations = SafeParcelReader.createTypedList(parcel, header, MethodInvocation.CREATOR);
                }
            } else {
                telemetryConfigVersion = SafeParcelReader.readInt(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TelemetryData(telemetryConfigVersion, methodInvocations);
    }

    public final Object[] newArray(int size) {
        return new TelemetryData[size];
    }
}
