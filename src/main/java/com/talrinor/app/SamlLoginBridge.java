/*
 * Receives page content from a SAML login web view through the JavaScript method showHTML,
 * URL-decodes it and posts it as SAMLResponse to user/login. The response handler picks the next
 * step: a failed response restores the session and stores SAMLLogout as No, an API error shows the
 * distinct messages and then restarts the login activity with SAMLLogout set to Yes, and a default
 * success opens the guard tracker. Restart and redispatch are posted to the UI thread, since
 * JavaScript interface calls arrive on a background thread.
 */
package com.talrinor.app;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.talrinor.app.settings.LocalSetting;

import logging.Logger;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.support.GpsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class SamlLoginBridge {

  private final SAMLLogin activity;

  public SamlLoginBridge(SAMLLogin activity) {
    this.activity = activity;
  }

  /**
   * Setting SAMLLogout to Yes before relaunching with the activity's own intent makes the login
   * start over.
   */
  private void restartLogin() {
    try {
      LocalSetting.setSharedSettings(activity.getAppContext(), "SAMLLogout", "Yes");
      activity.finish();
      activity.startActivity(activity.getIntent());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void redispatchToGuardTracker(CommonActivity activity) {
    try {
      Logger.e("REDISPATCH", "");

      activity.startActivity(new Intent(this.activity, GuardTrackerActivity.class));
      activity.finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void postSamlResponse(String samlResponse) {

    CapiRequest request = new CapiRequest(activity.getActivity());
    request.addStringPart("email", "BULL").addStringPart("password", "SHIT");
    request.addStringPart("SAMLResponse", samlResponse);

    request.setHandler(new CapiHandler(activity.getActivity()) {

      private void continueLogin() {
        restartOnUiThread();
      }

      @Override
      public void onResponseFailed(CapiResponse response) {
        activity.getSession().restoreSession(response);
        LocalSetting.setSharedSettings(context, "SAMLLogout", "No");
      }

      @Override
      public void onApiError(CapiResponse response) throws JSONException {
        GpsHelper.updateGps(activity);

        StringBuilder errorBuilder = new StringBuilder();
        // Each message text is shown once, in the order of its first occurrence.
        List<String> visited = new ArrayList<>();

        for (ApiMessage msg : response.getErrors()) {
          if (!visited.contains(msg.text)) {
            errorBuilder.append(msg.text).append("\n");
          }

          visited.add(msg.text);
        }

        activity.showAlertDialog(errorBuilder.toString(), null, () -> continueLogin());
      }

      @Override
      public void onDefaultSuccess(CapiResponse response) {

        GpsHelper.updateGps(activity);
        // The success path always opens the guard tracker and finishes the login activity.
        handleLoginFailure(activity);
      }
    });

    request.sendTo("user/login");
  }

  private void restartOnUiThread() {
    activity.getActivity().runOnUiThread(() -> restartLogin());
  }

  private void handleLoginFailure(CommonActivity activity) {
    activity.runOnUiThread(() -> SamlLoginBridge.this.redispatchToGuardTracker(activity));
  }

  @JavascriptInterface
  public void showHTML(String html) {
    Logger.e("SAMLRESPONSE", "");

    try {
      // A decoding failure is only printed, so nothing is posted.
      postSamlResponse(URLDecoder.decode(html, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
}
