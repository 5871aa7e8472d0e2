/*
 * Turns a named route into an activity launch: the route's description is requested from the
 * server endpoint "thin/<route>", its "type" picks an activity class, and a ThinIntent carrying
 * the whole description is started. navigateWithData and openRouteAndFinish share this fetch, but
 * the first starts the resolved activity while the second only finishes the current one. A
 * per-route session setting can hold a fetched description, but isCacheEnabled returns false, so
 * cacheRoute stores nothing and neither navigation path uses a cached entry.
 */
package app.thin.app.thin.components;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.CommonActivity;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import app.thin.ActivityType;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ThinRouter {

  public static void cacheRoute(CommonActivity
                                    activity, String route, JSONObject payload) {
    if (!isCacheEnabled()) {
      return;
    }
    // The key is "route.cache." plus the route name, the same key getCachedRoute reads, so route
    // "home" uses "route.cache.home".
    activity.getSession().addAsyncSessionSetting("route.cache." + route, payload instanceof
        JSONObject ? JSONObjectInstrumentation.toString(payload) : payload.toString(), null);
  }

  public static void startRouteIntent(CommonActivity activity, JSONObject route_payload,
                                      JSONObject params) {

    // A missing "type" or any failure while starting the activity ends in one log line instead of
    // reaching the caller.
    try {
      ThinIntent intent = createRouteIntent(activity, route_payload);
      if (intent != null) {
        activity.startActivity(intent);
        return;
      }
    } catch (Exception ignored) {

    }
    Logger.e("THINROUTER", "Cannot start activity");
  }

  public static void openRouteAndFinish(final CommonActivity activity, final String route,
                                        JSONObject params) {
    // Both checks must pass to skip the request, and the cache check currently always fails.
    final JSONObject cached_route = getCachedRoute(activity, route);
    if (cached_route != null && isCacheEnabled()) {
      activity.finish();
      return;
    }

    final CapiRequest request = new CapiRequest(activity);
    request.addParams(params);
    // On success the response attributes are offered to the cache and the current activity closes,
    // with no new activity started.
    request.setHandler(new CapiHandler(activity) {
      @Override
      public void onDefaultSuccess(final CapiResponse response) {
        try {
          cacheRoute(activity, route, response.getAttributes());
          activity.finish();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
    // The endpoint is "thin/" plus the route, so route "orders" requests "thin/orders" with params
    // as request parameters.
    request.setEndpointRaw("thin/" + route);
    request.send();
  }

  public static void navigate(CommonActivity activity, String route) {
    navigateWithData(activity, route, null);
  }

  public static void navigateWithData(final CommonActivity activity, final String route, final JSONObject params) {
    final JSONObject cached_route = getCachedRoute(activity, route);
    if (cached_route != null && isCacheEnabled()) {
      startRouteIntent(activity, cached_route, params);
      return;
    }

    final CapiRequest request = new CapiRequest(activity);
    request.addParams(params);
    request.setHandler(new CapiHandler(activity) {
      @Override
      public void onDefaultSuccess(final CapiResponse response) {
        try {
          cacheRoute(activity, route, response.getAttributes());
          // The fetched attributes become the intent payload, and their "type" chooses the
          // activity class.
          startRouteIntent(activity, response.getAttributes(), params);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
    request.setEndpointRaw("thin/" + route);
    request.send();
  }

  public static ThinIntent createRouteIntent(CommonActivity activity,
                                             JSONObject route_payload) throws
      JSONException {
    // getString throws JSONException when "type" is absent, and startRouteIntent catches it.
    Class route_class = ActivityType.getClass(route_payload.getString("type"));
    return new ThinIntent(activity, route_class, route_payload);
  }

  /**
   * Returns null both when nothing is stored under the key and when the stored text is not valid
   * JSON.
   */
  public static JSONObject getCachedRoute(CommonActivity activity, String route) {
    String output = activity.getSession().getSettingOr("route.cache." + route, null);
    if (output == null) {
      return null;
    }
    try {
      return new JSONObject(output);
    } catch (Exception e) {
      return null;
    }
  }

  public static boolean isCacheEnabled() {
    return false;
  }


}
