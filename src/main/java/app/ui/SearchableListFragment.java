/*
 * Adds a search field above a list and narrows the shown items as the user types. Once the view is
 * created, a text watcher calls filterList on every change. filterList reads the full item set
 * from getItems, keeps the objects for which the subclass's matches returns true, and hands the
 * result to the adapter.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.talrinor.app.ListFragmentBase;
import com.talrinor.app.R;

import app.support.CrashReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchableListFragment extends ListFragmentBase {

    private EditText searchField;

    /**
     * The layout returned here must contain the search_field view that onViewCreated looks up.
     */
    public int getLayoutId() {
        return R.layout.frag_searchable_list;
    }

    protected abstract boolean matches(JSONObject obj, String query);

    // Shows only the items matching the current search text, or all items when it is empty
    private void filterList() {

        // The query is not trimmed, so a lone space counts as non-empty and is passed to matches.
        String query = searchField.getText().toString();
        if (query.isEmpty()) {
            adapter.setItems(getItems());
        } else {
            JSONArray result = new JSONArray();
            JSONArray array = getItems();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    if (matches(obj, query)) {
                        result.put(obj);
                    }
                } catch (JSONException e) {
                    // An element that is not a JSON object is reported and skipped; the remaining
                    // elements are still filtered.
                    CrashReporter.reportException(e);
                }
            }
            adapter.setItems(result);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // getView already returns the created view at this point, because onViewCreated runs after
        // the view is built.
        searchField = getView().findViewById(R.id.search_field);

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the final text is needed, so the other two callbacks do nothing; each edit
                // rescans the whole item array.
                filterList();
            }
        });
    }
}
