/*
 * Shows one post order's details in a WebView and lets the user acknowledge or unacknowledge it.
 * onCreate reads the order id and the acknowledged flag from the launching intent. It posts the
 * id, the device account id, the API token and the locale values as a form body to the details
 * page. It then wires one button to the request that fits the current state. Both requests send
 * the id as "post_id" and, on success, show a message and finish the activity, so the caller sees
 * the change only after this screen closes.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import encoding.CharsetConstants;

import app.support.AppUtils;
import app.support.CrashReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

public class PostOrderDetailsActivity extends CommonActivity {
    /**
     * Both header views are looked up in the inflated layout, so this must run after
     * setContentView.
     */
    private void setupHeader() {
        ImageView headerIcon = (ImageView) findViewById(R.id.page_logo_image);
        headerIcon.setImageResource(R.drawable.ic_docs);

        TextView headerTitle = (TextView) findViewById(R.id.page_header_title);
        headerTitle.setText(getText(R.string.title_activity_shift));
    }

    /**
     * Only onDefaultSuccess is overridden, so every other outcome of the request is left to
     * CapiHandler.
     */
    private void unacknowledge(String id, View v) {
        CapiRequest request = new CapiRequest(getActivity());
        request.setEndpoint("postorder/Unacknowledge");
        request.addStringPart("post_id", id);
        request.setHandler(new CapiHandler(getActivity()) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                PostOrderDetailsActivity.this.showSuccess(R.string.post_order_unacknowledged);
                PostOrderDetailsActivity.this.finish();
            }
        });
        request.send();
    }

    /**
     * Mirrors unacknowledge against the acknowledge endpoint with its own success message;
     * finishing on success returns the user to the previous screen.
     */
    private void acknowledge(String id, View v) {
        CapiRequest request = new CapiRequest(getActivity());
        request.setEndpoint("postorder/acknowledge");
        request.addStringPart("post_id", id);
        request.setHandler(new CapiHandler(getActivity()) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                PostOrderDetailsActivity.this.showSuccess(R.string.post_order_acknowledged);
                PostOrderDetailsActivity.this.finish();
            }
        });
        request.send();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_order_details);

        setupHeader();

        WebView webView = (WebView) findViewById(R.id.web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String id = intent.getStringExtra("id");
        // getBoolean yields false when the extra is absent, so a missing flag leads to the
        // acknowledge action.
        Boolean acknowledged = extras.getBoolean("acknowledged");

        String locationId = getPreferences().getString("device_account_id");
        String token = getSession().getSetting("api_token");
        String url = AppUtils.getBaseUrl(this)+"/patrol/postorder/mobiledetails";

        try {
            Charset charset = CharsetConstants.DEFAULT_CHARSET;
            // Each value is URL-encoded and joined as name=value pairs with '&'; for example, id
            // "12 A" becomes "id=12+A", giving the form-encoded body that postUrl sends.
            StringBuilder params = new StringBuilder();

            params.append("id=").append(URLEncoder.encode(id, String.valueOf(charset)));
            params.append("&location_id=").append(URLEncoder.encode(locationId, String.valueOf(charset)));
            params.append("&__token=").append(URLEncoder.encode(token, String.valueOf(charset)));
            params.append("&__locale=").append(URLEncoder.encode(AppUtils.getLanguage(), String.valueOf(charset)));
            params.append("&__locale_iso639_1=").append(URLEncoder.encode(AppUtils.getLocale(), String.valueOf(charset)));

            // After URL-encoding the string holds only ASCII characters, so the default charset of
            // getBytes gives the same bytes.
            byte[] postData = params.toString().getBytes();

            webView.postUrl(url, postData);
        } catch (UnsupportedEncodingException e) {
            // This is reached only if URLEncoder rejects the charset name; the exception is
            // reported and the page is loaded by GET instead, with the values as path segments
            // passed through Encode.forJava.
            CrashReporter.reportException(e);
            url = AppUtils.getBaseUrl(this)+"/patrol/postorder/mobiledetailsid/"+id+"/location_id/"+locationId+"/__token/"+token;
            webView.loadUrl(org.owasp.encoder.Encode.forJava(url));
        }

        Button btn = (Button) findViewById(R.id.acknowledge_button);
        // The button keeps its layout text for acknowledging; only the acknowledged case relabels
        // it, and each lambda captures id for its request.
        if (acknowledged == true) {
            btn.setText(getString(R.string.unacknowledge_post_order));
            btn.setOnClickListener((View v) -> this.unacknowledge(id, v));
        } else {
            btn.setOnClickListener((View v) -> this.acknowledge(id, v));
        }
    }
}
