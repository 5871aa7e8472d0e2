/*
 * Panic screen: a countdown, a siren, an emergency call, and a server panic call when the
 * countdown runs out. onCreate needs an API token and decides whether the user or site has the
 * panic feature. On Android M and later it asks for CALL_PHONE with request code 2, and
 * setupPanicView runs only once that permission is held, either at once or from
 * onRequestPermissionsResult. With the feature, the buttons are bound, an optional siren plays,
 * and the countdown starts. onFinish sends the call unless cancelAlarm stops the timer first. The
 * timer and the one MediaPlayer are shared across methods and freed in onDestroy.
 */
package com.talrinor.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.support.PhoneHelper;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.encoder.Encode;

public class PanicButtonActivity extends CommonActivity {
    private CircularSeekBar setSeekBar;
    private TextView txtStatus;
    private Button btnCancel;
    private Button btnToggleSiren;
    private CountDownTimer countTimer;
    // notice here the value is in milliseconds, so 10 seconds = 10000 milliseconds
    private long seconds = 6000;
    private MediaPlayer mPlayer;
    private AudioManager amanager;
    private boolean hasPermission = false;



    private void setupPanicView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_panic_button);
        setSeekBar = (CircularSeekBar)findViewById(R.id.circularSeekBar1);
        txtStatus = findViewById(R.id.panic_status_text);
        if (getIntent().hasExtra("time")) {
            // The "time" extra is in seconds. For example, time = 10 gives 10 * 1000 = 10000 ms.
            seconds = getIntent().getIntExtra("time", 6) * 1000;
        }
        // Without the feature, a yes/preferences question is shown. Both answers lead to finish(),
        // so the screen closes either way.
        if (hasPermission) {
            bindPanicButtons();
            if (getIntent().hasExtra("siren")) {
                playSirenSound();
            }
            startCountdown();
        } else {
            showChoiceDialog(
                getString(R.string.contact_emergency_question),
                getString(R.string.yes),
                getString(R.string.display_phone_preferences),
                this::finishPanicConfirm,
                this::finishPanicCancel
            );
        }
    }

    private void finishPanicConfirm() {
        finish();
    }

    private void finishPanicCancel() {
        finish();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an API token the user is sent to GuardTrackerActivity, and none of the panic
        // setup runs.
        if (!getSession().hasApiToken()) {
            Intent intent = new Intent(this, GuardTrackerActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Device mode checks the feature on the site; otherwise it checks the user's own features.
        if (isDeviceMode()) {
            hasPermission = getSession().hasSiteFeature("PanicButtonFeature");
        } else {
            hasPermission = getSession().hasFeature("PanicButtonFeature");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // True only when CALL_PHONE is already granted. Otherwise the request is sent, and
            // setupPanicView waits for the result callback with code 2.
            if (PermissionCheck.getInstance().checkAndRequestPermissions(new String[]{
                Manifest.permission.CALL_PHONE
            },this, 2)) {
                setupPanicView();
            }
        } else {
            setupPanicView();
        }




    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from sending the panic call after the screen is gone.
        if (countTimer != null) {
            countTimer.cancel();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    /**
     * Stopping the timer before it ends means onFinish never runs, so no panic call is sent.
     */
    private void cancelAlarm(View view) {
        countTimer.cancel();
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
        }
        showToast(R.string.panic_canceled_msg);
        finish();
    }

    /**
     * When the player is stopped or was never created, this plays the alarm sound, not the siren.
     * playSound releases any earlier player first.
     */
    private void toggleSiren(View view) {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                btnToggleSiren.setText(R.string.toggle_siren);
                mPlayer.stop();
            } else {
                //start again
                playAlarmSound();
                btnToggleSiren.setText(R.string.toggle_stop_siren);
            }
        } else {
            playAlarmSound();
            btnToggleSiren.setText(R.string.toggle_stop_siren);
        }
    }

    private void callEmergencyContact(View view) {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                showToast(R.string.siren_canceled);
            }
        }
        try {
            String phoneNumber;
            // The company number is used only when the emergency-contact setting equals
            // "SETTING_EMERGENCY_COMPANY"; any other value, or no setting, uses "SETTING_911". An
            // empty number shows an error and does not dial.
            if (getSession().hasSessionSetting("SETTING_EMERGENCY_CONTACT") && getSession().getSetting("SETTING_EMERGENCY_CONTACT").equals("SETTING_EMERGENCY_COMPANY")) {
                //call company phone
                Logger.e("PHONE NUMBER", Encode.forJava(getSession().getSetting("SETTING_EMERGENCY_COMPANY")));
                phoneNumber = getSession().getSetting("SETTING_EMERGENCY_COMPANY");
            } else {
                phoneNumber = getSession().getSetting("SETTING_911");
            }
            if (TextUtils.isEmpty(phoneNumber)) {
                showError(R.string.emergency_number_missing);
                return;
            }
            PhoneHelper.dialPhone(getActivity(), phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
            showError(R.string.unknown_exception);
        }
    }


    private void playSirenSound() {
        btnToggleSiren.setText(R.string.toggle_stop_siren);
        playSound(R.raw.siren, true);
    }

    private void playAlarmSound() {
        btnToggleSiren.setText(R.string.toggle_stop_siren);
        playSound(R.raw.alarm, true);
    }

    private void playSound(final int raw, final boolean loop) {
        // Volume and unmute are set only the first time a sound plays, when amanager is still
        // null. On M and later, adjustStreamVolume is used because setStreamMute is deprecated
        // from API 23.
        if (amanager == null) {
            amanager = (AudioManager)getSystemService(AUDIO_SERVICE);
            amanager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                amanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            } else {
                amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }
        // Only one player is kept. The old one is released before a new one is created.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(this, raw);
        mPlayer.setOnPreparedListener(mediaPlayer -> startSirenPlayback(loop, mediaPlayer));
    }

    private static void startSirenPlayback(boolean isLoop, MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(isLoop);
    }

    /**
     * Sends the panic call to "Call_Panic/Makecall". With an API token it sends "iduser" and
     * "__token". Otherwise it falls back to the "session_token" temp value, cut to the text before
     * the first "-" plus "-": "abc-def" becomes "abc-".
     */
    private void sendPanicCall() {
        CapiRequest request = new CapiRequest(this);
        request.setHandler(new CapiHandler() {
            @Override
            public void onApiError(CapiResponse response) throws JSONException {
                super.onApiError(response);

                try {
                    // The error text is the first entry of the "description" array in the first
                    // data element. If that shape is missing, the error is only logged after
                    // super's default handling.
                    JSONArray arr = new JSONObject(response.getData().get(0).toString()).getJSONArray("description");
                    String description = arr.get(0).toString();
                    showError(description);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {
                txtStatus.setText(R.string.panic_calling);
                showMessage(R.string.panic_activated_msg);
            }
        });
        request.setEndpoint("Call_Panic/Makecall");
        if (getSession().hasApiToken()) {
            request.addStringPart("iduser", getSession().getUserId());
            request.addStringPart("__token", getSession().getApiToken());
        } else {
            //try device token
            String deviceToken = getSession().getTempData("session_token");
            if (deviceToken != null) {
                String[] parts = deviceToken.split("-");
                // split drops trailing empty strings, so a token of only dashes such as "-" gives
                // zero parts, and no "__token" is added.
                if (parts.length > 0) {
                    deviceToken = parts[0]+"-";
                    request.addStringPart("__token", deviceToken);
                }
            }
        }

        request.send();
    }

    /**
     * Must run after setContentView, because it looks up the three buttons in the panic layout.
     */
    private void bindPanicButtons() {
        Button btnAlarm = findViewById(R.id.btn_alarm);
        btnCancel = findViewById(R.id.btn_cancel);
        btnToggleSiren = findViewById(R.id.btn_toggle_siren);
        btnCancel.setOnClickListener(this::cancelAlarm);
        btnToggleSiren.setOnClickListener(this::toggleSiren);
        btnAlarm.setOnClickListener(this::callEmergencyContact);
    }

    private void startCountdown() {
        // Any earlier timer is cancelled, so at most one countdown drives the seek bar and
        // onFinish.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        // pass the seconds and countdown interval to be triggered
        countTimer = new CountDownTimer(seconds, 5) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is elapsed time as a percentage of the total. With seconds = 6000 and
                // 4500 ms left, elapsed is 1500, and 1500 / 6000 * 100 = 25.
                int progress = (int)((double)(int)((double)seconds - millisUntilFinished)/seconds*100.0);
                setSeekBar.setProgress(progress);
            }

            @Override
            public void onFinish() {
                txtStatus.setText(R.string.sending_alarm);
                // The cancel button is hidden once the call is being sent, because cancelAlarm can
                // no longer stop it.
                btnCancel.setVisibility(View.GONE);
                sendPanicCall();
            }
        };
        countTimer.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the request made in onCreate; other codes go to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // CALL_PHONE starts out as granted in the map, so an empty result array still passes
            // this check. The checkSelfPermission call below then confirms the real state before
            // the view is set up.
            Map<String, Integer> perms = new HashMap<>();
            // Initialize the map with the requested permission
            perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
            // Fill with actual results from user
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }
            boolean hasPhonePermission = perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;

            if (hasPhonePermission) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                   setupPanicView();
                } else {
                    showToast(getString(R.string.allow_access_to_call_msg));
                    finish();
                }
            } else {
                showToast(getString(R.string.allow_access_to_call_msg));
                finish();
            }
        }
    }
}
