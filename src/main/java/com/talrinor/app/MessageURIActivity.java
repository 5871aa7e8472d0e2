/*
 * Asks the user whether to open a URI. launchMessageUri packs the message and URI into extras and
 * starts this activity. onCreate shows a confirm dialog with that message: the positive button
 * views the URI through ACTION_VIEW, and the negative button closes the screen.
 */
package com.talrinor.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class MessageURIActivity extends CommonActivity {

    public static void launchMessageUri(Context context, String messageContent, String uri) {
        Intent launch = new Intent(context, MessageURIActivity.class);
        launch.putExtra("uri", uri);
        launch.putExtra("message", messageContent);
        context.startActivity(launch);
    }

    private void openUri(String uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        final String msgContent = intent.getStringExtra("message");
        final String uri = intent.getStringExtra("uri");

        // No title is given; the buttons use the "update" and "not now" strings. Choosing update
        // opens the URI but does not finish this activity.
        showConfirmDialog(null, msgContent, getString(R.string.update), getString(R.string.not_now), ()-> openUri(uri), ()-> closeActivity());
    }
}
