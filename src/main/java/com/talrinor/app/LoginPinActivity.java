/*
 * Runs a four-digit PIN pad for the user whose id was stored as login_iduser, and logs in with it.
 * onCreate only sets the layout; each onResume reloads the user id, sends the user to
 * username/password login if there is none, fetches name, company and picture for display, and
 * rebuilds the pad. Digits flow from the button listeners through appendDigit into the shared pin
 * buffer and the pinBalls indicators, and the fourth digit sends the PIN to "user/pinlogin". Every
 * error path calls resetPinDisplay, which empties both, so the user can start over.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.app.settings.LocalSetting;
import com.talrinor.app.util.AlertHelper;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public class LoginPinActivity extends CommonActivity {

    /**
     * Digits typed so far; replaced with a new buffer, not cleared, by setupPinPad and
     * resetPinDisplay.
     */
    private StringBuilder pin;
    private String idUser;
    /**
     * The four indicator views in display order; appendDigit indexes them by digit count, so at
     * least four must be present before any digit is typed.
     */
    private ArrayList<View> pinBalls;
    private AlertHelper hapticFeedback;

    /**
     * Called from onResume, so returning to the screen drops any partly typed PIN and registers
     * every listener again. pinBalls is built here before resetPinDisplay walks it.
     */
    private void setupPinPad () {

        pin = new StringBuilder();

        Button b1 = findViewById(R.id.button1);
        Button b2 = findViewById(R.id.button2);
        Button b3 = findViewById(R.id.button3);

        Button b4 = findViewById(R.id.button4);
        Button b5 = findViewById(R.id.button5);
        Button b6 = findViewById(R.id.button6);

        Button b7 = findViewById(R.id.button7);
        Button b8 = findViewById(R.id.button8);
        Button b9 = findViewById(R.id.button9);

        Button bTime = findViewById(R.id.buttonTime);
        Button bClear = findViewById(R.id.buttonClear);
        Button b0 = findViewById(R.id.button0);


        bClear.setOnClickListener(v -> onClearButtonClick(v));
        // The time button shares the clear handler, so it also just empties the PIN.
        bTime.setOnClickListener(v -> onClearButtonClick(v));

        hapticFeedback = new AlertHelper();


        View.OnClickListener l = v -> onDigitClicked(v);

        b1.setOnClickListener(l);
        b2.setOnClickListener(l);
        b3.setOnClickListener(l);
        b4.setOnClickListener(l);
        b5.setOnClickListener(l);
        b6.setOnClickListener(l);
        b7.setOnClickListener(l);
        b8.setOnClickListener(l);
        b9.setOnClickListener(l);
        b0.setOnClickListener(l);

        View p1 = findViewById(R.id.pin1);
        View p2 = findViewById(R.id.pin2);
        View p3 = findViewById(R.id.pin3);
        View p4 = findViewById(R.id.pin4);


        pinBalls = new ArrayList<>();
        pinBalls.add(p1);
        pinBalls.add(p2);
        pinBalls.add(p3);
        pinBalls.add(p4);

        resetPinDisplay();
    }


    private void onClearButtonClick(View v) {
        resetPinDisplay();
    }


    /**
     * Only digit buttons get this listener, so the cast to Button holds and the button's label is
     * the digit appended.
     */
    private void onDigitEntered(View v) {

        hapticFeedback.showAlert(getApplicationContext(), 4);

        Button b = (Button) v;
        appendDigit(b.getText().toString());
    }

    /**
     * Digit handling goes through runDeferred rather than running inside the click callback.
     */
    private void onDigitClicked(View v) {
        runDeferred(() -> onDigitEntered(v));
    }

    private void saveLoginResponse(CapiResponse response) {

        getSession().restoreSession(response);
    }


    /**
     * On success the name, company and picture are stored as session settings and written into the
     * header views. A missing attribute raises JSONException, which is printed and leaves the
     * views unchanged.
     */
    private void loadUserInfo () {
        CapiRequest request = new CapiRequest(this);
        request.setHandler(new CapiHandler(){
            @Override
            public void onDefaultSuccess(CapiResponse response) {

                try {
                    Logger.e("RESSSSSS",response+"");
                    String name = response.getAttributes().getString("name");
                    String company = response.getAttributes().getString("company");
                    String picture = response.getAttributes().getString("picture");

                    getSession().addAsyncSessionSetting("login_name",name,null);
                    getSession().addAsyncSessionSetting("login_company",company,null);
                    getSession().addAsyncSessionSetting("login_picture",picture,null);


                    TextView userName = findViewById(R.id.user_name);
                    TextView companyName = findViewById(R.id.company_name);
                    ImageView userPicture = findViewById(R.id.user_picture);

                    companyName.setText(company);
                    userName.setText(name);

                    loadImage(userPicture, picture);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }


            }
        });

        String idUser = getSession().getSettingOr("login_iduser",null);
        request.addStringPart("iduser",idUser);

        // The request is only sent with a user id; onResume already returns before calling this
        // when login_iduser is missing.
        if (idUser != null) {
            request.sendTo("user/info");
        }
    }

    /**
     * Sends the user id and PIN with fixed data-version fields, and the handler below routes each
     * outcome. If building or sending the request throws, the display is reset so the PIN can be
     * typed again.
     */
    private void submitPin (String pin) {

        try {

            CapiRequest request = new CapiRequest(this);
            request.addStringPart("iduser", idUser);
            request.addStringPart("pin", pin);

            request.addStringPart ("report_package_version","2");
            request.addStringPart ("checkpoints_version","3");
            request.addStringPart ("emergency_contact_version","1");


            // API and system errors both reset the PIN display so a new attempt can begin; an API
            // error also plays an AlertHelper alert after the base handling.
            request.setHandler(new CapiHandler(this) {
                @Override
                public void onApiError(CapiResponse response) {
                    try {
                        super.onApiError(response);

                        AlertHelper alertHelper = new AlertHelper();
                        alertHelper.showAlert(context, 3);

                        resetPinDisplay();

                    } catch (JSONException ee) {
                        ee.printStackTrace();
                        resetPinDisplay();
                    }

                }

                @Override
                public void onSystemError(ApiMessage message) {
                    ((CommonActivity)context).showError(R.string.ERROR_SOMETHING_WRONG);
                    resetPinDisplay();
                }

                @Override
                public void onDefaultSuccess(CapiResponse response) {
                    goToHome();

                }

                // On this callback the user is marked signed in, in both the session and the
                // shared settings, and the session is restored from the response.
                @Override
                public void onResponseFailed(CapiResponse response) {

                    getSession().putSetting("user_signedin", "true");
                    LocalSetting.setSharedSettings(context, "user_signedin", "true");
                    AlertHelper alertHelper = new AlertHelper();
                    alertHelper.showAlert(context, 5);

                    saveLoginResponse(response);

                }
            });

            request.sendTo("user/pinlogin");

        } catch (Exception e) {
            resetPinDisplay();
        }

    }




    private void resetPinDisplay() {

        pin = new StringBuilder();

        for (int i=0;i<pinBalls.size();i++){
            pinBalls.get(i).setBackgroundResource(R.drawable.pin_empty);
        }
    }

    private void appendDigit(String digit) {

        pin.append(digit);


        int max = 3;
        // Maps the digit count to an indicator index capped at the last one: one digit gives index
        // 0, four digits give index 3, and a fifth digit typed before a reset stays on index 3.
        int lastBall = Math.min(max,pin.toString().length() - 1);

        View v = pinBalls.get(lastBall);
        v.setBackgroundResource(R.drawable.pin_full);

        // Submission fires only when the count is exactly 4, so extra digits typed before the
        // reply arrives do not send again.
        if (pin.toString().length() == 4) {
            submitPin(pin.toString());
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Read on each resume, so a login_iduser written since the last visit is picked up.
        idUser = getSession().getSettingOr("login_iduser",null);

        if (idUser == null) {
            startActivity(new Intent(this,LoginUserPassActivity.class));
            finish();
            return;
        }

        loadUserInfo();
        setupPinPad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    setContentView(R.layout.activity_login_pin);

    }
}
