package com.talrinor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the visitor, package, message and aviation tests share. */
abstract class ResidentModulesTestBase extends ServerTestBase {

    /**
     * Signs in clocked in on account 12, granted each name given (a name with "/" is a permission,
     * "section.key=value" a sign-in setting, any other a feature), and opens the dashboard.
     */
    DashboardActivity dashboard(String... grants) throws Exception {
        JSONObject login = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/user/login.json"))));
        JSONObject attributes = login.getJSONObject("attributes");
        attributes.getJSONObject("timeclock").put("status", "ON");
        for (String grant : grants) {
            String[] entry = grant.split("[.=]");
            if (entry.length == 3) {
                JSONObject section = attributes.optJSONObject(entry[0]);
                attributes.put(entry[0], section == null ? section = new JSONObject() : section);
                section.put(entry[1], entry[2]);
            } else {
                attributes.getJSONObject(grant.contains("/") ? "permission" : "feature").put(grant, "1");
            }
        }
        server.answer("user/login", login.toString());
        signIn().getPreferences().putString("device_account_id", "12");
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Starts the screen that from opens next, with the intent it was given. */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, nextStarted(from, screen)).setup().get();
    }

    /** Picks an entry of the list dialog on top. */
    static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The list under id once it holds at least rows rows. */
    static ListView rows(Activity screen, int id, int rows) throws InterruptedException {
        ListView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return list;
    }

    /** The text row position of list shows. */
    static String rowText(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    static String texts(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Types the values into the screen's text fields, in order. */
    static void fill(Activity screen, String... values) {
        List<EditText> fields = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), EditText.class, fields);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Clicks the view showing text. */
    static void click(Activity screen, String text) {
        findByText(screen.getWindow().getDecorView(), text).performClick();
    }

    /** Types typed into the screen's autocomplete field and picks the suggestion at position. */
    static void pick(Activity screen, String typed, int position) throws InterruptedException {
        List<AutoCompleteTextView> boxes = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), AutoCompleteTextView.class, boxes);
        AutoCompleteTextView box = boxes.get(0);
        box.setText(typed);
        waitFor(() -> box.getAdapter().getCount() > position);
        ListView suggestions = new ListView(screen);
        suggestions.setAdapter(box.getAdapter());
        box.getOnItemClickListener().onItemClick(suggestions, null, position, position);
    }

    /**
     * Answers the scan from asked for: the scanner it started (the SDK stand-in or the manual entry
     * screen) gets code typed and confirmed, and its result goes back.
     */
    static void scan(Activity from, String code) throws InterruptedException {
        ShadowActivity.IntentForResult[] asked = {null};
        waitFor(() -> (asked[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        Activity scanner = Robolectric.buildActivity(classOf(asked[0]), asked[0].intent).setup().get();
        fill(scanner, code);
        List<Button> buttons = new ArrayList<>();
        collect(scanner.getWindow().getDecorView(), Button.class, buttons);
        buttons.get(0).performClick();
        shadowOf(from).receiveResult(asked[0].intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(ShadowActivity.IntentForResult asked) {
        try {
            return (Class<? extends Activity>) Class.forName(asked.intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
