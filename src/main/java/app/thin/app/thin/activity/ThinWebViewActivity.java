/*
 * Shows a web page in a WebView with JavaScript on, taking the URL and an optional title from the
 * intent's "payload" JSON. onCreate sets the layout, finds the views, parses the payload and then
 * loads the page, an order loadPage needs because it uses both the views and pageData.
 */
package app.thin.app.thin.activity;

import com.talrinor.app.R;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talrinor.app.CommonActivity;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.encoder.Encode;

public class ThinWebViewActivity extends CommonActivity {
    public JSONObject pageData;
    WebView webView;
    TextView titleView;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.header_title);
        webView = (WebView) findViewById(R.id.product_overview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    private void loadPage() {
        try {
            String url = pageData.getString("url");
            if (pageData.has("title"))
                titleView.setText(pageData.getString("title"));
            // Carriage returns and line feeds become underscores before the URL is logged and
            // loaded, and the logged text is also escaped for a Java string context.
            url = url.replace('\n', '_').replace('\r','_');
            Logger.log("Schedule URL",Encode.forJava(url));
            webView.loadUrl(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadPayload() {
        try {
            String routerString = getIntent().getStringExtra("payload").toString();
            pageData = new JSONObject(routerString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_website);
        initViews();
        loadPayload();
        loadPage();
    }

}
