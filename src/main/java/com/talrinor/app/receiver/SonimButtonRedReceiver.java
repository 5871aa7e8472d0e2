/*
 * Makes the SOS key, when the red_button setting allows it and the key is held for two seconds,
 * open PanicButtonActivity with the siren extra set to 1.
 */
package com.talrinor.app.receiver;

import android.content.Intent;

import com.talrinor.app.PanicButtonActivity;

public class SonimButtonRedReceiver extends SonimButtonReciever {

    @Override
    protected String getSettingKey() {
        return "red_button";
    }

    @Override
    protected String getKeyDownAction() {
        return "com.sonim.intent.action.SOS_KEY_DOWN";
    }

    @Override
    protected String getKeyUpAction() {
        return "com.sonim.intent.action.SOS_KEY_UP";
    }

    @Override
    protected Intent createLaunchIntent() {
        Intent intent = new Intent(getContext(), PanicButtonActivity.class);
        // The receiver's Context is not an Activity, so NEW_TASK is needed to start one from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("siren", 1);
        return intent;
    }

}
