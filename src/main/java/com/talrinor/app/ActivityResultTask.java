/*
 * Carries an activity result's request code, result code and Intent into a Runnable that acts on
 * them.
 */
package com.talrinor.app;

import android.content.Intent;

public abstract class ActivityResultTask implements Runnable {
    public int requestCode;
    public Intent resultIntent;
    public int resultCode;
    Object result;

    public Object getResult() {
        return result;
    }
}
