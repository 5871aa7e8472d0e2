package com.talrinor.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** What the visitor, package, message and aviation tests share. */
abstract class ResidentModulesTestBase extends ServerTestBase {

    /** Signs in clocked in on account 12, granted each name given (see signInGranted), and opens the dashboard. */
    DashboardActivity dashboard(String... grants) throws Exception {
        signInAt("12", grants);
        return openDashboard();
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
        collect(screen.getWindow().getDecorView(), fields);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    static void collect(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Types typed into the screen's autocomplete field and picks the suggestion at position. */
    static void pick(Activity screen, String typed, int position) throws InterruptedException {
        AutoCompleteTextView box = firstOf(screen.getWindow().getDecorView(), AutoCompleteTextView.class);
        box.setText(typed);
        waitFor(() -> box.getAdapter().getCount() > position);
        ListView suggestions = new ListView(screen);
        suggestions.setAdapter(box.getAdapter());
        box.getOnItemClickListener().onItemClick(suggestions, null, position, position);
    }
}
