/*
 * Immutable options value whose only state is an API name. It can be exported as a Bundle, and it
 * compares and hashes by that name alone. Instances come from the builder, and DEFAULT_OPTIONS is
 * the one built when the class loads.
 */
package telemetry;

import android.os.Bundle;

public class ApiOptions implements com.google.android.gms.common.api.a_2.d_2 {
    public static final ApiOptions DEFAULT_OPTIONS;
    private final String apiName;

    static {
        DEFAULT_OPTIONS = builder().build();
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        String apiName = this.apiName;
        // A null name leaves the bundle empty rather than storing null under "api".
        if (apiName != null) {
            bundle.putString("api", apiName);
        }

        return bundle;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ApiOptions)) {
            return false;
        } else {
            ApiOptions options = (ApiOptions) other;
            String ownName = this.apiName;
            String otherName = options.apiName;
            // ObjectUtil.equal treats two null names as equal. This matches hashCode, which hashes
            // the same single field.
            return ObjectUtil.equal(ownName, otherName);
        }
    }

    public final int hashCode() {
        return ObjectUtil.hash(this.apiName);
    }

    ApiOptions(String apiName, OptionsToken token) {
        this.apiName = apiName;
    }

    public static ApiOptions.Builder builder() {
        return new ApiOptions.Builder(null);
    }

    public static class Builder {
        private String apiName;

        Builder(BuilderToken token) {
        }

        public ApiOptions build() {
            String apiName = this.apiName;
            return new ApiOptions(apiName, null);
        }
    }
}
