/*
 * Signs the user out of the OpenID provider in a WebView and then returns to login. onCreate
 * clears the WebView's history, cache, form data and session cookies, then loads the stored
 * sign-out URL. It blanks that stored URL right after loading, so the page is visited once per
 * sign-in. With no stored URL it goes straight to LoginActivity. Back and the go-to-login button
 * both start LoginActivity.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OpenIdLogoutWebViewActivity extends CommonActivity {

    private WebView webView;

    public void returnToLogin() {
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Starts LoginActivity without finishing this activity.
        returnToLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493156);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSaveFormData(false);
        webView.setWebViewClient(new WebViewClient());
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager.getInstance().removeSessionCookie();

        // OpenIdWebViewActivity saves this value when a token login reply includes
        // "end_session_endpoint".
        String logoutUrl = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("OPEN_ID_SIGN_OUT_URL", "");

        if (logoutUrl.isEmpty()) {
            returnToLogin();
            finish();
            return;
        }

        webView.loadUrl(logoutUrl);
        // Blanking the value makes the next visit take the empty-URL branch above.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("OPEN_ID_SIGN_OUT_URL", "").apply();
        findViewById(R.id.go_to_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToLogin();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHeader(null);
    }
}
