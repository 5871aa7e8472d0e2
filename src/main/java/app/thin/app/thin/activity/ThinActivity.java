/*
 * Base for screens driven by a JSON payload. onCreate inflates the subclass layout and parses the
 * intent's "payload" string extra into a JSON object. It then fills the optional title, subtitle
 * and logo views from that object, and subclasses read later fields through getPayloadValue.
 */
package app.thin.app.thin.activity;

import com.talrinor.app.R;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.util.AppUtils;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThinActivity extends CommonActivity {
    /**
     * Stays null if the extra cannot be parsed, since loadPayload only logs the JSONException.
     */
    public JSONObject payload;

    abstract public int getLayoutId();

    /**
     * Any failure returns null, including a missing key or a null payload, so callers must accept
     * null text.
     */
    public String getPayloadValue(String key) {
        try {
            return payload.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public void loadPayload() {
        try {
            String payload_raw = getIntent().getStringExtra("payload");
            payload = new JSONObject(payload_raw);
            Logger.log("ThinActivity", "Payload set");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bindHeader() {
        TextView titleView = (TextView) findViewById(R.id.router_title);
        TextView subTitleView = (TextView) findViewById(R.id.router_sub_title);
        // Each header view is optional in the layout, so a lookup that returns null just skips
        // that field.
        if (titleView != null)
            titleView.setText(getPayloadValue("title"));
        if (subTitleView != null)
            subTitleView.setText(getPayloadValue("sub_title"));
        ImageView logoView = (ImageView) findViewById(R.id.logo_icon);
        if (logoView != null)
            logoView.setImageResource(AppUtils.createAppConfig().getLogoResId());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadPayload and bindHeader, because bindHeader looks up
        // views in it.
        setContentView(getLayoutId());
        loadPayload();
        bindHeader();
    }


}
