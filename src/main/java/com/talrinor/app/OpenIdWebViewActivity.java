/*
 * Handles OpenID sign-in in two ways. Launched with ACTION_VIEW, it reads a "capiToken" query
 * parameter from the intent data. Otherwise it loads the sign-in page in a WebView and, after each
 * page load, scans the cookies for "ssoSuccess" and "capiToken". Both paths end in exchangeToken,
 * which stores the token and posts to "user/tokenlogin"; a successful reply saves optional
 * settings and goes home. Failures show a dialog with a numeric code that sends the user to the
 * username and password login.
 */
package com.talrinor.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import web.UrlUtils;

import com.talrinor.app.settings.LocalSetting;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.support.CrashReporter;
import app.support.GpsHelper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenIdWebViewActivity extends CommonActivity {

    private WebView webView;

    /**
     * These codes appear in the error dialog: 1 is a rejected sign-in, 2 is an API error and 3 is
     * an unreadable success reply.
     */
    private static final int ERROR_CODE_REJECT = 1;
    private static final int ERROR_CODE_CONNECTION_ERROR = 2;
    private static final int ERROR_CODE_SERVER_ERROR = 3;

    private Intent createLoginIntent() {
        Intent intent = new Intent(this, LoginUserPassActivity.class);
        // CLEAR_TOP reuses an existing login activity and removes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void exchangeToken(String token) {
        // The token is stored as "session_token" before the request is built and sent.
        getSession().putSetting("session_token", token);
        final CapiRequest request = new CapiRequest(this);
        request.addStringPart("checkpoints_version", "3");
        request.addStringPart("report_package_version", "2");
        request.addStringPart("emergency_contact_version", "1");
        request.setHandler(new CapiHandler(getContext()) {
            @Override
            public void onApiError(CapiResponse response) throws JSONException {
                // The crash report records the endpoint and response text before the user sees
                // code 2.
                String message = "ERROR in endpoint:" + this.request.endpoint + "==" + response.toString();
                CrashReporter.reportException(new Exception(message));
                OpenIdWebViewActivity.this.showErrorAndRetry(ERROR_CODE_CONNECTION_ERROR);
            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {
                // The GPS update runs before the reply's attributes are read.
                GpsHelper.updateGps((ActivityHost) context);
                try {
                    if (response.getAttributes().has("has_breakrules")) {
                        // Stored as the text "true" or "false".
                        OpenIdWebViewActivity.this.getSession().putSetting("has_breakrules", response.getAttributes().getBoolean("has_breakrules") + "");
                    }
                    if (response.getAttributes().has("api")) {
                        JSONObject apiObject = response.getAttributes().getJSONObject("api");
                        if (apiObject.has("end_session_endpoint")) {
                            // Saved to default shared preferences, where
                            // OpenIdLogoutWebViewActivity reads it at sign-out.
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                    .putString("OPEN_ID_SIGN_OUT_URL", apiObject.getString("end_session_endpoint"))
                                    .apply();
                        }
                        if (apiObject.has("url_queue")) {
                            // Only the part of "url_queue" after "/api/" is kept as the session's
                            // queue setting.
                            String apiUrl = UrlUtils.getPathAfter(apiObject.getString("url_queue"), "/api/");
                            OpenIdWebViewActivity.this.getSession().putSetting("url_queue", apiUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e);
                    OpenIdWebViewActivity.this.showErrorAndRetry(ERROR_CODE_SERVER_ERROR);
                    return;
                }
                // goHome is posted to the UI thread because it runs from the request handler.
                OpenIdWebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OpenIdWebViewActivity.this.goToHome();
                    }
                }
                );
            }

            @Override
            public void onResponseFailed(CapiResponse response) {
                OpenIdWebViewActivity.this.getSession().putSetting("user_signedin", "true");
                LocalSetting.setSharedSettings(context, "user_signedin", "true");
                OpenIdWebViewActivity.this.getSession().restoreSession(response);
            }

        });
        request.sendTo("user/tokenlogin");
    }

    /**
     * Posts to the UI thread so that both the request handler and the WebView client can call it.
     * The code is formatted into sso_login_error, so a rejection shows its text with 1, and the
     * dialog's action opens the username and password login.
     */
    private void showErrorAndRetry(final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlertDialog(String.format(getString(R.string.sso_login_error), errorCode), null, new Runnable() {
                    @Override
                    public void run() {
                        startActivity(createLoginIntent());
                    }
                });
            }
        } );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493157);

        Intent intent = getIntent();
        String action = intent.getAction();

        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            String token = intent.getData().getQueryParameter("capiToken");
            // A missing or empty token leaves the activity on its layout with no request sent.
            if (token != null && !token.isEmpty()) {
                exchangeToken(token);
            }
        } else {
            webView = (WebView) findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(2);
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearFormData();
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setSaveFormData(false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    String cookieString;

                    try {
                        // Cookies are read for the URL that just finished loading.
                        cookieString = CookieManager.getInstance().getCookie(url);

                        // The sign-in result and token are delivered as cookies
                        if (cookieString.contains("capiToken")) {

                            // For example, "ssoSuccess=1; capiToken=abc" splits into
                            // "ssoSuccess=1" and "capiToken=abc". The first passes the check and
                            // the second sends "abc" to exchangeToken.
                            List<String> cookies = Arrays.asList(cookieString.split("; "));

                            for(String cookie : cookies) {
                                if (cookie.startsWith("ssoSuccess")) {
                                    // The WebView is hidden as soon as an ssoSuccess cookie
                                    // appears, whatever its value.
                                    webView.setVisibility(View.GONE);
                                    String ssoSuccess = cookie.split("=")[1];
                                    // Any value other than "1" shows code 1 and stops scanning the
                                    // remaining cookies.
                                    if (!ssoSuccess.equals("1")) {
                                        showErrorAndRetry(ERROR_CODE_REJECT);
                                        return;
                                    }
                                }
                                if (cookie.startsWith("capiToken")) {
                                    String token = cookie.split("=")[1];
                                    exchangeToken(token);
                                }
                            }
                        }
                    } catch (Exception e) {
                        CrashReporter.reportException(e);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // URLs containing the fixed host text open in an external app through
                    // ACTION_VIEW. Returning true keeps the WebView from loading them, and every
                    // other URL loads in the WebView.
                    if (url.contains("guardtour.example")) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        return true;
                    }

                    return false;
                }
            });
            CookieSyncManager.createInstance(webView.getContext());
            // Session cookies are cleared before the sign-in page loads, which makes the provider
            // start a new sign-in.
            CookieManager.getInstance().removeSessionCookie();
            String opeIdSignInUrl = getSession().getSetting("OPEN_ID_SIGN_IN_URL");
            // The URL is the stored "OPEN_ID_SIGN_IN_URL" setting with "?target=MOBILE" appended,
            // passed through the OWASP encoder's forJava before loading.
            String opeIdSignInUrlSafe = org.owasp.encoder.Encode.forJava(opeIdSignInUrl + "?target=MOBILE");
            webView.loadUrl(opeIdSignInUrlSafe);
        }
    }
}
