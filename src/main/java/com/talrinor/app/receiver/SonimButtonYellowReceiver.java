/*
 * Makes the yellow key, when the yellow_button setting allows it and the key is held for two
 * seconds, open WatchModeActivity in a new task with button_status set to 1. Its two action
 * getters are public, widening the protected methods they override.
 */
package com.talrinor.app.receiver;

import android.content.Intent;

import com.talrinor.app.WatchModeActivity;

public class SonimButtonYellowReceiver extends SonimButtonReciever {

    @Override
    protected String getSettingKey() {
        return "yellow_button";
    }

    @Override
    public String getKeyDownAction() {
        return "com.sonim.intent.action.YELLOW_KEY_DOWN";
    }

    @Override
    public String getKeyUpAction() {
        return "com.sonim.intent.action.YELLOW_KEY_UP";
    }

    @Override
    protected Intent createLaunchIntent() {
        Intent intent = new Intent(getContext(), WatchModeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("button_status", 1);
        return intent;
    }

}
