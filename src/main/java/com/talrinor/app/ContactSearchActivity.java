/*
 * Searches contacts through the list filter base class, which takes its request, the
 * visitor/search URL, the title and the row layout from the overrides here. Each row shows the
 * first and last name. Tapping a row reads the item's id and guid and offers three actions,
 * handled by handleResultAction: open the profile, start a visitor log in, or print a label.
 * Screens opened from here receive the row's JSON as a string extra.
 */
package com.talrinor.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.resources.WriteTagRes;
import com.talrinor.form.CapiListFilterActivity;

import app.support.RadixConverter;
import app.ui.DialogHelper;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ContactSearchActivity extends CapiListFilterActivity {

    /**
     * which follows the order of the actions array built in onItemClick: 0 edit profile, 1 log in,
     * 2 print label. Here idlog is the search row's id key.
     */
    private void handleResultAction( CommonActivity activity, JSONObject json, String idlog, String id, DialogInterface dialog, int which ) {
        switch ( which ) {
            case 0:
                Intent intent = new Intent(activity ,ContactProfileActivity.class );
                // ContactProfileActivity parses json_fields back into a JSONObject, so the row is
                // passed as JSON text; this screen then closes.
                intent.putExtra("json_fields", !(json instanceof JSONObject)? json.toString() : JSONObjectInstrumentation.toString( json ));
                activity.startActivity(intent );
                finish();
                break;

            case 1:
                CapiRequest request = new CapiRequest(activity);
                // Works the same way as the log in on the profile screen: the updater call must
                // succeed before the visitor type screen opens with type log and this search
                // screen closes.
                request.setEndpoint( "user/updater" );
                request.setHandler(new CapiHandler(activity) {
                        @Override
                        public void onDefaultSuccess(CapiResponse res) throws JSONException {
                            Intent intent = new Intent(activity, VisitorChooseTypeActivity.class);
                            intent.putExtra("type", "log");
                            intent.putExtra("visitorDetail", !(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString(json));
                            activity.startActivity(intent);
                            ContactSearchActivity.this.finish();
                        }
                });

                request.addStringPart("payload", "VisitorLogType");
                request.addStringPart("meta[last_check]", getSession().getSettingOr("communication_last_check", "0"));
                request.send();
                break;

            case 2:
                WriteTagRes tag = new WriteTagRes();
                tag.setContext(getActivity());
                // Both values must parse as int. A failure here is caught and no label is printed.
                try {
                    tag.setAsContactTag( RadixConverter.formatBase36(Integer.parseInt(idlog))+ "," + RadixConverter.formatBase36(Integer.parseInt(id)) );
                    tag.run();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public CapiRequest createRequest() {
        return new CapiRequest(this);
    }

    @Override
    public String getListTitle() {
        return getString(R.string.contact_search_contacts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getRequestUrl() {
        return "visitor/search";
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.inflate_contact_result_item;
    }

    @Override
    public void onItemClick( int idx, long id) {
        // Both keys are read before the dialog opens; if either is missing, the JSONException is
        // logged and no dialog appears.
        JSONObject json = adapter.getItem( idx );

        try {
            String idlog = json.getString("id");
            String id2 = json.getString("guid");
            CharSequence[] actions = {
                    getText( R.string.dialog_edit_profile ),
                    getText( R.string.dialog_log_in ), getText( R.string.dialog_print_visitor_label )
            };
            if(! isFinishing() )
                DialogHelper.showListByResource(
                    this,
                    R.string.dialog_choose_action,
                    actions,
                    getResources().getStringArray(R.array.contact_search_results_actions),
                    (dialog, which) -> {
                        handleResultAction(this, json, idlog, id2,dialog, which );
                    }
                );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getItemView(int index, View view, ViewGroup parent) {
        // Only the name is bound, as first and last name separated by a space.
        TextView contactName = (TextView) view.findViewById(R.id.tvGuest);
        JSONObject json = adapter.getItem( index );

        try {
            // A missing name key clears the text in the recycled row.
            contactName.setText(json.getString("first_name") + " " + json.getString("last_name"));
        } catch (JSONException e) {
            e.printStackTrace();
            contactName.setText("");
        }

        return view;
    }
}
