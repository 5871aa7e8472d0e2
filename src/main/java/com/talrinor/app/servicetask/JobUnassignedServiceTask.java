package com.talrinor.app.servicetask;

import android.content.Intent;

import com.talrinor.app.SirenMessageActivity;
import com.talrinor.app.resources.JobRes;

public class JobUnassignedServiceTask extends ServiceTask {


    @Override
    public void run() {
        // Clear the cached jobs
        JobRes.clearCache(getContext());

        Intent unnassignTaskIntent = new Intent(getContext(), SirenMessageActivity.class);
        // Required because this starts an activity from a non-activity context, where Android
        // rejects starts without a new task.
        unnassignTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        unnassignTaskIntent.putExtra("message", getBundle().getString("message"));
        unnassignTaskIntent.putExtra("sound_type", getBundle().getString("sound_type"));
        getContext().startActivity(unnassignTaskIntent);
    }
}
