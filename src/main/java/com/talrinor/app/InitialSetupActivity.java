/*
 * Runs the first-run setup screen: the user enters an installation code and a server URL, the app
 * checks that the server answers a ping, then it registers the device and saves the settings the
 * server sends back. onCreate fills both fields from shared settings, falling back to the phone
 * number and a configured default URL. When a code and a URL are both stored, onCreate pings
 * automatically. A submit cleans up the URL and pings it on a background call, and only a
 * successful HTTP response leads, back on the main thread, to the device/setup request. An "inuse"
 * error from that request offers two choices, and each one runs the whole ping-and-register flow
 * again with license action 1 or 2.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.talrinor.app.settings.LocalSetting;

import app.support.AppUtils;
import app.support.CrashReporter;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class InitialSetupActivity
        extends CommonActivity implements View.OnFocusChangeListener {

    /**
     * Tag for the debug log lines written while pinging.
     */
    private String TAG = "InitialSetupActivity";

    /**
     * Starts the ping-and-register flow with license action 0, the same action a plain submit
     * uses; paramString1 is the code and paramString2 the base URL.
     */
    private void pingWithDefaultAction(
            final String paramString1, String paramString2) {
        pingUrlAndCheckCode(paramString1, paramString2, 0);
    }

    /**
     * Sends device/setup with the code, the license action, the phone number and any device
     * identifiers, and saves each identifier in both the preferences and the shared settings. On
     * success the server's settings are applied, and then the code and URL are stored as
     * installation_code and installation_url, which onCreate reads to fill the form and auto-ping
     * on the next launch.
     */
    private void registerDevice(final String paramString1, final String paramString2, final int licenseAction) {

        final InitialSetupActivity activity = this;

        final CapiRequest r = new CapiRequest(this);

        r.addStringPart("fail", "1");

        r.addIntPart("license_action", licenseAction);
        AppUtils.setBaseUrl(this, paramString2);
        r.addStringPart("phone_number", AppUtils.getPhoneNumber(this));
        // An identifier is sent and saved only when AppUtils returns a non-null value; otherwise
        // the field is left out of the request and any stored value stays as it was.
        if (AppUtils.getDeviceUuid(this) != null) {
            String str = AppUtils.getDeviceUuid(this);
            r.addStringPart("device_local_identifier", str);
            getPreferences().putString("device_serial_id", str);
            LocalSetting.setSharedSettings(this, "device_serial_id", str);
        }
        if (AppUtils.getDeviceId(this) != null) {
            String str = AppUtils.getDeviceId(this);
            r.addStringPart("device_imei", str);
            getPreferences().putString("device_imei", str);
            LocalSetting.setSharedSettings(this, "device_imei", str);
        }
        r.addStringPart("code", paramString1);
        r.setHandler(new CapiHandler(this) {
            // Looks for an error of type "inuse"; the first one found shows the choice dialog in
            // place of the default error handling, and any other errors go to the superclass
            // handler.
            public void onApiError(CapiResponse paramAnonymousCapiResponse)
                    throws JSONException {
                Iterator localIterator = paramAnonymousCapiResponse.getErrors().iterator();
                while (localIterator.hasNext()) {
                    if (((ApiMessage) localIterator.next()).type.equals("inuse")) {
                        showInUseDialog();
                        return;
                    }
                }
                super.onApiError(paramAnonymousCapiResponse);
            }

            // The code and URL are written after the server's settings are applied, so a server
            // setting with the same name is replaced by the values the user entered.
            public void onDefaultSuccess(CapiResponse paramAnonymousCapiResponse) {
                applySetupResponse(paramAnonymousCapiResponse);
                LocalSetting.setSharedSettings(activity, "installation_code",paramString1);
                LocalSetting.setSharedSettings(activity, "installation_url",paramString2);
                AppUtils.setBaseUrl(InitialSetupActivity.this, paramString2);
            }
        });
        r.sendTo("device/setup");
        return;
    }

    private void validateAndPing(final int paramInt) {
        EditText localEditText = (EditText) findViewById(R.id.installation_code);
        String str = ((EditText) findViewById(R.id.installation_url)).getText().toString().trim().replaceAll("\\s+", "");
        str = URLUtil.guessUrl(str);
        // Empty input comes back from guessUrl unchanged, so an empty or all-whitespace field
        // stops here.
        if (str.equals("")) {
            showError(getString(R.string.invalid_address));
            return;
        }
        // Drops the trailing "/" of the guessed URL, so the ping path appended later does not start
        // with a double slash.
        if (str.endsWith("/")) str = str.substring(0, str.length() - 1);
        // Only http and https URLs go on; anything else shows an error and sends no request.
        if ((!URLUtil.isHttpUrl(str)) && (!URLUtil.isHttpsUrl(str))) {
            showError(getString(R.string.enter_a_valid_url));
            return;
        }
        ((EditText) findViewById(R.id.installation_url)).setText(str);
        AppUtils.setBaseUrl(this, str);
        // The code is passed exactly as typed, without trimming.
        pingUrlAndCheckCode(localEditText.getText().toString(), str, paramInt);
    }

    /**
     * Removes dialog 1000 and shows the unreachable-server error; used when the base URL does not
     * parse as an HTTP URL.
     */
    private void showPingFailure() {
        removeDialog(1000);
        showError(getString(R.string.api_url_not_reachable));
    }

    /**
     * One of the two in-use choices: it runs validation and the ping again with license action 1,
     * reading both fields afresh.
     */
    private void submitWithAction1() {
        validateAndPing(1);
    }

    /**
     * The other in-use choice, the same as submitWithAction1 but with license action 2.
     */
    private void submitWithAction2() {
        validateAndPing(2);
    }

    /**
     * Back goes to the home screen and finishes this activity, instead of returning to whatever
     * screen started setup.
     */
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        return;
    }

    /**
     * A device_installation_code setting, when present, replaces installation_code. The auto-ping
     * at the end needs both a stored code and a stored URL, so a URL taken from the default config
     * never triggers it.
     */
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.screen_setup);
        setupSubmitButton();

        String installation_code = LocalSetting.getSharedSettings(this, "installation_code");
        String device_installation_code = LocalSetting.getSharedSettings(this, "device_installation_code");
        if (device_installation_code != null) {
            installation_code = device_installation_code;
        }

        String installation_url = LocalSetting.getSharedSettings(this, "installation_url");

        final EditText codeText = (EditText) findViewById(R.id.installation_code);
        final EditText urlText = (EditText) findViewById(R.id.installation_url);

        // set the OnFocusChangeListener
        urlText.setOnFocusChangeListener(this);
        codeText.setOnFocusChangeListener(this);

        // With no stored code, the phone number is offered as the code, but only when the
        // phone-state permission has been granted.
        if (installation_code != null && !installation_code.isEmpty()) {
            codeText.setText(installation_code);
        } else {
            if (PermissionCheck.hasPhoneStatePermission(this)) {
                codeText.setText(AppUtils.getPhoneNumber(this));
            }
        }

        if (installation_url != null) {
            urlText.setText(installation_url);
        } else {
            urlText.setText(com.talrinor.app.util.AppUtils.createAppConfig().getDefaultUrl(getAppContext()));
        }

        // An empty stored code still passes this check and is pinged as it is.
        if (installation_url != null && installation_code != null) {
            pingWithDefaultAction(installation_code, installation_url);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each time either field gains focus, a message is shown if a third-party keyboard is the
        // default input method.
        if (hasFocus && com.talrinor.app.util.AppUtils.isThirdPartyInputMethodDefault(this)) {
            showMessage(getString(R.string.third_party_ime_default_message), 1);
        }
    }

    /**
     * Copies each name/value pair of the response's data array into both the preferences and the
     * shared settings, then marks setup as completed. A caller can pass a "success" extra naming a
     * fully qualified activity class to open in place of home; if that class is not found, the
     * error is only printed and this screen stays open. A JSONException on any item ends the loop,
     * so earlier pairs stay saved but SETUP_COMPLETED is not set.
     */
    private void applySetupResponse(CapiResponse paramCapiResponse) {
        try {
            JSONArray data = paramCapiResponse.getData();
            for (int i = 0; i < data.length(); i++) {
                JSONObject localJSONObject = data.getJSONObject(i);
                getPreferences().putString(localJSONObject.getString("name"), localJSONObject.getString("value"));

                LocalSetting.setSharedSettings(this, localJSONObject.getString("name"), localJSONObject.getString("value"));
            }

            appSettings.putString("SETUP_COMPLETED", "1");
            showSuccess(getString(R.string.setup_successful));
            Intent intent = getIntent();
            if (intent.hasExtra("success")) {
                String url = intent.getStringExtra("success");

                try {
                    startActivity(new Intent(InitialSetupActivity.this, Class.forName(url)));
                    finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            } else {
                goToHome();
            }
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            showError(localJSONException.getMessage());
        }

    }

    /**
     * The submit button always uses license action 0.
     */
    private void onSubmitClicked(View view) {
        validateAndPing(0);
    }

    /**
     * Pings the base URL plus "/api/user/ping" with a 3-second connect timeout before any
     * registration. The callback runs on a network thread, so each UI step is posted to the main
     * thread, and registerDevice is reached only on a 2xx response.
     */
    private void pingUrlAndCheckCode(final String paramString1, final String paramString2, final Integer paramInteger) {
        Logger.debug(TAG, "pingURLAndCheckCode: code=" + paramString1 + " url=" + paramString2 + " licenseAction=" + paramInteger);
        AppUtils.setBaseUrl(this, paramString2);
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(3L, TimeUnit.SECONDS).build();
        StringBuilder baseURL = new StringBuilder();
        baseURL.append(AppUtils.getBaseUrl(this));
        baseURL.append("/api/user/ping");
        HttpUrl httpUrl = HttpUrl.parse(baseURL.toString());
        Logger.debug(TAG, "pingURLAndCheckCode: httpUrl=" + httpUrl);
        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL; in
        // that case no call is made and no dialog is opened.
        if (httpUrl == null) {
            runOnUiThread(() -> showPingFailure());
        } else {
            StringBuilder stringBuilder2 = new StringBuilder(httpUrl.newBuilder().build().toString());
            Request.Builder request_7 = new Request.Builder()
                    .url(stringBuilder2.toString());

            // Both type checks here and at the call always hold for these variables, so the
            // request is built and the call is created through the instrumentation wrapper.
            Request request = (!(request_7 instanceof Request.Builder)) ?
                    request_7.build() : OkHttp3Instrumentation.build(request_7);

            Call fruit = null;
            // The dialog opens only after the URL has parsed, and each failure path below removes
            // it.
            showDialog(1000);
            if (!(client instanceof OkHttpClient)) {
                fruit = client.newCall(request);
            } else {
                fruit = OkHttp3Instrumentation.newCall(client, request);
            }
            fruit.enqueue(new Callback() {
                private void handleFailure() {
                    removeDialog(1000);
                    showError(getString(R.string.api_url_not_reachable));
                }

                private void registerDeviceFromCallback(String paramString1, String paramString2, Integer licenseAction) {
                    registerDevice(paramString1, paramString2, licenseAction);
                }

                private void handleUnsuccessfulResponse() {
                    removeDialog(1000);
                    showError(getString(R.string.api_url_not_reachable));
                }

                @Override
                public void onFailure(Call call, IOException exception) {
                    Logger.debug(TAG, "pingURLAndCheckCode: onFailure:");
                    exception.printStackTrace();
                    CrashReporter.reportException(exception);
                    runOnUiThread(() -> handleFailure());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful()) {
                        Logger.debug(TAG, "pingURLAndCheckCode: onResponse: success");
                        // registerDevice builds a request and works with the activity, so it is
                        // posted to the main executor instead of running on the network thread.
                        ContextCompat.getMainExecutor(InitialSetupActivity.this).execute(() -> registerDeviceFromCallback(paramString1, paramString2, paramInteger));
                    } else {
                        Logger.debug(TAG, "pingURLAndCheckCode: onResponse: failed");
                        runOnUiThread(() -> handleUnsuccessfulResponse());
                    }
                    // Closing the response releases its connection; the body is never read,
                    // because only the status code matters.
                    response.close();
                }
            });
        }
    }

    @Override
    public void refreshPhoneNumberField() {
        if (PermissionCheck.hasPhoneStatePermission(this)) {
            EditText codeText = (EditText) findViewById(R.id.installation_code);
            if (codeText != null) {
                codeText.setText(AppUtils.getPhoneNumber(this));
            }
        }
    }

    private void setupSubmitButton() {
        Button button = (Button) findViewById(R.id.submit);
        button.setOnClickListener(view -> onSubmitClicked(view));
    }

    /**
     * Both choices read the fields again through validateAndPing, so edits made before the dialog
     * appeared are used.
     */
    private void showInUseDialog() {
        showChoiceDialog(this.getLocalizedString(R.string.has_been_sync_to_another_device_use_this_device),
                getLocalizedString(R.string.has_been_sync_to_another_device_option2),
                getLocalizedString(R.string.has_been_sync_to_another_device_option1),
                () -> submitWithAction1(),
                () -> submitWithAction2());
    }
}
