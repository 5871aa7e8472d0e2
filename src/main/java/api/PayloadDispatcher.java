/*
 * Runs the payload handlers named in a response's attributes.payload object. dispatchPayloads
 * constructs an instance whose constructor does all the work, so the instance keeps no state
 * afterwards.
 */
package api;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.payload.BasePayload;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.support.CrashReporter;
import logging.Logger;

class PayloadDispatcher {

  private PayloadDispatcher(ActivityHost provider, CapiResponse response) {
    try {
      if (response.getAttributes() == null) return;
      if (!response.getAttributes().has("payload")) return;


      Iterator<String> payloads = response.getAttributes().getJSONObject("payload").keys();
      while (payloads.hasNext()) {
        String payloadName = payloads.next();
        // A value that is not a JSON object throws outside the inner try, so the outer catch ends
        // the loop and later payloads are skipped.
        JSONObject payloadPayload = response.getAttributes().getJSONObject("payload").getJSONObject(payloadName);
        try {
          // Payload handlers are resolved by name: "<key>Payload" in the payload package
          Class<?> payloadClass = Class.forName("com.talrinor.app.payload." + payloadName + "Payload");
          // The class needs a public no-argument constructor; for example, the key
          // PrivacyPolicyPackage resolves to PrivacyPolicyPackagePayload. A failure for one
          // payload is reported and the loop continues.
          BasePayload payload = (BasePayload) payloadClass.newInstance();
          payload.process(provider, payloadPayload);
          Logger.debug("PAYLOAD", payloadName);
        } catch (Exception e) {
          CrashReporter.reportException(e);
        }
      }
    } catch (JSONException e) {
      CrashReporter.reportException(e);
    }
  }

  public static void dispatchPayloads(ActivityHost provider, CapiResponse response) {
    new PayloadDispatcher(provider, response);
  }

}
