package com.talrinor.app.servicetask;

import android.content.Intent;

import java.util.Locale;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.MessageActivity;
import com.talrinor.app.resources.JobRes;

public class JobUnassignedServiceTask extends ServiceTask {


    @Override
    public void run() {
        // Clear the cached jobs; the task runs in ReceiverUpdaterService, which is an ActivityHost
        JobRes.clearCache((ActivityHost) getContext());

        Intent unnassignTaskIntent = new Intent(getContext(), MessageActivity.class);
        // Required because this starts an activity from a non-activity context, where Android
        // rejects starts without a new task.
        unnassignTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        unnassignTaskIntent.putExtra("message", getBundle().getString("message"));
        // MessageActivity's audio names are the lower-case sound types (siren, loop_bip); any
        // other value plays one bip.
        unnassignTaskIntent.putExtra("audio", String.valueOf(getBundle().getString("sound_type")).toLowerCase(Locale.ROOT));
        getContext().startActivity(unnassignTaskIntent);
    }
}
