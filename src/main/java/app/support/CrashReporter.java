/*
 * Writes caught exceptions to the log and sends them to Sentry, with optional extra values for one
 * report. setUserContext attaches user and device details to New Relic attributes and to the
 * Sentry scope, so only reports made after that call carry them.
 */
package app.support;

import android.util.Log;

import com.newrelic.agent.android.NewRelic;

import io.sentry.Scope;
import io.sentry.Sentry;
import io.sentry.protocol.User;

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

    /**
     * data must not be null; each value is stored as its String.valueOf text, and withScope keeps
     * these extras to this one capture.
     */
    public static void reportExceptionWithData(Throwable e, Map<String, Object> data) {
        Log.e("CrashReporter", "reported with " + data, e);
        Sentry.withScope(scope -> {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                scope.setExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
            Sentry.captureException(e);
        });
    }

    /**
     * userId, versionCode and versionName reach only Sentry; New Relic gets the other five values.
     */
    public static void setUserContext( String username, String userId, String apiToken, String installationCode, String url, String phone, String versionCode, String versionName ) {
        NewRelic.setAttribute("username", username);
        NewRelic.setAttribute("apitoken", apiToken);
        NewRelic.setAttribute("installationcode", installationCode);
        NewRelic.setAttribute("url", url);
        NewRelic.setAttribute("phone",phone);

        User user = new User();
        user.setUsername(username);
        user.setId(userId);
        // Unlike withScope above, this changes the scope that every later capture uses.
        Sentry.configureScope((scope) -> {
            configureScope(user, apiToken, installationCode, url, phone, versionCode, versionName, scope);
        });
    }

    private static void configureScope(User user, String apiToken, String installationCode, String url, String phone, String versionCode, String versionName, Scope scope) {
        scope.setUser(user);
        scope.setTag("apitoken", apiToken);
        scope.setTag("installationcode", installationCode);
        scope.setTag("url", url);
        scope.setTag("phone", phone);

        scope.setTag("versionCode", versionCode);
        scope.setTag("versionName", versionName);

    }
}
