package telemetry;

import android.content.Context;
import android.util.SparseIntArray;

import com.google.android.gms.common.internal.k_2;

/**
 * caches availability results of {@link com.google.android.gms.common.c_2} for reuse.
 * <p>
 * There's no time expiration of results, so it should be used for short periods.
 */
public final class ApiAvailabilityCache {
    private final SparseIntArray availability;
    private com.google.android.gms.common.c_2 apiAvailability;

    public ApiAvailabilityCache(com.google.android.gms.common.c_2 apiAvailability) {
        SparseIntArray cache = new SparseIntArray();
        this.availability = cache;
        k_2.k(apiAvailability);
        this.apiAvailability = apiAvailability;
    }

    /**
     * @return the cached availability status for the given minimum version, or -1 if no
     * cached value is present
     */
    public final int getCached(Context context, int minVersion) {
        // context is not used. The -1 sentinel means no entry for that minimum version.
        return this.availability.get(minVersion, -1);
    }

    /**
     * @return the availability status for the given client, computed and cached if necessary
     */
    public final int getAvailabilityStatus(Context context, com.google.android.gms.common.api.a_2.f_2 client) {
        k_2.k(context);
        k_2.k(client);
        boolean requiresCheck = client.h();
        int status = 0;
        // When client.h() is false this returns 0 and caches nothing.
        if (!requiresCheck) {
            return 0;
        } else {
            int minVersion = client.j();
            int cached = this.getCached(context, minVersion);
            if (cached == -1) {
                int index = 0;

                // A newer minimum version that is already known to be available covers this one
                while (true) {
                    // No covering entry found; status -1 forces a real lookup below.
                    if (index >= this.availability.size()) {
                        status = -1;
                        break;
                    }

                    int key = this.availability.keyAt(index);
                    // Example: cache holds {20 -> 0} and minVersion is 15. Status stays 0 and no
                    // lookup is made.
                    if (key > minVersion && this.availability.get(key) == 0) {
                        break;
                    }
                    ++index;
                }

                if (status == -1) {
                    status = this.apiAvailability.j(context, minVersion);
                }

                SparseIntArray cache = this.availability;
                // Whatever the result, it is cached under minVersion, including non-zero values.
                cache.put(minVersion, status);
                return status;
            } else {
                return cached;
            }
        }
    }

    public final void clear() {
        // The only way to drop entries, since none expire.
        this.availability.clear();
    }
}
