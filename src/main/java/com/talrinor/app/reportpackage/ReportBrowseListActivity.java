/*
 * Lists the reports of one browse category and lets the user open a tapped report either read-only
 * or for editing. The category's form_id arrives as an intent extra and is posted with the list
 * request. On a tap, the session permissions for that category decide which choices the dialog
 * shows, and the chosen one launches ReportCustomFormActivity for a result. The tapped row's JSON
 * is first stored as a session setting under a fixed key, which the form reads back for its
 * header. When the form returns RESULT_OK for request code 1230, the list is reloaded.
 */
package com.talrinor.app.reportpackage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.form.CapiListFilterActivity;

import api.CapiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ReportBrowseListActivity extends CapiListFilterActivity {

    @Override
    public CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);

        // Without the category extra, the activity shows an error toast and finishes. The request
        // is still returned, with no form_id part.
        if (getIntent().hasExtra("form_id")) {
            request.addStringPart(
                    "form_id",
                    getIntent().getStringExtra("form_id")
            );
        } else {
            showToast(R.string.common_application_error);
            finish();
        }

        return request;
    }

    @Override
    public String getRequestUrl() {
        return "report/getbrowsereportlist";
    }

    @Override
    public String getListTitle() {
        return getString(R.string.reports_browse);
    }

    @Override
    public int getItemLayoutId() {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    public void onItemClick(int position,long id) {

        final JSONObject item = adapter.getItem(position);
        try {
            final String formId = item.getString("form_id");
            final String reportId = item.getString("report_id");
            // This is the category's form_id from the intent, not the report's, and it selects the
            // permission rules below.
            final String brgFormIdSub = getIntent().getStringExtra("form_id");

            List<String> listChoices = new ArrayList<>();

            // -1: all reports, -2: the user's own reports; the choices depend on permissions
            if (Integer.parseInt(brgFormIdSub) == -1) {
                if (getSession().hasPermission("patrol/report/view")) {
                    listChoices.add(getString(R.string.reports_report_view_read_only));
                }
                if (getSession().hasPermission("patrol/report/edit")) {
                    listChoices.add(getString(R.string.reports_report_edit));
                }
            } else if (Integer.parseInt(brgFormIdSub) == -2) {
                if (getSession().hasPermission("patrol/report/view/my")) {
                    listChoices.add(getString(R.string.reports_report_view_read_only));
                }
                if (getSession().hasPermission("patrol/report/edit/my")) {
                    listChoices.add(getString(R.string.reports_report_edit));
                }
            } else {
                listChoices.add(getString(R.string.reports_report_view_read_only));
                listChoices.add(getString(R.string.reports_report_edit));
            }

            // setItems needs an array, so the labels are copied in list order, and dialog
            // positions match listChoices indexes.
            final CharSequence[] charSequenceItems = new CharSequence[listChoices.size()];
            int i = 0;
            for (String string : listChoices) {
                charSequenceItems[i] = string;
                i++;
            }

            // The tap is ignored once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            final CommonActivity activity = this;
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            builder.setTitle(R.string.common_select);
            // The mode comes from the label, not the position. With only the edit permission,
            // choices are [Edit], so the tap gives which 0 and the label match yields mode 1. If
            // no permission matches, the dialog shows just the title with no entries.
            builder.setItems(charSequenceItems, (dialog, which) -> openReportForm(activity, formId, reportId, item, dialog, listChoices.get(which).equals(getString(R.string.reports_report_edit)) ? 1 : 0));
            android.app.AlertDialog alert = builder.create();
            ListView listView = alert.getListView();
            // Entries are separated by a one-pixel grey divider.
            listView.setDivider(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.grey_specoat_like_ios)));
            listView.setDividerHeight(1);
            listView.setHeaderDividersEnabled(true);
            alert.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        TextView t1 = convertView.findViewById(android.R.id.text1);
        TextView t2 = convertView.findViewById(android.R.id.text2);
        JSONObject item = adapter.getItem(position);
        try {
            String reportId = item.getString("report_id");
            String reportType = item.getString("type");
            // The first line reads "#<report_id> <type>", so report 42 of type Theft gives "#42
            // Theft". The second line joins date, the reports_by string and user with two spaces
            // each. A missing key throws before the later setText calls, so those views keep their
            // recycled text.
            t1.setText("#" + reportId + " " + reportType);
            String reportDate = item.getString("date");
            String reportUserId = item.getString("user");
            t2.setText(reportDate + "  " + getString(R.string.reports_by) + "  " + reportUserId );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1230 is the request code used when opening the form. The form sets RESULT_OK after
        // saving or discarding, so the list is fetched again.
        if (requestCode == 1230 && resultCode == RESULT_OK) {
            loadData();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new ReportManager(getSession());
        super.onCreate(savedInstanceState);
    }

    private void openReportForm(
            CommonActivity activity,
            String formId,
            String reportId,
            JSONObject jsonObjectItem,
            DialogInterface dialog,
            int which
    ) {

        // which is 1 when the tapped entry is Edit, else 0. 0 opens the form read-only, and 1
        // opens it editable with autosave disabled.
        switch (which) {

            case 0:
                Intent intent = new Intent(activity, ReportCustomFormActivity.class);
                intent.putExtra("form_id", formId);
                intent.putExtra("report_id", reportId);
                intent.putExtra("view_only", true);
                // The "item" extra carries the session-setting key, not the data; the form looks
                // it up to fill its header.
                intent.putExtra("item", "report_custom_storage_key");

                // The whole row JSON, including report_id, type, date and user, is stored as one
                // string.
                String strgObjRep = !(jsonObjectItem instanceof JSONObject) ? jsonObjectItem.toString() : JSONObjectInstrumentation.toString(jsonObjectItem);
                // The form is started inside the callback passed with the store call, not right
                // after the call.
                getSession().addAsyncSessionSetting(
                        "report_custom_storage_key",
                        strgObjRep,
                        () -> activity.startActivityForResult(intent, 1230)
                );

                break;
            case 1:

                Intent intent2 = new Intent(activity, ReportCustomFormActivity.class);
                intent2.putExtra("form_id", formId);
                intent2.putExtra("report_id", reportId);
                // Editable mode differs from case 0 only in these extras: there is no view_only
                // flag, and autosave is disabled.
                intent2.putExtra("disableAutoSave", true);
                intent2.putExtra("item", "report_custom_storage_key");

                String strgObjRep2 = !(jsonObjectItem instanceof JSONObject) ? jsonObjectItem.toString() : JSONObjectInstrumentation.toString(jsonObjectItem);
                getSession().addAsyncSessionSetting(
                        "report_custom_storage_key",
                        strgObjRep2,
                        () -> activity.startActivityForResult(intent2, 1230)
                );
                break;

        }

    }
}
