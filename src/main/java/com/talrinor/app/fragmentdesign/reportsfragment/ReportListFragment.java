/*
 * Lists the report packages stored in the session, moving the logs form to the top and marking its
 * title with a badge. Clicks go through a create-new-report confirmation dialog, whose action
 * passes the package JSON to the activity's onReportSelected. Search matches titles without regard
 * to case. The fragment is retained across configuration changes. getItems, getRowView and
 * onItemClicked all depend on the ReportManager built in onCreateView.
 */
package com.talrinor.app.fragmentdesign.reportsfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.payload.ReportPackagePayload;
import com.talrinor.app.reportpackage.ReportManager;
import com.talrinor.app.resources.ReportRes;
import com.talrinor.app.util.AppUtils;

import app.support.CrashReporter;

import logging.Logger;

import app.ui.SearchableListFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ReportListFragment extends SearchableListFragment {
    private ReportSelectionListener selectionListener;
    private String layoutMode;

    private ReportManager reportPackageHelper;

    @Override
    public JSONArray getItems() {
        // Returns an empty array, never null, when there is no payload or it cannot be parsed; a
        // JSONException is reported first.
        JSONArray packagedReports = null;
        try {
            String payload = ReportPackagePayload.getReportPackage(activity.getSession());

            if (payload != null) {
                packagedReports = new JSONArray(payload);
                JSONObject logsForm = null;
                for (int i = 0; i < packagedReports.length(); i++) {
                    JSONObject reportJson = packagedReports.getJSONObject(i);
                    // The first entry for which saveLogsReport returns true is taken out of the
                    // array. The loop stops there, so at most one entry moves.
                    if (reportPackageHelper.saveLogsReport(reportJson, activity)) {

                        packagedReports.remove(i);
                        logsForm = reportJson;
                        break;
                    }
                }

                // The removed entry is put first and the rest follow in their order; for example
                // [A, L, B] with L matching becomes [L, A, B].
                if (logsForm != null) {
                    JSONArray buffer = new JSONArray();
                    buffer.put(logsForm);

                    for (int i = 0; i < packagedReports.length(); i++) {
                        buffer.put(packagedReports.get(i));
                    }

                    packagedReports = buffer;
                }
            } else {
                packagedReports = new JSONArray();
            }
        } catch (JSONException exception) {
            CrashReporter.reportException(exception);
            packagedReports = new JSONArray();
        }

        return packagedReports;
    }

    @Override
    public String getFooterText() {
        return getString(R.string.ReportPackage_Footer);
    }

    @Override
    public String getHeaderText() {
        return getString(R.string.ReportPackage_Header);
    }

    private void notifySelection(int position, View itemView, JSONObject reportJson) {
        // In "normal" mode only the listener is called; otherwise the clicked row is highlighted
        // first.
        if (layoutMode != null && layoutMode.equals("normal")) {
            selectionListener.onReportSelected(reportJson.toString());
        } else {
            adapter.setSelection(position, itemView);
            selectionListener.onReportSelected(reportJson.toString());
        }
    }

    @Override
    public void onItemClicked(AdapterView<?> adapterView, View itemView, int position, long id) {
        final JSONObject reportJson = adapter.getItem(position);

        // The selection is deferred into this action, which is handed to the confirmation dialog
        // along with the package.
        Runnable confirmationAction = () -> notifySelection(position, itemView, reportJson);

        ReportRes.showCreateNewReportConfirmationDialog(false, reportJson, reportPackageHelper, confirmationAction, activity);
    }

    @Override
    public View getRowView(int position, View v, ViewGroup parent) {
        TextView primaryText = (TextView) v.findViewById(R.id.text1);
        TextView secondaryText = (TextView) v.findViewById(R.id.text2);

        JSONObject report = adapter.getItem(position);

        // This is the same test getItems uses to find the logs form, applied per row; a true
        // result gets a badge title.
        boolean isLogsForm = reportPackageHelper.saveLogsReport(report, activity);

        try {
            String title = report.getString("title");

            if (isLogsForm) {
                primaryText.setText(app.support.AppUtils.createBadgeText(title, activity));
            } else {
                primaryText.setText(title);
            }

            // "details" is optional. When it is absent, the recycled view's secondary text is
            // cleared.
            if (report.has("details")) {
                secondaryText.setText(report.getString("details"));
            } else {
                secondaryText.setText("");
            }
        } catch (JSONException exception) {
            CrashReporter.reportException(exception);
        }
        // Highlighting applies only outside "normal" mode. With null or "large", the adapter's
        // selected row is painted and its view re-pointed because rows are recycled, and other
        // rows are reset.
        if (layoutMode == null || !layoutMode.equals("normal")) {
            if (adapter.selectedPosition == position && adapter.selectedView != null) {
                v.setBackgroundResource(R.color.darker_blue);
                adapter.selectedView = v;
            } else {
                v.setBackgroundResource(R.drawable.list_item_selector);
            }
        }

        return v;
    }

    @Override
    public boolean matches(JSONObject item, String searchString) {
        String title;
        try {
            // A row with no "title" never matches and is reported.
            title = item.getString("title");
        } catch (JSONException exception) {
            CrashReporter.reportException(exception);
            return false;
        }

        // Both sides are lowercased in the default locale, so the title "Daily" matches the search
        // "AIL".
        return title.toLowerCase().contains(searchString.toLowerCase());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CommonActivity) getActivity();
        try {
            selectionListener = (ReportSelectionListener) activity;
        } catch (ClassCastException e) {
            // Hosts must implement ReportSelectionListener; attach fails otherwise.
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The instance, along with layoutMode and reportPackageHelper, survives configuration
        // changes; the activity still resets layoutMode to "normal" on recreation.
        setRetainInstance(true);
        reportPackageHelper = new ReportManager(activity.getSession());
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        Logger.e("COMMON", "Start:-" + ReportListFragment.class.getSimpleName());
        // The header with the client logo is made visible only in "normal" mode; otherwise it is
        // left as the layout defines it.
        if (layoutMode != null && layoutMode.equals("normal")) {
            ((LinearLayout) getView().findViewById(R.id.layout_headerview)).setVisibility(View.VISIBLE);
            ImageView imageClient = (ImageView) root.findViewById(R.id.image_client);
            if (imageClient != null) {
                imageClient.setImageResource(AppUtils.createAppConfig().getClientLogo());
            }
        }
    }

    public void setLayoutMode(String mode) {
        layoutMode = mode;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.list_item_onetwo_black;
    }

    public interface ReportSelectionListener {
        public void onReportSelected(String packageJson);
    }
}
