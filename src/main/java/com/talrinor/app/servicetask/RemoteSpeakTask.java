package com.talrinor.app.servicetask;

import android.content.Intent;

import com.talrinor.app.SirenMessageActivity;

public class RemoteSpeakTask extends ServiceTask {

    @Override
    public void run() {
        String speakText = getBundle().getString("message");

        Intent alertIntent = new Intent(getContext(), SirenMessageActivity.class);
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alertIntent.putExtra("message", speakText);
        // Sound and speak flags are fixed here; only the message text comes from the incoming
        // bundle.
        alertIntent.putExtra("sound_type", "BEEP");
        alertIntent.putExtra("speak", "yes");
        getContext().startActivity(alertIntent);
    }
}
