package com.talrinor.app;

/**
 * Change-password screen of the settings menu: the password change of ResetPasswordActivity
 * (user/changepassword with old_password and password; the answer's _token replaces the API
 * token).
 */
public class SettingPasswordActivity extends ResetPasswordActivity {
}
