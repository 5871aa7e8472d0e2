/*
 * Decides which login screen to open when there is no API token, and sends the user home when
 * there is one. onCreate first checks the launching intent for an NFC tag query; a key found there
 * becomes a user id and jumps straight to the PIN screen. Otherwise the "login_procedure"
 * preference is split once into numbered session settings, and the step under the stored cursor
 * picks the PIN, SAML or username/password screen. The SAML path may wait for a location
 * permission answer, which onRequestPermissionsResult picks up under request code 2.
 */
package com.talrinor.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.talrinor.app.models.GtUser;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends CommonActivity {


    /**
     * Stores the procedure from preferences as numbered steps in the session so later screens can
     * read them by cursor. For example "key_pin" gives login_step_0 "key", login_step_1 "pin",
     * login_step_total "2" and login_step_cursor "0", and login_step_time holds the creation time
     * in seconds. With no procedure set, only an error is shown and login_step_created stays
     * unset.
     */
    private void createLoginSteps() {

        String steps = getPreferences().getString("login_procedure");

        if (steps == null) {

            showError(R.string.ERROR_GENERAL);
        } else {

            String[] split = steps.split("_");

            for (int i = 0; i < split.length; i++) {
                getSession().putSetting("login_step_" + i, split[i]);
            }


            getSession().putSetting("login_step_total", split.length + "");
            getSession().putSetting("login_step_cursor", 0 + "");
            getSession().putSetting("login_step_time", (System.currentTimeMillis() / 1000) + "");
            // Written last, so isLoginStepCreated reports true only after every step and counter
            // has been stored.
            getSession().putSetting("login_step_created", "true");

        }


    }

    /**
     * The cursor picks which numbered step to read; with cursor "0" and procedure "key_pin" the
     * result is "key".
     */
    private String getCurrentLoginStep() {
        String cursor = getSession().getSettingOr("login_step_cursor", null);
        return getSession().getSettingOr("login_step_" + cursor,null);
    }

    private boolean isLoginStepCreated() {
        return "true".equals(getSession().getSetting("login_step_created"));
    }

    /**
     * The "saml" check compares the whole procedure string, so it is reached only when the current
     * step is neither "key" nor "pin", as with a procedure of just "saml". Anything else falls
     * through to the username/password screen.
     */
    private void navigateToNextLoginStep() {

        String step = getCurrentLoginStep();

        if ("key".equals(step)) {

            startActivity(new Intent(this, LoginPinActivity.class));
            finish();

        } else if ("pin".equals(step)) {

            startActivity(new Intent(this, LoginPinActivity.class));
            finish();

        } else if(getPreferences().hasSetting("login_procedure") && getPreferences().getString("login_procedure").equals("saml")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final PermissionCheck permissionCheck = PermissionCheck.getInstance();
                // Request code 2 must match the check in onRequestPermissionsResult; when not all
                // are granted, nothing starts here and the permission answer carries the flow on.
                boolean isAllGranted = permissionCheck.checkAndRequestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, this, 2);

                if (isAllGranted) {
                    startActivity(new Intent(getContext(), SAMLLogin.class));
                    finish();
                }
            }else {
                startActivity(new Intent(getContext(), SAMLLogin.class));
                finish();
            }
        }else {
            startActivity(new Intent(this, LoginUserPassActivity.class));
            finish();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getSession().hasApiToken()) {


            // A key in the NFC tag query identifies the user directly, so the step procedure is
            // skipped and the PIN screen reads the id from login_iduser.
            final NfcTagReader reader = new NfcTagReader(getIntent());
            String key = reader.getQuery();

            if (key != null) {
                int idGtUser = GtUser.getIdByKey(key);
                getSession().putSetting("login_iduser", idGtUser + "");

                startActivity(new Intent(this, LoginPinActivity.class));
                finish();
                return;
            }

            // Steps are built only once per session, so a later launch keeps the existing cursor
            // and counters.
            if (!isLoginStepCreated()) {
                createLoginSteps();
            }

            navigateToNextLoginStep();

        } else {
            this.goToHome();
            showMessage(R.string.ALREADY_SIGNED_IN);

            finish();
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

             // grantResults is index-aligned with permissions, so each answered permission
             // overrides its pre-filled state.
             for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

            // Both location permissions must be granted
            if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                startActivity(new Intent(getContext(), SAMLLogin.class));
                finish();
            } else {
                showError(getString(R.string.permissions_message));
                // A refused location permission ends this screen without opening SAML login.
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
