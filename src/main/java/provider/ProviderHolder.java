/*
 * Builds one Quirks set from ProviderList when the class loads and answers every lookup by quirk
 * class from that set.
 */
package provider;

import androidx.camera.core.impl.Quirk;
import androidx.camera.core.impl.Quirks;

public class ProviderHolder {

    private static final Quirks factory =
            new Quirks(ProviderList.buildProviders());

    public static <T extends Quirk> T create(Class<T> clazz) {
        return factory.get(clazz);
    }
}
