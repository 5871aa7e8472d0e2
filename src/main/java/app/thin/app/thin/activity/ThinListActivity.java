/*
 * Lists records fetched from the payload's route plus "/data", drawing each row with a cell
 * template chosen by the record's "type". Every load sends the search term, the extras returned by
 * the create form (514) and the sort form (513), and the payload params. A successful response may
 * carry filters and sorting specs, which reveal the create, reset and sort buttons and become
 * those forms' schemas. The list reloads on every resume, so a form result stored in
 * onActivityResult is applied right after returning. Clicking a row runs its on_cell_click action,
 * or else the payload's.
 */
package app.thin.app.thin.activity;

import com.talrinor.app.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.thin.app.thin.components.app.thin.components.action.ThinAction;

import com.talrinor.app.util.MultiSwipeRefreshLayout;

import logging.Logger;

import app.thin.ListCellTemplate;
import listcell.ListCell;

import api.CapiHandler;
import api.CapiListAdapter;
import api.CapiRequest;
import api.CapiResponse;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinListActivity extends ThinActivity {

    protected CapiListAdapter adapter;
    ListView listView;
    /**
     * Main-looper handler, so the debounced search reload runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the pending search reload so that the next keystroke can cancel it.
     */
    Runnable searchRunnable;
    EditText searchBox;
    TextView lastUpdatedView;
    private MultiSwipeRefreshLayout swipeLayout;
    /**
     * Both are replaced from each successful response's attributes and serve as the schemas for
     * the create and sort forms.
     */
    private JSONObject filters, sorting;
    /**
     * Results of the create and sort forms. Their extras are added to every later list request
     * until replaced; only resetFilters clears createResult.
     */
    private Intent createResult, editResult;

    @Override
    public int getLayoutId() {
        return R.layout.thin_list;
    }

    /**
     * Clears the create-form result and reloads with a progress indicator, while editResult, the
     * sort choice, is kept. The emptied filters last only until the next response supplies them
     * again.
     */
    private void resetFilters(View element) {
        try {
            filters = new JSONObject();
            createResult = null;
            CapiRequest request = new CapiRequest(this);
            loadList(request, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sort form receives the last sorting spec as its schema, and its result arrives in
     * onActivityResult under 513.
     */
    private void openSortingForm(View element) {
        try {
            Intent intent = new Intent(this, ThinFormIntentActivity.class);
            intent.putExtra("payload", sorting.toString());
            startActivityForResult(intent, 513);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads without a progress dialog, since the swipe spinner is already showing. The label
     * records when the request was sent, not when it returned.
     */
    private void refreshData() {
        CapiRequest request = new CapiRequest(this);
        loadList(request, false);
        String currentDateTime = DateFormat.getDateTimeInstance().format(new Date());
        lastUpdatedView.setText(getString(R.string.last_updated) + ": " + currentDateTime);
    }

    private void reloadListData() {
        CapiRequest request = new CapiRequest(this);
        loadList(request, false);
    }

    private void initSwipeRefresh() {
        swipeLayout = (MultiSwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setSwipeableChildren(R.id.list_view);
        swipeLayout.setOnRefreshListener(() -> refreshData());
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // The record's own action wins; the payload's on_cell_click acts as a fallback for every
        // row.
        JSONObject record = adapter.getItem(position);
        JSONObject actionData = getCellClickAction(record);
        if (actionData == null)
            actionData = getCellClickAction(payload);
        if (actionData == null) {
            Logger.log("ThinList", "No action");
            return;
        }
        // Defaults to an empty object, so a record without usable params still runs its action
        // with no params.
        JSONObject actionParams = new JSONObject();
        if (record.has("params")) {
            try {
                actionParams = record.getJSONObject("params");
            } catch (Exception e) {
                ;
            }
        }
        try {
            ThinAction.runAction(this, actionData, actionParams);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("ThinList", "Action failed");
        }
    }

    /**
     * Runs the general_menu object as the action, using the payload params.
     */
    private void runGeneralMenuAction(JSONObject item, View v) {
        try {
            ThinAction.runAction(this, item, getThinParams());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("ThinList", "Action failed");
        }
    }

    /**
     * The create form uses the filters spec as its schema, and its result is stored under 514.
     */
    private void openCreateForm(View element) {
        try {
            Intent intent = new Intent(this, ThinFormIntentActivity.class);
            intent.putExtra("payload", filters.toString());
            startActivityForResult(intent, 514);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter for each row. A record without "type", or whose type yields no
     * template, gets back the recycled view or an empty placeholder View, so that row stays blank.
     */
    public View buildItemView(int position, View convertView, ViewGroup parent) {
        JSONObject record = adapter.getItem(position);
        String cellType;
        try {
            cellType = record.getString("type");
        } catch (Exception e) {
            return convertView != null ? convertView : new View(parent.getContext());
        }
        ListCell cell = ListCellTemplate.getInstance(cellType);
        if (cell == null) return convertView != null ? convertView : new View(parent.getContext());
        // init must come before getView so the cell renders this record.
        cell.init(record);
        convertView = cell.getView(this, convertView, parent);
        return convertView;
    }

    public void setItemClickListener() {
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
    }

    /**
     * A null intent adds nothing. Otherwise each extra is sent as a string part under its own key,
     * using the toString of its value.
     */
    public void addIntentExtras(CapiRequest request, Intent extras) {
        if (extras == null) return;
        Bundle bundle = extras.getExtras();
        for (String key : extras.getExtras().keySet()) {
            request.addStringPart(key, bundle.get(key).toString());
        }
    }

    /**
     * The payload params, if present, go with every list request.
     */
    public void addParams(CapiRequest request) {
        JSONObject params = getThinParams();
        if (params != null)
            request.addParams(params);
    }

    /**
     * The term is sent only when searching is enabled and the box is not empty.
     */
    public void addSearchTerm(CapiRequest request) {
        if (isSearchable() == false) return;
        if (searchBox.getText().length() > 0) {
            request.addStringPart("term", searchBox.getText().toString());
        }
    }

    public void setupGeneralMenu() {
        try {
            if (payload == null) return;
            if (!payload.has("general_menu")) return;
            JSONObject generalMenu = payload.getJSONObject("general_menu");
            // A general_menu without a menu object throws here and is caught, which leaves the
            // button hidden.
            if (generalMenu.getJSONObject("menu") == null) return;
            ImageView menuButton = findViewById(R.id.header_dots);
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener((record) -> runGeneralMenuAction(generalMenu, record));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each response that has filters; calling it again just sets the same visibility
     * and listeners.
     */
    public void showFilters() {
        LinearLayout filterWrapper = findViewById(R.id.filter_row_wrapper);
        filterWrapper.setVisibility(View.VISIBLE);

        Button createButton = findViewById(R.id.btn_create);
        createButton.setVisibility(View.VISIBLE);
        createButton.setOnClickListener((element) -> openCreateForm(element));

        Button resetButton = findViewById(R.id.btn_reset);
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setOnClickListener((element) -> resetFilters(element));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled form leaves the previous result in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 514) {
                createResult = data;
            } else if (requestCode == 513) {
                editResult = data;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already set the layout and the payload, and the lookups and setup
        // below rely on both.
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.list_view);
        lastUpdatedView = findViewById(R.id.last_updated_view);
        setupViews();
        setupGeneralMenu();
        initSwipeRefresh();
        setItemClickListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        CapiRequest request = new CapiRequest(this);
        // Also runs on first start, right after onCreate, which itself does not load; this load
        // shows progress.
        loadList(request, true);
    }

    public void setupSearchBox() {
        searchBox = (EditText) findViewById(R.id.search_box);
        if (isSearchable() == false)
            searchBox.setVisibility(View.GONE);
        else {
            searchBox.addTextChangedListener(new TextWatcher() {
                // Debounces typing: reloads the list only after input pauses
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Each change cancels the pending reload and schedules a new one 700 ms ahead,
                    // so typing "abc" quickly sends one request after the last key. The hook fires
                    // before the change lands, but the reload reads the box only when it runs, so
                    // it sees the new text.
                    handler.removeCallbacks(searchRunnable);
                    searchRunnable = () -> runSearch();
                    handler.postDelayed(searchRunnable, 700);
                }

                private void runSearch() {
                    reloadListData();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    public void showSorting() {
        LinearLayout filterWrapper = findViewById(R.id.filter_row_wrapper);
        filterWrapper.setVisibility(View.VISIBLE);

        Button sortButton = findViewById(R.id.btn_sort);
        sortButton.setVisibility(View.VISIBLE);
        sortButton.setOnClickListener((element) -> openSortingForm(element));
    }

    public void setupViews() {
        setupSearchBox();
    }


    /**
     * A fresh adapter for each response replaces the old rows, and its getView hands off to
     * buildItemView.
     */
    public void onDataLoaded(CapiResponse response) {
        adapter = new CapiListAdapter(getContext(), 0, response) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return buildItemView(position, convertView, parent);
            }
        };
        listView.setAdapter(adapter);
        // Stops the pull-to-refresh spinner once the data is shown.
        if (swipeLayout.isRefreshing())
            swipeLayout.setRefreshing(false);
    }


    public void loadList(CapiRequest request, Boolean progress) {
        // On success the list is redrawn first, then filters and sorting are recorded from the
        // attributes and their buttons revealed.
        request.setHandler(new CapiHandler(this) {
            @Override
            public boolean shouldShowProgress() {
                return progress;
            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {
                onDataLoaded(response);
                try {
                    if (response.getAttributes().has("filters")) {
                        filters = response.getAttributes().getJSONObject("filters");
                        showFilters();
                    }
                    if (response.getAttributes().has("sorting")) {
                        sorting = response.getAttributes().getJSONObject("sorting");
                        showSorting();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // All parts are added before the endpoint is set and the request is sent; for example,
        // route "admin/orders" gives the endpoint "admin/orders/data".
        addSearchTerm(request);
        addIntentExtras(request, createResult);
        addIntentExtras(request, editResult);
        addParams(request);
        request.setEndpointRaw(getPayloadValue("route") + "/data");
        request.send();
    }

    /**
     * Null when the record has no on_cell_click or it is not an object.
     */
    public JSONObject getCellClickAction(JSONObject record) {
        if (!record.has("on_cell_click"))
            return null;
        try {
            return record.getJSONObject("on_cell_click");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the payload has no params object.
     */
    public JSONObject getThinParams() {
        if (payload.has("params"))
            try {
                return payload.getJSONObject("params");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * False when the flag is missing or not a boolean, or when the payload is absent.
     */
    public boolean isSearchable() {
        try {
            return payload.getBoolean("searchable");
        } catch (Exception e) {
            return false;
        }
    }


}
