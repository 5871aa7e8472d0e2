package com.talrinor.app;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the time clock, site and safety tests share. */
public abstract class FieldTestBase extends ServerTestBase {

    /** The device lets the app set exact alarms. */
    @Before
    public void allowExactAlarms() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /** Signs in with the stand-in's login answer granting these too: features, or permissions (names with a "/"). */
    CommonActivity signInGranted(String... grants) throws Exception {
        JSONObject login = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/user/login.json"))));
        for (String grant : grants) {
            login.getJSONObject("attributes").getJSONObject(grant.contains("/") ? "permission" : "feature").put(grant, "1");
        }
        server.answer("user/login", login.toString());
        return signIn();
    }

    /** The same on a shared (not BYOD) device. */
    CommonActivity signInShared(String... grants) throws Exception {
        CommonActivity host = signInGranted(grants);
        host.getPreferences().putString("device_byod", "0");
        return host;
    }

    /** Clicks the item of the dialog shown last. */
    static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The first view under view of the given class, or null. */
    static View first(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
