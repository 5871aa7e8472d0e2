/*
 * Opens MessageActivity to show the "message" string from the task bundle; only that one extra is
 * passed on.
 */
package com.talrinor.app.servicetask;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.talrinor.app.MessageActivity;

public class NewJobMessageTask extends ServiceTask {

    TextToSpeech mTts;

    @Override
    public void run() {
        Intent alertIntent = new Intent(getContext(), MessageActivity.class);
        // The new-task flag lets startActivity launch from a context that is not an Activity.
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alertIntent.putExtra("message", getBundle().getString("message"));
        getContext().startActivity(alertIntent);
    }
}
