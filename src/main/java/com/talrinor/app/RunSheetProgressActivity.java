/*
 * Shows the progress of the started runsheet: a progress bar and text, the list of its items, and
 * start and end buttons. Item data comes from RunsheetHelper, both from getItems for the list and
 * from the cached helper in getRunSheetManager for progress and closing. onResume and refreshData
 * both redraw progress and then reload the list items, and refreshView drops the cached helper
 * first so it reads current state. Ending is refused while a current item is pending, and a reason
 * is required while items remain unfinished.
 */
package com.talrinor.app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.support.AppUtils;
import app.support.DialogHelper;
import app.support.JsonViewBinder;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunSheetProgressActivity extends JSONListActivity {
    /**
     * Created lazily by getRunSheetManager and cleared by refreshView, so one helper is reused
     * between refreshes.
     */
    private RunsheetHelper runSheetManager;
    private Timer refreshTimer;

    private void onStartSuccess() {
        // Runs after the payload load succeeds; it redraws progress and binds the buttons again.
        getActivity().showMessage(R.string.runsheet_start_success);
        refreshView();
    }

    private void onStartClicked(View v) {
        RunsheetHelper.loadPayload(getActivity(), () -> this.onStartSuccess());
    }

    private void onEndConfirmed(AlertDialog dialog, String reason) {
        // A blank reason keeps the dialog open with a required-field message; otherwise the dialog
        // closes, the runsheet is closed with that reason and the screen finishes.
        if(AppUtils.isBlank(reason)) {
            showMessage(R.string.form_required);
        } else {
            dialog.dismiss();
            getRunSheetManager().closeRunsheetWithReason(reason);
            showSuccess(R.string.runsheet_end_success);
            finish();
        }
    }

    private void onEndClicked(View v) {
        // Checked in order: a pending current item blocks ending; if all items are completed the
        // runsheet closes without a reason; otherwise a reason is asked for, unless the activity
        // is already finishing.
        if (RunsheetHelper.hasCurrentItem(getActivity())) {
            showMessage(R.string.end_session_pending_stops_can_not_end);
        } else if(getRunSheetManager().allItemsCompleted()) {
            getRunSheetManager().closeRunsheet();
            showSuccess(R.string.runsheet_end_success);
            finish();
        } else {
            if (!isFinishing()) {
                DialogHelper.INSTANCE.showInputDialog(
                        getActivity(),
                        getString(R.string.runsheet_end_message),
                        this::onEndConfirmed);
            }
        }
    }

    private void onDetailsClicked(int position, View v) {
        // A row's Details button acts the same as tapping the row itself.
        onItemClicked(position, 0);
    }

    /**
     * Get the items of the current runsheet.
     */
    @Override
    public JSONArray getItems() {
        try {
            RunsheetHelper runsheetHelper = new RunsheetHelper(getActivity());
            return runsheetHelper.getItems();
        } catch (JSONException e) {
            // On a JSON error the trace is printed and an empty array is returned, so the list
            // shows no rows.
            e.printStackTrace();
        }

        return new JSONArray();
    }

    @Override
    public String getSubtitle() {
        return getString(R.string.runsheet_list_title);
    }

    @Override
    public void onRefresh() {
        // Recreating the activity runs the full lifecycle again, including onResume, which redraws
        // progress and items.
        recreate();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitleText() {
        return getString(R.string.runsheet_title);
    }

    @Override
    public int getListViewId() {
        return R.id.runsheet_list;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.listview_runsheet_item;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_runsheet_progress;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClicked(int position, long id) {
        JSONObject item = adapter.getItem(position);
        RunsheetStarter runsheetStarter = new RunsheetStarter(this);

        try {
            // RunsheetStarter handles the tapped item; a JSON error in the item is only printed.
            runsheetStarter.start(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View bindItemView(int itemIndex, View layout) {
        JSONObject runsheetItem = adapter.getItem(itemIndex);

        JsonViewBinder binder = new JsonViewBinder(getActivity(), layout, runsheetItem);
        binder.setJsonText(R.id.label, "label");
        binder.setJsonText(R.id.label_2, "label_2");
        binder.setJsonText(R.id.label_3, "label_3");

        View detailsButton = layout.findViewById(R.id.details);
        if(detailsButton != null) {
            detailsButton.setOnClickListener((View v) -> onDetailsClicked(itemIndex, v));
        }

        try {
            // For example, status_id 1 shows a blank box, 2 partial, 3 on site and 4 checked; any
            // other number shows blank, and a missing status_id is only printed and the icon is
            // left unset.
            switch (runsheetItem.getInt("status_id")) {
                case 1:
                    binder.setImageResource(R.id.icon, R.drawable.ic_checkbox_blank);
                    break;
                case 2:
                    binder.setImageResource(R.id.icon, R.drawable.ic_checkbox_partial);
                    break;
                case 3:
                    binder.setImageResource(R.id.icon, R.drawable.ic_checkbox_on_site);
                    break;
                case 4:
                    binder.setImageResource(R.id.icon, R.drawable.ic_checkbox);
                    break;
                default:
                    binder.setImageResource(R.id.icon, R.drawable.ic_checkbox_blank);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return binder.getView();
    }

    public void refreshView() {
        // Clearing the cache makes getRunSheetManager build a new helper, so the counts below come
        // from current state.
        runSheetManager = null;

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.runsheet_progress);
        TextView progressTextView = (TextView) findViewById(R.id.runsheet_progress_bar_text);

        try {
            progressBar.setMax(getRunSheetManager().getItems().length());

            String progressText = getRunSheetManager().getProgressText();
            progressTextView.setText(progressText);

            // The progress is the number before "/" in the progress text, against a max equal to
            // the item count; for example, text "3/8" sets the progress to 3.
            progressBar.setProgress(Integer.parseInt(progressText.split("/")[0]));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (RunsheetHelper.hasRunSheet(this)) {
            syncProgress();
        }

        Button end = (Button) findViewById(R.id.runsheet_btn_end);

        Button start = (Button) findViewById(R.id.runsheet_btn_start);

        // setOnClickListener replaces any earlier listener, so binding on every refresh does not
        // stack handlers.
        start.setOnClickListener((View v) -> this.onStartClicked(v));
        end.setOnClickListener((View v) -> this.onEndClicked(v));
    }

    public RunsheetHelper getRunSheetManager() {
        if (runSheetManager != null) {
            return runSheetManager;
        }

        return runSheetManager = new RunsheetHelper(this);
    }

    /**
     * When the activity is destroyed - clean the resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (refreshTimer != null) {
            try {
                refreshTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Progress is redrawn first, then the list is filled from a freshly built helper in
        // getItems.
        refreshView();
        adapter.setItems(getItems());
    }

    /** An item action changed the package: progress and items are shown again from it. */
    @Override
    public void refreshData() {
        refreshView();
        adapter.setItems(getItems());
    }

    public void syncProgress() {
        // The refresh goes through the cached helper, the same one refreshView just rebuilt.
        getRunSheetManager().refresh();
    }
}
