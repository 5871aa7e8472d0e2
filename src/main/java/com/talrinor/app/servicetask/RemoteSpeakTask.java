package com.talrinor.app.servicetask;

import android.content.Intent;

import com.talrinor.app.MessageActivity;

public class RemoteSpeakTask extends ServiceTask {

    @Override
    public void run() {
        String speakText = getBundle().getString("message");

        Intent alertIntent = new Intent(getContext(), MessageActivity.class);
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alertIntent.putExtra("message", speakText);
        // MessageActivity reads the message aloud for audio "read"; only the message text comes
        // from the incoming bundle.
        alertIntent.putExtra("audio", "read");
        alertIntent.putExtra("read_message", speakText);
        getContext().startActivity(alertIntent);
    }
}
