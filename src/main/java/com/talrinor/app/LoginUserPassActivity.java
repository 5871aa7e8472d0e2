/*
 * Username/password login screen with an optional SSO button and a hidden app reset. onCreate
 * fills the header, wires the listeners and asks the server's "/rest/v1/about" endpoint whether an
 * identity provider is set; if so, its sign-in URL goes into the session and an SSO button
 * appears. The login button first makes sure both location permissions are held, directly or
 * through onRequestPermissionsResult with request code 2, and then performLogin posts the
 * credentials to "user/login". Instance counters drive the two hidden behaviours: tapCount with
 * lastBackPressTime for the double tap that offers a reset, and syncCount for the API errors that
 * end in a full data wipe.
 */
package com.talrinor.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;
import com.talrinor.app.models.UploadQueueItem;
import com.talrinor.app.settings.LocalSetting;
import com.talrinor.app.widgets.PasswordEditText;

import app.support.AppUtils;
import app.support.CrashReporter;
import app.support.DiagnosticChecks;
import app.support.GpsHelper;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import web.UrlUtils;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class LoginUserPassActivity extends CommonActivity implements View.OnFocusChangeListener {


    /**
     * Time in milliseconds of the last tap on the secret zone, 0 until the first tap.
     */
    private long lastBackPressTime;
    /**
     * Taps counted inside the current one-second window; set back to 1 when a tap comes too late
     * and to 0 when the reset dialog is cancelled.
     */
    private int tapCount = 0;

    /**
     * The description comes from the device_account_description preference; if the package info
     * cannot be read, the version label keeps its layout text and the error is only printed.
     */
    private void setupHeader() {

        ImageView logo = findViewById(R.id.imageViewLogo);
        logo.setImageResource(R.drawable.app_logo);

        TextView text = findViewById(R.id.textViewDescription);
        TextView heading = findViewById(R.id.textViewHeading);
        TextView version = findViewById(R.id.appVersion);
        text.setText(getPreferences().getString("device_account_description"));


        try {
            PackageInfo pInfo = null;
            pInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            String versionName = pInfo.versionName;
            version.setText(getString(R.string.appVersion) + ":" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        heading.setText(R.string.app_name);
    }
     private void checkSsoProvider () {


         // Inside the anonymous Callback, this refers to the callback, so the activity is captured
         // here for runDeferred and removeDialog.
         final LoginUserPassActivity _this = this;

        OkHttpClient client = new OkHttpClient();
        String url = HttpUrl.get(AppUtils.getBaseUrl(this) + "/rest/v1/about").newBuilder().build().toString();


        Request.Builder builder = new Request.Builder();
        builder.url(url);

        Request request;
        if (!(builder instanceof Request.Builder)) {
            request = builder.build();
        } else {
            request = OkHttp3Instrumentation.build(builder);
        }

        if (!this.isFinishing()) {
            // Progress dialog 1000 is shown here, and each callback path below removes it on the
            // UI thread: failure, non-success status, no provider, parse errors and success.
            showDialog(1000);
        }


         // The callback runs off the main thread, so each view change is posted with
         // runOnUiThread.
         OkHttp3Instrumentation.newCall(client, request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                CrashReporter.reportException(e);

                runOnUiThread(() -> {
                    removeDialog(1000);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {



                if (response.isSuccessful()) {

                    try {

                        // body().string() reads the whole body and closes it, so this path needs
                        // no explicit close.
                        String resBody = response.body().string();

                        JSONObject result = new JSONObject(resBody);

                        // A missing key and an explicit JSON null both mean no provider, and the
                        // screen keeps only the normal login.
                        if (result.has("identityProvider") && !result.isNull("identityProvider")) {

                            JSONObject identityProvider = result.getJSONObject("identityProvider");
                            if (identityProvider != null) {

                                String signInUrl = identityProvider.getString("signInUrl");

                                // URI.create throws on a malformed URL; the catch below reports
                                // it, removes the dialog and no button is shown.
                                getSession().putSetting("OPEN_ID_SIGN_IN_URL", URI.create(signInUrl).toString());

                                runOnUiThread(() -> {
                                    showSsoButton(identityProvider);
                                });

                            }

                            runOnUiThread(() -> {
                                removeDialog(1000);
                            });

                            }
                            else {
                                runOnUiThread(() -> {
                                    removeDialog(1000);
                                });
                            }




                    }catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.reportException(e);

                        runOnUiThread(() -> {
                            removeDialog(1000);
                        });


                        return;
                    }
                }else {

                        response.close();
                        runOnUiThread(() -> {
                            removeDialog(1000);
                        });
                }
            }

            // The default label uses "SSO"; a provider name replaces it unless it is missing,
            // empty or the literal text "null". A failure reading the name is reported, but the
            // button is still shown.
            private void showSsoButton (JSONObject identityProvider) {




                Button ssoButton = findViewById(R.id.openId);
                ssoButton.setText(getString(R.string.USE_X,"SSO"));

                try {

                    if(identityProvider.has("name")) {
                        String providerName = identityProvider.getString("name");
                        if(providerName != null && !providerName.isEmpty() && !providerName.equals("null")) {
                            ssoButton.setText(getString(R.string.USE_X,providerName));
                        }
                    }

                } catch (Exception e) {
                    CrashReporter.reportException(e);
                }

                ssoButton.setVisibility(View.VISIBLE);
                ssoButton.setOnClickListener((v) -> onSsoButtonClick(v));


            }

            // Opening goes through the activity's runDeferred, not straight from the click.
            private void onSsoButtonClick (View v) {
                _this.runDeferred(() -> openSsoLogin());
            }

            private void openSsoLogin () {
                startActivity(new Intent(getContext(), OpenIdWebViewActivity.class));
            }

            // The callback declares its own removeDialog, so unqualified calls inside it land here
            // and are forwarded to the activity.
            private void removeDialog (int dialogId) {
                _this.removeDialog(dialogId);
            }
        });


    }

    /**
     * Three entry points, one per route through the permission check, all ending in performLogin.
     */
    private void loginAfterPermissionGranted () {
        performLogin();
    }

    private void loginAfterLocationCheck () {
        performLogin();
    }

    private void loginWithoutPermissionCheck () {
        performLogin();
    }




    /**
     * On Android M and later the login runs at once only when both location permissions are
     * already held; otherwise checkAndRequestPermissions asks and onRequestPermissionsResult
     * resumes the login. Below M there is no runtime check and login runs straight away.
     */
    private void onLoginClicked (View v) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final PermissionCheck permissionCheck = PermissionCheck.getInstance();
            boolean isAllGranted = permissionCheck.checkAndRequestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, this, 2);

            if (isAllGranted) {
                runDeferred(() -> loginAfterLocationCheck());
                return;
            }
        }else {
            runDeferred(() -> loginWithoutPermissionCheck());
        }

    }


    /**
     * Clears the stored user key, session, local shared settings, tracker preferences and database
     * table, then closes the screen. The same steps run in performLogin after ten API errors.
     */
    private void resetAppData() {
        getPreferences().remove(getUserPrefKey());
        getSession().clearSession();

        LocalSetting.deleteAllLocalSharedSetting(getContext());
        GuardTracker.getInstance().clearSharedPreferences();
        getDatabase().dropTable();
        finish();
    }


    private void resetTapCount() {
        tapCount = 0;
    }

    // A second tap within one second offers to reset the app
    private void onSecretTapped(View v) {
        tapCount++;

        // Example: with taps at 0 ms and 600 ms the second is inside the window and tapCount
        // reaches 2, opening the dialog when online; a tap 1500 ms after the previous one starts
        // over at 1. A third quick tap makes 3 and opens nothing.
        if (lastBackPressTime + 1000 > System.currentTimeMillis()) {

            if (tapCount == 2) {


                if (DiagnosticChecks.isOnline(this.getContext())) {
                    showConfirmDialog(getString(R.string.reset_app_confirmation_title),
                            getString(R.string.reset_app_confirmationmsg),
                            this.getString(R.string.OK),
                            ()-> resetAppData(),
                            ()-> resetTapCount()
                    );
                } else {
                    showError(getString(R.string.on_and_offline_off_message_reset_not_allowed));
                }

            }
        } else {
            this.tapCount = 1;
        }
        // Updated on every tap, so the window is always measured from the previous tap, not from
        // the first.
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Counts API errors for this activity instance; it is not reset here, so it grows across login
     * attempts until the screen is created again.
     */
    private int syncCount = 0;
    private void performLogin() {
        // Reads the typed email and password at the moment of the call and sends them with fixed
        // data-version fields.
        EditText email = findViewById(R.id.userName);
        PasswordEditText passWord = findViewById(R.id.userPass);

        email.setOnFocusChangeListener(this);
        passWord.setOnFocusChangeListener(this);


        CapiRequest request = new CapiRequest(this);
        request.addStringPart("email", email.getText().toString())
                .addStringPart("password", passWord.getText())
                .addStringPart ("report_package_version","2")
                .addStringPart ("checkpoints_version","3")
                .addStringPart ("emergency_contact_version","1");
        try {

            // Reports how many upload queue rows have a STATUS other than 10, only when that table
            // exists; any error here is printed and the login goes out without the count.
            if (getDatabase().hasTable(UploadQueueItem.class)) {
                int count = getDatabase().findCount(UploadQueueItem.class, "STATUS<>10", null);
                request.addIntPart("upload_queue_count",count);
            }



        }catch (Exception e) {
            e.printStackTrace();
        }

        request.setHandler(new CapiHandler(this) {



            @Override
            public void onApiError(CapiResponse response) throws JSONException {

                // GPS is refreshed before the error is handled, as it is on success.
                GpsHelper.updateGps(((ActivityHost)context));

                super.onApiError(response);

                    syncCount ++;

                    // The eighth error shows a retry message as a toast; the wipe follows at ten.
                    if (syncCount == 8) {
                        showToast(getString(R.string.error_messenger_retry));
                    }

                // After ten failed attempts all local data is wiped
                if (syncCount == 10) {

                        // The same wipe as resetAppData, plus an error message before the screen
                        // closes.
                        getPreferences().remove(getUserPrefKey());
                        getSession().clearSession();

                        LocalSetting.deleteAllLocalSharedSetting(getContext());
                        GuardTracker.getInstance().clearSharedPreferences();
                        getDatabase().dropTable();

                        showError(getString(R.string.error_messenger_reset_app));

                        finish();

                    }

            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {

                GpsHelper.updateGps(((ActivityHost)context));

                try {
                    // has_breakrules is stored as the text "true" or "false".
                    if (response.getAttributes().has("has_breakrules")) {
                            getSession().addAsyncSessionSetting("has_breakrules", response.getAttributes().getBoolean("has_breakrules") + "", null);
                        }

                    if (response.getAttributes().has("api")) {
                        JSONObject api = response.getAttributes().getJSONObject("api");
                        if (api.has("url_queue")) {
                            // Only the path that getPathAfter returns for "/api/" is stored, not
                            // the full url_queue value.
                            String urlQueue = UrlUtils.getPathAfter(api.getString("url_queue"),"/api/");
                            getSession().addAsyncSessionSetting("url_queue", urlQueue,null);
                        }

                    }



                } catch (JSONException e) {
                    // A malformed attribute skips the remaining settings, but goToHome still runs.
                    e.printStackTrace();
                }

                goToHome();

            }

            // This callback marks the user signed in, in both session and shared settings, and
            // restores the session from the response.
            @Override
            public void onResponseFailed(CapiResponse response) {

                getSession().putSetting("user_signedin", "true");
                LocalSetting.setSharedSettings(context, "user_signedin", "true");
                getSession().restoreSession(response);

            }


        });

        request.sendTo("user/login");
    }


    /**
     * The password listener goes on the inner EditText of PasswordEditText, so focus in that field
     * also triggers the keyboard warning.
     */
    private void setupListeners () {

        EditText email = findViewById(R.id.userName);
        PasswordEditText passWord = findViewById(R.id.userPass);

        email.setOnFocusChangeListener(this);
        passWord.getEditText().setOnFocusChangeListener(this);

        Button loginButton = findViewById(R.id.loginButton);


        loginButton.setOnClickListener(v -> onLoginClicked(v));

        LinearLayout secretZone = findViewById(R.id.secretZone);
        // Taps on this hidden layout feed onSecretTapped.
        secretZone.setOnClickListener(v -> onSecretTapped(v));
    }

    /**
     * Back sends the user to the launcher home screen and closes this screen, instead of returning
     * to an earlier activity.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        setupHeader();
        setupListeners();
        // The SSO check starts on every creation; the button is only made visible when the server
        // names an identity provider.
        checkSsoProvider();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Warns each time a field gains focus while a third-party keyboard is the default input
        // method.
        if (hasFocus) {
            if (com.talrinor.app.util.AppUtils.isThirdPartyInputMethodDefault(this)) {
                    showMessage(getString(R.string.KEYBOARD_WARNING), Toast.LENGTH_LONG);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 2) {
            Map<String, Integer> perms = new HashMap<>();
            // Permissions missing from the result (already granted, so not asked, or an
            // interrupted request) keep their current state
            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION));
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));

            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);

            // Both location permissions must be granted
            if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // A full grant continues the login that onLoginClicked started; a refusal shows an
                // error and closes the screen.
                runDeferred(() -> loginAfterPermissionGranted());

            } else {
                showError(getString(R.string.permissions_message));
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
