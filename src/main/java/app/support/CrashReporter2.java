package app.support;

import com.newrelic.agent.android.NewRelic;

import io.sentry.Scope;
import io.sentry.Sentry;
import io.sentry.protocol.User;

public class CrashReporter2 {

    /**
     * Sends the same identity to New Relic and Sentry so reports from either can be matched.
     * userId, versionCode and versionName go to Sentry only.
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
        String finalApiToken = apiToken;
        String finalid = installationCode;
        String finalphone =phone;
        String finalUrl = url;
        String finalVersionCode = versionCode;
        String finalVersionName = versionName;
        Sentry.configureScope((scope) -> {
            configureScope(user, finalApiToken, finalid, finalUrl, finalphone, finalVersionCode, finalVersionName, scope);
        });
    }

    /**
     * Applied to the scope Sentry passes in; the user and each tag replace any earlier value under
     * the same key.
     */
    private static void configureScope(User user, String finalApiToken, String finalid, String finalUrl, String finalphone, String versionCode, String versionName, Scope scope) {
        scope.setUser(user);
        scope.setTag("apitoken", finalApiToken);
        scope.setTag("installationcode", finalid);
        scope.setTag("url", finalUrl);
        scope.setTag("phone", finalphone);

        scope.setTag("versionCode", versionCode);
        scope.setTag("versionName", versionName);

    }

}
