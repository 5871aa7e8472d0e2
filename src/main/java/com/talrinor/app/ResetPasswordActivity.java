/*
 * Lets a signed-in user change their password. onCreate sets the titles and wires the submit
 * button and focus listeners. On submit, the new password is compared with its confirmation. Only
 * if they match exactly are the old and new passwords sent to "user/changepassword". On success
 * the session's API token is replaced with the returned "_token", the "user_password_reset"
 * setting is set to "0", and the user is sent home. Each password field also shows a warning when
 * it gains focus while a third-party keyboard is the default input method.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrinor.app.util.AlertHelper;
import com.talrinor.app.util.AppUtils;
import com.talrinor.app.widgets.PasswordEditText;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.support.CrashReporter;

import org.json.JSONException;

/**
 * This activity is itself the focus listener for the inner edit text of all three password
 * widgets.
 */
public class ResetPasswordActivity extends CommonActivity implements  View.OnFocusChangeListener{

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        bindTitles();
        setupListeners();
    }

    /**
     * Internal Method: Bind text views.
     */
    private void bindTitles(){
        // The header title and the page title show the same hint string; the sub-header shows the
        // explanatory text.
        TextView subTitle = (TextView)findViewById(R.id.page_header_title);
        TextView message = (TextView)findViewById(R.id.page_sub_header_title);
        TextView title = (TextView)findViewById(R.id.activity_reset_password_title);
        subTitle.setText(R.string.reset_password_input_hint);
        title.setText(R.string.reset_password_input_hint);
        message.setText(R.string.reset_password_subtext);
    }

    /**
     * On submit clicked, submit the password change.
     */
    private void onSubmitClicked(View v){
        submitPasswordChange();
    }

    /**
     * Internal Method: Submit change password request if the new
     * password and its confirmation match, else display an alert
     * message and reset the fields.
     */
    private void submitPasswordChange(){
        PasswordEditText oldPasswordEdit = (PasswordEditText)findViewById(R.id.activity_reset_password_input_current);
        PasswordEditText newPasswordEdit = (PasswordEditText) findViewById(R.id.activity_reset_password_input_new_password);
        PasswordEditText confirmPasswordEdit = (PasswordEditText) findViewById(R.id.activity_reset_password_input_new_confirm_password);
        // The comparison is exact string equality, so "abc" and "abc " differ; two empty fields
        // compare equal and are sent.
        if(newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
            CapiRequest request = new  CapiRequest(this);
            request.addStringPart("old_password", oldPasswordEdit.getText().toString());
            request.addStringPart("password", newPasswordEdit.getText().toString());
            request.setHandler(new CapiHandler(this) {
                @Override
                public void onDefaultSuccess(CapiResponse response) {
                    // The success alert shows first; the new token and the reset flag are stored
                    // before going home, so later requests use the new token. If "_token" is
                    // missing, the error is reported and the flag, message and navigation are all
                    // skipped, leaving the user on this screen.
                    AlertHelper.sendSuccessAlert(ResetPasswordActivity.this.getActivity());
                    try {

                        ResetPasswordActivity.this.getSession().setApiToken(response.getAttributes().getString("_token"));
                        ResetPasswordActivity.this.getSession().putSetting("user_password_reset","0");
                        ResetPasswordActivity.this.showSuccess(R.string.password_changed);
                        ResetPasswordActivity.this.goToHome();
                    } catch (JSONException e) {
                        CrashReporter.reportException(e);
                    }
                }
            });
            // Only onDefaultSuccess is overridden; other outcomes are left to CapiHandler.
            request.sendTo("user/changepassword");
        }else{
            // On a mismatch only the new password and its confirmation are cleared; the current
            // password is kept.
            showMessage(R.string.password_mismatch);
            newPasswordEdit.setText("");
            confirmPasswordEdit.setText("");
        }
    }

    /**
     * Set the click listener on the submit button
     * and the focus listeners on the password fields.
     */
    private void setupListeners(){
        findViewById(R.id.activity_reset_password_submit_button).setOnClickListener((View v) -> onSubmitClicked(v));
        PasswordEditText oldPasswordWidget = (PasswordEditText)findViewById(R.id.activity_reset_password_input_current);
        PasswordEditText newPasswordWidget = (PasswordEditText) findViewById(R.id.activity_reset_password_input_new_password);
        PasswordEditText confirmPasswordWidget = (PasswordEditText) findViewById(R.id.activity_reset_password_input_new_confirm_password);

        // The listener goes on each widget's inner edit text, since that is the view that actually
        // receives focus.
        oldPasswordWidget.getEditText().setOnFocusChangeListener(this);
        newPasswordWidget.getEditText().setOnFocusChangeListener(this);
        confirmPasswordWidget.getEditText().setOnFocusChangeListener(this);
    }

    /**
     * On focus change display a warning if a third party input method is the default.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The check runs on every focus gain, so moving through all three fields can show the
        // toast three times.
        if (hasFocus && AppUtils.isThirdPartyInputMethodDefault(this)) {
            showToast(this.getString(R.string.third_party_input_method_discouraged), Toast.LENGTH_LONG);
        }
    }
}
