/*
 * Shows the stored report package as a filterable list, putting the first form that
 * reportFilter.saveLogsReport accepts at the top with a badge on its title. Choosing a form shows
 * a confirmation dialog, and on confirm opens it in ReportCustomFormPackageActivity with its id as
 * form_id and closes the list. Filtering matches the typed text against each title, ignoring case.
 */
package com.talrinor.app.reportpackage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrinor.app.JSONFilterListActivity;
import com.talrinor.app.R;
import com.talrinor.app.payload.ReportPackagePayload;
import com.talrinor.app.resources.ReportRes;

import app.support.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportListJsonActivity extends JSONFilterListActivity {
    /**
     * Decides, for each form, whether it moves to the top in getItems and gets a badge in
     * bindItemView.
     */
    private ReportManager reportFilter;

    @Override
    public JSONArray getItems() {
        // Get the report package list
        try {
            // A missing package or a parse error yields an empty array rather than null.
            String json = ReportPackagePayload.getReportPackage(getSession());
            if (json != null) {
                JSONArray response = new JSONArray(json);
                JSONObject recentForm = null;
                // Move the first recent form to the top of the list
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj = response.getJSONObject(i);
                    if (reportFilter.saveLogsReport(obj, getActivity())) {
                        response.remove(i);
                        recentForm = obj;
                        // Setting i past the end stops the loop after the first match, so at most
                        // one form moves. Example: [A, B, C] with B matching removes index 1,
                        // leaving [A, C], and the result is [B, A, C].
                        i = response.length() + 1;
                    }
                }
                JSONArray newResults = response;
                if (recentForm != null) {
                    newResults = new JSONArray();
                    newResults.put(recentForm);
                    for (int i = 0; i < response.length(); i++)
                        newResults.put(response.get(i));
                }
                return newResults;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    @Override
    public String getEmptyMessage() {
        return getString(R.string.empty_forms_msg);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.select_report_form_label);
    }

    @Override
    public void onItemClicked(int position, long id) {
        final JSONObject form = adapter.getItem(position);

        // The form opens only after the confirmation dialog runs this action.
        Runnable onConfirm = () -> {
            openReportForm(form);
        };
        ReportRes.showCreateNewReportConfirmationDialog(false, form, reportFilter, onConfirm, getActivity());
    }

    private void openReportForm(JSONObject form) {
        try {
            Intent intent = new Intent(getContext(), ReportCustomFormPackageActivity.class);
            intent.putExtra("form_id", form.getString("id")); //set Form Id
            startActivity(intent);
            // Finishing takes the list off the back stack once the form screen starts.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View bindItemView(int position, View view) {
        TextView header = (TextView) view.findViewById(R.id.text001);
        TextView secondLine = (TextView) view.findViewById(R.id.text2);

        JSONObject obj = (JSONObject) adapter.getItem(position);
        // The same check that moves a form to the top in getItems decides the badge here.
        boolean icon = reportFilter.saveLogsReport(obj, getActivity());

        try {
            String title = obj.getString("title");

            if (icon) {
                header.setText(AppUtils.createBadgeText(title, this));
            } else {
                header.setText(title);
            }

            if (obj.has("details"))
                secondLine.setText(obj.getString("details"));
            else
                secondLine.setText("");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public boolean matchesFilter(JSONObject obj, String filter) {
        final String title;
        try {
            // Entries without a title never match any filter.
            title = obj.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return title.toLowerCase().contains(filter.toLowerCase());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // reportFilter is assigned before super.onCreate, so it already exists for getItems and
        // bindItemView, which use it with no null check.
        reportFilter = new ReportManager(getSession());
        super.onCreate(bundle);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.grid_item;
    }
}
