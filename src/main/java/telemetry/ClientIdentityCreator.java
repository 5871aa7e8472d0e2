/*
 * Reads a ClientIdentity from a safe-parcel encoded Parcel. Field 1 is the uid and field 2 the
 * package name; any other field id is skipped.
 */
package telemetry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ClientIdentityCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int uid = 0;
        String packageName = null;

        // Fields may come in any order. A repeated field keeps its later value, and an absent
        // field keeps its default of 0 or null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    packageName = SafeParcelReader.createString(parcel, header);
                }
            } else {
                uid = SafeParcelReader.readInt(parcel, header);
            }
        }

        // Checks that reading stopped exactly at the end offset taken from the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ClientIdentity(uid, packageName);
    }

    public final Object[] newArray(int size) {
        return new ClientIdentity[size];
    }
}
