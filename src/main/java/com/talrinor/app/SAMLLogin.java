/*
 * Signs the user in through a SAML provider inside a WebView. onCreate clears the web cache, form
 * data and session cookies and registers a JavaScript bridge named HtmlViewer. It then asks the
 * server at "device/samlLoginRequest" for the provider URL, which the WebView loads. When a page
 * whose URL contains the app's base URL finishes loading, the content of its SAMLResponse element
 * is passed to the bridge. A quick series of logo taps offers a forced logout that clears the
 * session, the shared preferences and the install data.
 */
package com.talrinor.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.app.settings.LocalSetting;

import app.support.AppUtils;
import app.support.SoftKeyboardResizer;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * SAML based login in a WebView, loading the SAML login request from the capi.
 * The SAML response is captured using the javascript bridge {@link SamlLoginBridge}.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SAMLLogin extends CommonActivity {
    /**
     * Assigned in onCreate before loadSamlRequest runs, since the success handler loads the
     * provider URL into it.
     */
    private WebView webView;
    /**
     * tapCount and lastTapTime track logo taps for the forced-login check.
     */
    private int tapCount = 0;
    private long lastTapTime;

    /**
     * Populate the header text.
     */
    private void populateHeader() {
        ImageView headerImage = (ImageView) findViewById(R.id.page_logo_image);
        headerImage.setImageResource(R.drawable.logo);

        TextView headerText = (TextView) findViewById(R.id.page_header_title);
        TextView headerTextSubTitle = (TextView) findViewById(R.id.page_sub_header_title);
        TextView appVersion = (TextView) findViewById(R.id.app_build_version);

        // The header shows the account description stored on the device; if the version lookup
        // fails, the trace is printed and the version text is left as it is.
        headerText.setText(getPreferences().getString("device_account_description"));
        try {
            String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            appVersion.setText(getString(R.string.app_version) + ":" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        headerTextSubTitle.setText(R.string.login);
    }

    /**
     * Load the SAML request.
     */
    private void loadSamlRequest() {
        CapiRequest request = new CapiRequest(getActivity());
        request.setHandler(new CapiHandler(getActivity()) {
            @Override
            public void onApiError(CapiResponse response) throws JSONException {
                // Each distinct error text is listed once, in first-seen order, each followed by a
                // newline; for example, errors A, B, A give "A\nB\n".
                StringBuilder errors = new StringBuilder();
                Iterator<ApiMessage> apiErrors = response.getErrors().iterator();
                List foundMessages = new ArrayList();

                while(apiErrors.hasNext()) {
                    String message = apiErrors.next().text;
                    if(!foundMessages.contains(message)) {
                        errors.append(message);
                        errors.append("\n");
                    }
                    foundMessages.add(message);
                }
                showAlertDialog(errors.toString(), null, null);
            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {
                try {
                    // The "saml_request" attribute is loaded as a URL; if it is missing, the error
                    // is only printed and nothing loads.
                    String samlRequest = response.getJSONObject("attributes").getString("saml_request");

                    if (LocalSetting.getSharedSettings(getContext(), "SAMLLogout") != null) {
                        if (LocalSetting.getSharedSettings(getContext(), "SAMLLogout").equals("Yes")) {
                            webView.loadUrl(samlRequest);
                        } else {
                            webView.loadUrl(samlRequest);
                        }
                    } else {
                        //Default load samlRequest url
                        webView.loadUrl(samlRequest);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        request.sendTo("device/samlLoginRequest");
    }

    /**
     * Clear the session and the stored settings, then close the screen.
     */
    private void logout() {
        // Clears the session, then the main preferences, then the install data, and closes this
        // screen.
        getActivity().getSession().clearSession();

        // Clear main preferences.
        getActivity().getSharedPreferences("app_prefs", Context.MODE_MULTI_PROCESS).edit().clear().apply();

        getPreferences().clearInstall(this);

        finish();
    }

    /**
     * Reset the tap count.
     */
    private void resetTapCount() {
        tapCount = 0;
    }

    /**
     * On a second logo tap within a second, ask whether to force a new login.
     */
    private void onLogoTap(View v) {
        // A tap counts only within 1000 ms of the previous tap; otherwise the count restarts at 0,
        // not 1. So from rest, taps at t, t+400 and t+800 give counts 0, 1 and 2, and the third
        // tap shows the dialog. Answering no resets the count.
        ++this.tapCount;
        if (this.lastTapTime + 1000 > System.currentTimeMillis()) {
            if (this.tapCount == 2) {
                SAMLLogin samlLogin = this;
                this.showConfirmDialog(
                    this.getString(R.string.force_login),
                    this.getString(R.string.force_login_message),
                    this.getString(R.string.yes),
                    () -> samlLogin.logout(),
                    () -> samlLogin.resetTapCount()
                );
            }
        } else {
            this.tapCount = 0;
        }

        // Updated on every tap, so the window is measured from the previous tap, not from the
        // first.
        this.lastTapTime = System.currentTimeMillis();
    }

    /**
     * Setup the listener for taps on the logo.
     */
    private void setupLogoListener() {
        LinearLayout logoContainer = (LinearLayout) findViewById(R.id.logo_container);
        logoContainer.setOnClickListener((View v) -> onLogoTap(v));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saml_login);

        // Listen to keyboard resize calls.
        SoftKeyboardResizer.attach(this);

        populateHeader();

        setupLogoListener();

        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript is needed for the javascript: URL that reads the SAMLResponse element.
        webView.getSettings().setJavaScriptEnabled(true);

        //Don't use the cache
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE
        );
        // Clear data left from earlier sessions
        webView.clearHistory();
        webView.clearCache(true);


        webView.clearFormData();
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Check if the page belongs to the app's server.
                if (url.contains(AppUtils.getBaseUrl(getActivity()))) {
                    // Collect the SAML response.
                    view.loadUrl("javascript:HtmlViewer.showHTML" +
                            "(document.getElementById('SAMLResponse').innerHTML);");
                }
            }
        });

        // Bind the java script to the local bridge.
        webView.addJavascriptInterface(new SamlLoginBridge(this), "HtmlViewer");

        //Setup Webview CookieManager
        CookieSyncManager.createInstance(webView.getContext());
        // createInstance is called before CookieManager is used; removeSessionCookie drops session
        // cookies, so no earlier session cookie is sent to the provider.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();


        // Make the request for the SAML provider for auth.
        loadSamlRequest();
    }
}
