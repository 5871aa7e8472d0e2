/*
 * Re-sends the task bundle unchanged as an in-app broadcast with the literal action
 * "EntitySiteTaskOccurrencesAccept", without logging.
 */
package com.talrinor.app.servicetask;

import android.content.Intent;

public class EntitySiteTaskOccurrencesAcceptTask extends ServiceTask{

    @Override
    public void run() {
        Intent intent = new Intent("EntitySiteTaskOccurrencesAccept");
        intent.setPackage(getContext().getPackageName());
        intent.putExtras(getBundle());

        getContext().sendBroadcast(intent);
    }
}
