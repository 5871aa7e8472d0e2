/*
 * Keeps a process-wide, duplicate-free list of broadcast receivers. It only records them and does
 * not register anything with Android itself.
 */
package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ReceiverRegistry {

    private static ReceiverRegistry instance = null;

    /**
     * The list is static, so it is shared through the singleton and lasts for the process.
     * Membership uses each receiver's equals, which defaults to identity.
     */
    private static List<BroadcastReceiver> receivers = new ArrayList<>();

    private ReceiverRegistry() {
    }

    public synchronized static ReceiverRegistry getInstance(Context context) {

        if (instance == null) {
            instance = new ReceiverRegistry();
        }

        return instance;
    }

    public boolean isRegistered(BroadcastReceiver receiver) {
        return receivers.contains(receiver);
    }

    public void register(BroadcastReceiver receiver) {
        if (!isRegistered(receiver)) {
            receivers.add(receiver);
        }

    }

    public void unregister(BroadcastReceiver receiver) {
        if (isRegistered(receiver)) {
            receivers.remove(receiver);
        }
    }
}
