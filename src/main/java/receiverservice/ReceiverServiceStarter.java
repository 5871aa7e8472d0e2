/*
 * Starts and stops the receiver updater service. Only on Android O and later does it consult the
 * session setting RECEIVER_UPDATER_STATE, and a missing setting counts as CLOSED.
 */
package receiverservice;

import android.content.Intent;
import android.os.Build;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.receiverservice.ReceiverUpdaterService;
import com.talrinor.app.receiverservice.ServiceState;

public class ReceiverServiceStarter {

    public static void startReceiverService(ActivityHost host, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String receiverServiceState = host.getSession().getSettingOr("RECEIVER_UPDATER_STATE",
                    String.valueOf(ServiceState.CLOSED));

            // A foreground start is skipped only when the stored state is STARTED; any other
            // value, such as CLOSED or RUNNING, starts it again.
            if (!receiverServiceState.equals(String.valueOf(ServiceState.STARTED))) {
                host.getContext().startForegroundService(intent);
            }
        } else {
            // Before O the service is started with no state check.
            host.getContext().startService(intent);
        }
    }

    public static void stopReceiverService(ActivityHost host) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String receiverServiceState = host.getSession().getSettingOr("RECEIVER_UPDATER_STATE",
                    String.valueOf(ServiceState.CLOSED));

            // Stops only when the state reads RUNNING; STARTED or CLOSED leave the service alone.
            if (receiverServiceState.equals(String.valueOf(ServiceState.RUNNING))) {
                host.getContext().stopService(new Intent(host.getContext(), ReceiverUpdaterService.class));
            }
        } else {
            // Before O the service is stopped unconditionally.
            host.getContext().stopService(new Intent(host.getContext(), ReceiverUpdaterService.class));
        }
    }
}
