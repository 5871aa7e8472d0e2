/*
 * Rebuilds a MethodInvocation from a safe-parcel encoded Parcel by walking its field headers until
 * the object's end offset. Field ids 1 to 9 carry the method key, result status, connection result
 * status, start and end times, calling module id, calling entry point, service id and latency.
 * Unknown ids are skipped, so extra fields do not stop the read.
 */
package telemetry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MethodInvocationCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String callingModuleId = null;
        String callingEntryPoint = null;
        long startTimeMillis = 0L;
        long endTimeMillis = 0L;
        int methodKey = 0;
        int resultStatusCode = 0;
        int connectionResultStatusCode = 0;
        int serviceId = 0;
        // Latency defaults to -1 when field 9 is absent. Every other number defaults to 0 and both
        // strings to null.
        int latencyMillis = -1;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    methodKey = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    resultStatusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    connectionResultStatusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    // Fields 4 and 5 are read as longs; the other numeric fields are ints.
                    startTimeMillis = SafeParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    endTimeMillis = SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    callingModuleId = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    callingEntryPoint = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    serviceId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    latencyMillis = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Confirms the read position landed exactly on the end offset from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments are passed in field id order, 1 through 9.
        return new MethodInvocation(methodKey, resultStatusCode, connectionResultStatusCode, startTimeMillis, endTimeMillis, callingModuleId, callingEntryPoint, serviceId, latencyMillis);
    }

    public final Object[] newArray(int size) {
        return new MethodInvocation[size];
    }
}
