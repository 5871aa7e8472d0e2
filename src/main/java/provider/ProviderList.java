/*
 * Collects the providers whose shouldLoad check passes, Camera2Provider before CameraXProvider.
 * The list is empty if neither check passes.
 */
package provider;

import androidx.camera.core.impl.Quirk;

import java.util.ArrayList;
import java.util.List;

public class ProviderList {

    static List<Quirk> buildProviders() {
        List<Quirk> list = new ArrayList<>();

        if (Camera2Provider.shouldLoad()) {
            list.add(new Camera2Provider());
        }

        if (CameraXProvider.shouldLoad()) {
            list.add(new CameraXProvider());
        }

        return list;
    }
}
