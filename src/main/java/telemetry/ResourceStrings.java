package telemetry;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.R;
import com.google.android.gms.common.internal.k_2;

/**
 * Used to retrieve string resources by name from the package that contains
 * the Google Play services common strings.
 */
public class ResourceStrings {
    private final Resources resources;
    private final String packageName;

    public ResourceStrings(Context context) {
        k_2.k(context);
        Resources contextResources = context.getResources();
        this.resources = contextResources;
        // The package is taken from a known resource in the common R class, so lookups resolve
        // there, not in the context's own package.
        String resourcePackage = this.resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        this.packageName = resourcePackage;
    }

    /**
     * Using {@code "string"} as the remote resource {@code "type"} field, this method
     * returns the string resource for {@code variableName} if it exists, otherwise null.
     */
    public String getString(String variableName) {
        Resources resources = this.resources;
        String type = "string";
        String packageName = this.packageName;
        // getIdentifier returns 0 when no such string exists.
        int identifier = resources.getIdentifier(variableName, type, packageName);
        // A missing resource gives null rather than an exception from getString.
        if (identifier == 0) {
            return null;
        } else {
            return this.resources.getString(identifier);
        }
    }
}
