/*
 * Runs a service that keeps GPS tracking, shake detection and a media-button receiver going while
 * the session's timeclock is on, and stops itself otherwise. onCreate sets these up, shows the
 * status notification (as a foreground service from Android O) and registers a receiver for the
 * app's own service broadcast. Both that receiver and onStartCommand pass intents to handleIntent,
 * which starts or stops GPS or runs a ServiceTask subclass chosen by name. The lifecycle is
 * written to the RECEIVER_UPDATER_STATE session setting as STARTED, RUNNING and CLOSED.
 */
package com.talrinor.app.receiverservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.talrinor.app.GpsTracker;
import com.talrinor.app.GuardTrackerActivity;
import com.talrinor.app.MediaButtonIntentReceiver;
import com.talrinor.app.PanicButtonActivity;
import com.talrinor.app.R;
import com.talrinor.app.ShakeDetector;
import com.talrinor.app.SiteHelper;
import com.talrinor.app.models.ReceiverCommonService;
import com.talrinor.app.servicetask.ServiceTask;
import com.talrinor.app.util.AppUtils;

import app.support.CrashReporter;

import logging.Logger;

import me.bloice.db.ActiveRecordBase;

import org.owasp.encoder.Encode;

public class ReceiverUpdaterService extends ReceiverCommonService implements ShakeDetector.OnShakeListener {

    /**
     * Notification ID passed to startForeground, which does not accept 0.
     */
    public int foregroundId = 123;
    private final IBinder binder = new LocalBinder();
    protected GpsTracker gpsTracker;
    /**
     * Time in milliseconds of the last shake that opened the panic screen, with 0 meaning none
     * yet.
     */
    private long lastShakeTime = 0;
    private ShakeDetector shakeDetector;
    private NotificationManager notificationManager;
    // So that we can unregister them when we are done
    private BroadcastReceiver mediaButtonReceiver = null;
    private BroadcastReceiver serviceReceiver = null;

    /**
     * Needs gpsTracker set, which registerReceivers does through startGps before onCreate calls
     * this. On Android O and later no cancel is needed, since the notification belongs to the
     * foreground service that stopSelf ends.
     */
    private void stopIfNotNeeded() {
        if (getSession().isTimeclockOn()) return;

        gpsTracker.stopLocationUpdates();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            notificationManager.cancel(R.string.updater_service_started);
        stopSelf();
    }

    private void unregisterReceivers() {
        // Unregisters only when both receivers exist, since registerReceivers creates them
        // together. A failure is printed and not rethrown.
        if (mediaButtonReceiver != null && serviceReceiver != null) {
            try {
                unregisterReceiver(mediaButtonReceiver);
                unregisterReceiver(serviceReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerReceivers() {
        startGps();

        IntentFilter receiver = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // The highest priority puts this receiver first when the media button broadcast is
        // delivered in order.
        receiver.setPriority(Integer.MAX_VALUE);
        mediaButtonReceiver = new MediaButtonIntentReceiver();
        registerReceiver(mediaButtonReceiver, receiver);

		/*
         * This receive messages from the rest of the application, so that we can start and stop gps tracking.
		 */
        serviceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Messages from the app take the same path as start commands.
                handleIntent(intent);
            }
        };
        IntentFilter serviceFilter = new IntentFilter("com.talrinor.app.broadcast.service");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action. The flag exists from
        // API 33; below it a signature permission that only this app holds does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(serviceReceiver, serviceFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(serviceReceiver, serviceFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    private void showForegroundNotification() {
        try {

            CharSequence text = getText(R.string.updater_service_started);
            Intent notifyIntent = new Intent(this, GuardTrackerActivity.class);
            PendingIntent pendingIntent;
            // From API 31 a PendingIntent must state whether it is mutable. FLAG_UPDATE_CURRENT
            // updates the existing PendingIntent rather than making another.
            if (android.os.Build.VERSION.SDK_INT >= 31)
                pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder;
            // Creating a channel whose ID already exists keeps its current importance, so calling
            // this again does not reset user changes. The channel has minimal importance, is
            // hidden on the lock screen and makes no sound or vibration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = getString(R.string.notification_channel_name);
                String NOTIFICATION_CHANNEL_ID = getString(R.string.notification_channel_id);
                String description = getString(R.string.notification_channel_description);
                NotificationChannelGroup group = new NotificationChannelGroup("channel_group", "channel");
                notificationManager.createNotificationChannelGroup(group);
                int importance = NotificationManager.IMPORTANCE_MIN;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                notificationChannel.setDescription(description);
                notificationChannel.enableVibration(false);
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            } else {
                builder = new NotificationCompat.Builder(this).setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }

            // The LOW priority set here overrides the DEFAULT chosen before Android O.
            builder.setContentTitle(getText(R.string.app_name)).setContentText(text).setSmallIcon(AppUtils.createAppConfig().getSmallIcon()).setLargeIcon(AppUtils.createAppConfig().getLargeIcon(getContext())).setPriority(NotificationCompat.PRIORITY_LOW).setWhen(0L).setOngoing(true)
                    .setContentIntent(pendingIntent).setOnlyAlertOnce(true);

            Notification noti = builder.build();

            // Before Android O the notification is posted under the string resource ID, which
            // stopIfNotNeeded and onDestroy cancel. Repeated calls update that one notification,
            // and setOnlyAlertOnce keeps them from alerting again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForeground(foregroundId, noti);
            else
                notificationManager.notify(R.string.updater_service_started, noti);

            // RUNNING is written only if the notification was built and shown, because any
            // exception skips it and goes to the crash reporter.
            getSession().putSetting("RECEIVER_UPDATER_STATE", String.valueOf(ServiceState.RUNNING));
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * The type parameter only serves the unchecked cast of the created task. The notification step
     * runs before the null check, so even a null intent refreshes it for a user with an api_token.
     */
    private <T extends ServiceTask> void handleIntent(Intent intent) {
        // show foregroung immediately if user is logged in
        if (getSession().hasSessionSetting("api_token")) {
            Logger.debug("NOTIFICATION CHECK", "SHOW IT");
            showForegroundNotification();
        }

        // This return, and the ones for a notif extra, a missing what or a failed version check,
        // skip the stopIfNotNeeded call at the end.
        if (intent == null) {
            Logger.warn("RECEIVERUPDATER_SERVER", "Receive a service task without intent.");
            return;
        }

        if (intent.getStringExtra("notif") != null)
            return;

        String what = intent.getStringExtra("what");
        if (what == null)
            return;

        Logger.debug("BROADCAST REVCEIVER", what);

        if ("StartGps".equals(what))
            startGps();

        if ("StopGps".equals(what))
            stopGpsTracking();

        // For example, task "Sync" loads com.talrinor.app.servicetask.SyncTask, which needs an
        // accessible no-argument constructor. A missing class or failed creation is reported, and
        // stopIfNotNeeded still runs.
        if ("service_task".equals(what) && intent.getStringExtra("task") != null) {
            try {
                Logger.debug("TASK IS =====","BELOW");
                for (String key : intent.getExtras().keySet()) {
                    Logger.debug("TOUR SCHEDULE", key + "---" + intent.getExtras().get(key));
                }
                Logger.debug("SERVICE TASK IS =====", intent.getStringExtra("task"));
                // The task class is looked up by name in the servicetask package
                @SuppressWarnings("unchecked")
                T task = (T) Class.forName("com.talrinor.app.servicetask." + intent.getStringExtra("task") + "Task").newInstance();

                // The task checks the extras first and, if it refuses them, is neither initialised
                // nor run.
                if(!task.checkAppVersion(intent.getExtras())){
                    return;
                }

                task.init(this, intent.getExtras());
                task.run();

            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.reportException(e);
            }
        }

        stopIfNotNeeded();
    }

    /**
     * With guard patrol on, the shake feature must be enabled for the site, and otherwise for the
     * account.
     */
    @Override
    public void onShake(int count) {
        if (isGuardPatrolEnabled()) {
            if (!getSession().hasSiteFeature("PanicButtonShakeDetectionFeature")) {
                Logger.debug("SHAKE", "Shake Feature not enabled");
                return;
            }
        } else {
            if (!getSession().hasFeature("PanicButtonShakeDetectionFeature")) {
                Logger.debug("SHAKE", "Shake Feature not enabled");
                return;
            }
        }

        // Shakes are ignored for 10 s after one that fired. With lastShakeTime 100000, a shake at
        // 105000 is dropped and one at 110000 fires.
        if (lastShakeTime > 0 && System.currentTimeMillis() < lastShakeTime + 10000) {
            Logger.debug("SHAKE", "Shaking was done less than 10 seconds ago");
            return;
        }

        lastShakeTime = System.currentTimeMillis();
        Intent intent = new Intent(this, PanicButtonActivity.class);
        intent.putExtra("siren", "1");
        intent.putExtra("time", 20);
        intent.putExtra("event", getString(R.string.shake_event));
        // A service has no task of its own, so NEW_TASK is needed to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    public void showToast(final String message) {
    }

    /**
     * Returns the inherited database field as it is, with no lazy opening.
     */
    @Override
    public ActiveRecordBase getDatabase() {
        return this.database;
    }

    public void stopGpsTracking() {
        if (gpsTracker != null)
            gpsTracker.stopLocationUpdates();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Order matters here. notificationManager must be set before showForegroundNotification uses
     * it, and registerReceivers must start GPS before stopIfNotNeeded stops the tracker.
     */
    @Override
    public void onCreate() {
        Logger.debug("UPDATER SERVICE", "ON CREATE");
        super.onCreate();

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManager);

        openDatabase();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        getSession().putSetting("RECEIVER_UPDATER_STATE", String.valueOf(ServiceState.STARTED));
        showForegroundNotification();

        registerReceivers();
        stopIfNotNeeded();
    }

    /**
     * Cleanup mirrors onCreate. Receivers, the shake listener and GPS are released, and the
     * notification channel or the pre-O notification is removed before the superclass runs its own
     * teardown.
     */
    @Override
    public void onDestroy() {
        getSession().putSetting("RECEIVER_UPDATER_STATE", String.valueOf(ServiceState.CLOSED));
        getSession().clearCache();
        Logger.debug("UPDATER SERVICE", "ON DESTROYED");
        unregisterReceivers();
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shakeDetector);
        stopGpsTracking();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = getString(R.string.notification_channel_id);
            notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
        } else
            notificationManager.cancel(R.string.updater_service_started);

        Logger.debug("db", "Closing Database Service");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("LocalService", "Received start id " + startId + ": " + intent);
        handleIntent(intent);
        // With NOT_STICKY, if the process is killed the system does not restart the service until
        // it is started again.
        return START_NOT_STICKY;
    }

    /**
     * The rate comes from the gps_update_rate setting, parsed as an integer and passed to
     * GpsTracker unchanged, so "45" gives 45 and "abc" keeps 20. With no setting it is 60 when the
     * account has a zone, else 20.
     */
    public void startGps() {
        int time = 20;
        if (getSession().getSetting("gps_update_rate") != null) {
            try {

                String settingTime = getSession().getSetting("gps_update_rate");
                time = Integer.parseInt(settingTime);
                Logger.debug("GPS", Encode.forJava("Setting refresh rate to " + settingTime + " seconds from session settings"));
            } catch (NumberFormatException e) {
                Logger.debug("GPS", Encode.forJava("NumberFormatException, keeping default value"));
            }
        } else {
            if (SiteHelper.hasAccountZone(this)) {
                time = 60;
                Logger.debug("GPS", "Setting refresh rate to " + time + " seconds. Is zone");
            } else {
                Logger.debug("GPS", "Setting default rate to 4 minutes");
            }
        }
        // The tracker running until now stops, so that one tracker runs and stop calls reach it.
        stopGpsTracking();
        gpsTracker = new GpsTracker(this, time);
        gpsTracker.startLocationUpdates();
    }

    /**
     * Binder returned to bound clients.
     */
    public class LocalBinder extends Binder {
    }
}
