package app.support;

import android.util.Log;

import io.sentry.Sentry;

import java.util.Map;

/**
 * Sends caught exceptions to Sentry (a no-op until Sentry is set up) and writes them to the log.
 */
public class CrashReporter {

    public static void reportException(Throwable e) {
        Log.e("CrashReporter", "reported", e);
        Sentry.captureException(e);
    }

    public static void report(Throwable e) {
        reportException(e);
    }

    public static void reportExceptionWithData(Throwable e, Map<String, Object> data) {
        Log.e("CrashReporter", "reported with " + data, e);
        Sentry.withScope(scope -> {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                scope.setExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
            Sentry.captureException(e);
        });
    }
}
