package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talrinor.app.settings.LocalSetting;
import com.talrinor.app.widgets.PasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTestBase {

    @Test
    public void setupRegistersTheDeviceAndShowsTheRefusal() throws Exception {
        InitialSetupActivity setup = Robolectric.buildActivity(InitialSetupActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.installation_url)).setText(server.getBaseUrl());
        ((EditText) setup.findViewById(R.id.installation_code)).setText("CODE-1");
        setup.findViewById(R.id.submit).performClick();
        // latestAlert skips progress dialogs, so a spinner shown while the request runs does not
        // end the wait; only a real alert does.
        waitFor(() -> latestAlert() != null);
        assertTrue(latestAlert().contains("This device has no licence"));
        assertEquals("CODE-1", server.last("device/setup").get("code"));
        // A first setup sends license_action "0"; the re-check test at the end of this class
        // expects "3" for the same endpoint.
        assertEquals("0", server.last("device/setup").get("license_action"));
        assertTrue(server.last("user/ping") != null);
    }

    @Test
    public void userPasswordLoginOpensTheDashboard() throws Exception {
        completeSetup(null);
        LoginUserPassActivity login = Robolectric.buildActivity(LoginUserPassActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText("guard@example.test");
        ((PasswordEditText) login.findViewById(R.id.userPass)).setText("secret1");
        login.findViewById(R.id.loginButton).performClick();
        // The wait only peeks and does not consume the queue, so getNextStartedActivity below
        // reads this same intent. It ends only once the queued screen is something other than the
        // OpenID web view.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                && !shadowOf(login).peekNextStartedActivity().getComponent().getClassName().equals(OpenIdWebViewActivity.class.getName()));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("token-7-abc", login.getSession().getApiToken());
        // Confirms that the text typed into PasswordEditText reached the server unchanged.
        assertEquals("secret1", server.last("user/login").get("password"));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        completeSetup(null);
        LoginUserPassActivity login = Robolectric.buildActivity(LoginUserPassActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText("guard@example.test");
        ((PasswordEditText) login.findViewById(R.id.userPass)).setText("wrong");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> latestAlert() != null);
        assertTrue(latestAlert().contains("Invalid credentials"));
        assertTrue(!login.getSession().hasApiToken());
    }

    private static String nextScreen(CommonActivity activity) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so a second call
        // would return the screen started after it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginRouterFollowsTheLoginProcedure() {
        // Routing needs no network: LoginActivity starts its target during setup(), so no waitFor
        // is used. "pin" leads to LoginPinActivity, "saml" to SAMLLogin, and no procedure at all
        // to the user/password screen.
        CommonActivity host = completeSetup("pin");
        assertEquals(LoginPinActivity.class.getName(), nextScreen(Robolectric.buildActivity(LoginActivity.class).setup().get()));
        // The session is cleared and the preference changed before each new build, so every
        // LoginActivity reads the procedure freshly set for it.
        host.getSession().clearSession();
        host.getPreferences().putString("login_procedure", "saml");
        assertEquals(SAMLLogin.class.getName(), nextScreen(Robolectric.buildActivity(LoginActivity.class).setup().get()));
        host.getSession().clearSession();
        host.getPreferences().remove("login_procedure");
        assertEquals(LoginUserPassActivity.class.getName(), nextScreen(Robolectric.buildActivity(LoginActivity.class).setup().get()));
    }

    @Test
    public void pinLoginShowsTheUserAndSignsIn() throws Exception {
        // login_iduser "7" makes the PIN screen ask user/info about user 7 (checked below). The
        // test waits for that user's name before pressing any digit.
        completeSetup("pin").getSession().putSetting("login_iduser", "7");
        LoginPinActivity login = Robolectric.buildActivity(LoginPinActivity.class).setup().get();
        waitFor(() -> "Sam Guard".contentEquals(((TextView) login.findViewById(R.id.user_name)).getText()));
        // The digits 1, 2, 3 and 4 are pressed in order, giving the PIN "1234" sent to
        // user/pinlogin. No submit button is clicked, so the screen sends the PIN on its own after
        // the fourth digit.
        for (int digit : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4}) {
            login.findViewById(digit).performClick();
        }
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), nextScreen(login));
        assertEquals("1234", server.last("user/pinlogin").get("pin"));
        assertEquals("7", server.last("user/info").get("iduser"));
    }

    @Test
    public void samlLoginPostsTheIdentityProvidersAnswer() throws Exception {
        completeSetup("saml");
        SAMLLogin login = Robolectric.buildActivity(SAMLLogin.class).setup().get();
        WebView web = login.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.getBaseUrl() + "/saml/login?SAMLRequest=sample-request", shadowOf(web).getLastLoadedUrl());
        ((SamlLoginBridge) shadowOf(web).getJavascriptInterface("HtmlViewer")).showHTML("saml-response-1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(GuardTrackerActivity.class.getName(), nextScreen(login));
        assertEquals("token-7-abc", login.getSession().getApiToken());
    }

    @Test
    public void openIdTokenLoginAndLogout() throws Exception {
        completeSetup(null);
        // The deep link carries the SSO token in capiToken; the screen posts it to user/tokenlogin
        // as __token.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("guardtracker://openid?capiToken=sso-token-7"));
        OpenIdWebViewActivity login = Robolectric.buildActivity(OpenIdWebViewActivity.class, link).setup().get();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), nextScreen(login));
        assertEquals("sso-token-7", server.last("user/tokenlogin").get("__token"));

        OpenIdLogoutWebViewActivity logout = Robolectric.buildActivity(OpenIdLogoutWebViewActivity.class).setup().get();
        assertEquals(server.getBaseUrl() + "/sso/logout", shadowOf((WebView) logout.findViewById(R.id.webview)).getLastLoadedUrl());
        logout.findViewById(R.id.go_to_login_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(logout));
    }

    @Test
    public void requiredPasswordChangeComesBeforeTheDashboard() throws Exception {
        CommonActivity host = completeSetup(null);
        host.getSession().putSetting("api_token", "token-7-abc");
        // An API token together with user_password_reset "1" makes goToHome start
        // ResetPasswordActivity instead of the dashboard; the intent is queued at once, with no
        // waiting.
        host.getSession().putSetting("user_password_reset", "1");
        host.goToHome();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());

        // The reset screen is built with the intent goToHome produced, so any extras it carries
        // reach the screen as they would in the app.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        ((PasswordEditText) reset.findViewById(R.id.activity_reset_password_input_current)).setText("secret1");
        ((PasswordEditText) reset.findViewById(R.id.activity_reset_password_input_new_password)).setText("secret2");
        ((PasswordEditText) reset.findViewById(R.id.activity_reset_password_input_new_confirm_password)).setText("secret2");
        reset.findViewById(R.id.activity_reset_password_submit_button).performClick();
        waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), nextScreen(reset));
        // The change-password answer supplies a new token, token-7-new, which must replace
        // token-7-abc in the session.
        assertEquals("token-7-new", reset.getSession().getApiToken());
        assertEquals("secret2", server.last("user/changepassword").get("password"));
    }

    @Test
    public void setupCatchesAnEmptyAddress() throws Exception {
        InitialSetupActivity setup = Robolectric.buildActivity(InitialSetupActivity.class).setup().get();
        ((EditText) setup.findViewById(R.id.installation_url)).setText("");
        setup.findViewById(R.id.submit).performClick();
        // The empty address is rejected before any request is made, so the alert is there without
        // waiting and the server records nothing.
        assertEquals(setup.getString(R.string.invalid_address), latestAlert());
        assertTrue(server.requests().isEmpty());
    }

    /** The refused licence re-check ends the shift, wipes the install and exits the process. */
    @Test
    public void refusedLicenceRecheckPunchesOutAndWipes() throws Exception {
        CommonActivity host = completeSetup(null);
        host.getSession().putSetting("api_token", "token-7-abc");
        host.getSession().putSetting("timeclock_status", "ON");
        host.getSession().putSetting("timeclock_session_id", "55");
        // The scene is a clocked-in user with timeclock session 55 and a stored installation code.
        // The intent then gives InstallationVerificationActivity request code 1 and the
        // installation code and URL.
        LocalSetting.setSharedSettings(host, "installation_code", "CODE-1");
        Intent alarm = new Intent().putExtra("__request_code", 1)
                .putExtra("installation_code", "CODE-1").putExtra("installation_url", server.getBaseUrl());
        boolean[] exited = {false};
        SecurityManager previous = System.getSecurityManager();
        // System.exit calls checkExit, which throws here, so the test JVM keeps running and the
        // flag records the exit attempt. The empty checkPermission lets every other permission
        // check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit");
            }
        });
        try {
            Robolectric.buildActivity(InstallationVerificationActivity.class, alarm).setup();
            waitFor(() -> exited[0] && server.last("user/punchout") != null);
        } finally {
            System.setSecurityManager(previous);
        }
        // The re-check reports license_action "3" and punches out session 55. Clearing the shared
        // installation_code shows the install was wiped.
        assertEquals("3", server.last("device/setup").get("license_action"));
        assertEquals("55", server.last("user/punchout").get("timeclock_session_id"));
        assertEquals(null, LocalSetting.getSharedSettings(host, "installation_code"));
    }
}
