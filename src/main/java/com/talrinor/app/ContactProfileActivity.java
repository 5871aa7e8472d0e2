/*
 * Shows one contact passed in as JSON and, for scans, first matches it against the server.
 * onCreate parses the extra, may start lookupContact, then calls populateFields, which fills the
 * card, finds the lists, wires the tabs and the action button, and starts loadPermissions.
 * Permission and history rows come from two server requests, and their results are cached in
 * permissionsData and historyData. refreshTab reuses that cache, and selectTab swaps which list is
 * visible. The contact field is shared state: a lookup or a save replaces it with the server's
 * attributes and calls populateFields again, and the action dialog reads it when it opens.
 */
package com.talrinor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.id.IdFormat;
import com.talrinor.app.resources.WriteTagRes;

import logging.Logger;
import app.support.JsonViewBinder;
import app.support.RadixConverter;
import app.ui.DialogHelper;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;
import api.ItemAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ContactProfileActivity extends CommonActivity {

    /**
     * Set in onCreate when the is_scan extra is present, before populateFields runs, so the
     * scan-only field display applies on the first fill.
     */
    private boolean isScan = false;
    /**
     * Parsed from the json_fields extra, then replaced by server attributes after a matched lookup
     * or a save; the card, the requests and the action dialog all read from it.
     */
    private JSONObject contact;
    private LinearLayout contactContainer;
    /**
     * Both lists are assigned in populateFields; selectTab and the adapter setup dereference them,
     * so those must not run before the first populateFields.
     */
    private ListView permissionsList;
    private ListView historyList;
    private ItemAdapter permissionsAdapter;
    private ItemAdapter historyAdapter;
    /**
     * Last rows returned by the server; each stays null until its first successful load, and
     * refreshTab uses that to decide whether to fetch.
     */
    private JSONArray permissionsData = null;
    private JSONArray historyData = null;

    // Switches tabs
    private void selectTab(int pos) {
        LinearLayout permissions = (LinearLayout) findViewById(R.id.llRight);
        LinearLayout history = (LinearLayout) findViewById(R.id.llLeft);

        // Tab 0 is the permissions header llRight and tab 1 is the history header llLeft; the
        // active header gets bg_blue and the other bg_gray, and any other pos changes nothing.
        switch (pos) {
            case 0:
                permissionsList.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.GONE);
                permissions.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_blue));
                history.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_gray));
                break;

            case 1:
                permissionsList.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                permissions.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_gray));
                history.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_blue));
                break;
        }
    }

    // History list adapter
    private void showHistory() {
        // A new adapter over the current historyData is built each time a load finishes, replacing
        // the one already on the list.
        historyAdapter = new ItemAdapter(this,R.layout.inflate_contact_history, historyData) {
            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                // A recycled row is reused; the adapter's layout is inflated only for a new row.
                if(view == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    view = inflater.inflate(getLayoutResource(), parent, false);
                }

                JSONObject item = getItem(position);

                try {
                    JsonViewBinder binder = new JsonViewBinder(getActivity(), view, item);

                    binder.setLabeledJsonText(R.id.contactPermisionsResident, getString(R.string.contact_perms_resident), "resident_name");
                    binder.setLabeledJsonText(R.id.contactHistoryVisitType, getString(R.string.contact_history_visit), "visit_type");
                    binder.setLabeledJsonText(R.id.contactHistoryIn, getString(R.string.contact_history_in), "check-in");

                    // An empty check-out string is shown as "Not Yet". A missing key throws, so
                    // this view and the ones after it are left as they were, and the exception is
                    // only logged.
                    String checkOut = item.getString("check-out").equals("") ? "Not Yet" : item.getString("check-out");

                    binder.setLabeledText(R.id.contactHistoryOut, getString(R.string.contact_history_out), checkOut, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return view;
            }
        };

        historyList.setAdapter(historyAdapter);
    }

    // Permissions list adapter
    private void showPermissions() {
        // Rebuilt on every permissions load over the freshly cached permissionsData.
        permissionsAdapter = new ItemAdapter(this,R.layout.inflate_contact_permissions, permissionsData) {
            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                if(view == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    view = inflater.inflate(getLayoutResource(), parent, false);
                }

                JSONObject item = getItem(position);

                try {
                    JsonViewBinder binder = new JsonViewBinder(getActivity(), view, item);

                    binder.setLabeledJsonText(R.id.contactPermisionsResident, getString(R.string.contact_perms_resident), "resident_name");
                    binder.setLabeledJsonText(R.id.contactPermisionsNotes, getString(R.string.contact_perms_notes), "notes");

                    binder.setJsonText(R.id.contactPermisionsType, "permission_type");

                    // BLOCK gets a red background and GRANT a green one; any other type keeps the
                    // view's current background, which in a recycled row is whatever the earlier
                    // row set.
                    if(item.getString("permission_type").equals("BLOCK")) {
                        binder.setBackgroundColor(R.id.contactPermisionsType, R.color.alert_red);
                    } else if(item.getString("permission_type").equals("GRANT")) {
                        binder.setBackgroundColor(R.id.contactPermisionsType, R.color.alert_green);
                    }

                    // An empty expiry string is shown as "Not Applicable".
                    String permissionExpire = item.getString("permission_expiry").equals("") ? "Not Applicable" : item.getString("permission_expiry");

                    binder.setLabeledText(R.id.contactPermisionsExpires, getString(R.string.contact_perms_expires), permissionExpire, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return view;
            }
        };

        permissionsList.setAdapter(permissionsAdapter);
    }

    // Wires the tab headers to their lists
    private void bindTabClickListeners() {
        // Called on every populateFields; setting a click listener replaces the previous one, so
        // repeated fills do not stack handlers.
        LinearLayout permissions = (LinearLayout) findViewById(R.id.llRight);
        LinearLayout history = (LinearLayout) findViewById(R.id.llLeft);
        permissions.setOnClickListener(v -> onPermissionsTabClick(v));
        history.setOnClickListener(v -> onHistoryTabClick(v));
    }

    /**
     * Returns the contact's value as a string, or "" when the key is missing or any other
     * exception occurs, so callers can concatenate without null checks. For example, a missing
     * last_name makes the card name "A " for first_name "A".
     */
    private String getDetailField(String key) {
        try {
            return contact.getString(key);
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * Loads or refreshes the data before switching visibility; when data is already cached, the
     * list is updated from the cache and no request is sent.
     */
    private void onPermissionsTabClick(View v) {
        refreshTab(0);
        selectTab(0);
    }

    private void onHistoryTabClick(View v) {
        refreshTab(1);
        selectTab(1);
    }

    /**
     * which is the dialog index: 0 log in, 1 log out, 2 print label. idlog and id come from the
     * contact's idlog and guid keys. If idlog is missing, guid is not read either and both stay
     * null, because the catch only logs.
     */
    private void handleContactAction(CommonActivity activity, JSONObject json, DialogInterface dialog, int which) {
        CapiRequest request = new CapiRequest(activity);
        String idlog = null, id = null;
        try {
            idlog = json.getString("idlog");
            id = json.getString("guid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (which) {
            case 0:
                request = new CapiRequest(activity);
                // Log in first calls user/updater with the VisitorLogType payload and the last
                // communication check time (default "0"); only on success does it open the visitor
                // type screen with type log and the contact JSON, then close this screen.
                request.setEndpoint("user/updater");
                request.setHandler(new CapiHandler(activity) {
                    @Override
                    public void onDefaultSuccess(CapiResponse res) throws JSONException {
                        Intent intent = new Intent(activity, VisitorChooseTypeActivity.class);
                        intent.putExtra("type", "log");
                        intent.putExtra("visitorDetail", !(json instanceof JSONObject) ? json.toString() : JSONObjectInstrumentation.toString(json));
                        activity.startActivity(intent);
                        finish();
                    }
                });
                request.addStringPart("payload", "VisitorLogType");
                request.addStringPart("meta[last_check]", getSession().getSettingOr("communication_last_check", "0"));
                request.send();
                break;

            case 1:
                // Checkout needs the log id; without it a message is shown and nothing is sent.
                if (idlog == null) {
                    showMessage(R.string.no_record_found);
                    break;
                }
                request.setHandler(new CapiHandler() {
                    @Override
                    public void onDefaultSuccess(CapiResponse res) {
                        showToast(R.string.contact_action_log_out_done);
                        finish();
                    }
                });
                request.setEndpoint("patrol_visitor/checkout");
                request.addStringPart("idlog", idlog);
                request.send();
                break;

            case 2:
                try {
                    WriteTagRes tag = new WriteTagRes();
                    tag.setContext(getActivity());
                    // Each id is parsed as a decimal int, passed through
                    // RadixConverter.formatBase36, and the two results are joined with a comma. A
                    // null or non-numeric id throws, the catch logs it, and tag.run is not called.
                    tag.setAsContactTag(RadixConverter.formatBase36(Integer.parseInt(idlog)) + "," + RadixConverter.formatBase36(Integer.parseInt(id)));
                    tag.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    private void showContactActionDialog(CommonActivity activity,  View v) {
        // The contact is captured when the button is tapped, so the chosen action uses the contact
        // as it was then, even if a lookup replaces the field afterwards.
        JSONObject json = contact;

        CharSequence[] eventOptions = { getText(R.string.dialog_log_in), getText(R.string.dialog_log_out), getText(R.string.dialog_print_visitor_label) };

        // No dialog is shown once the activity is finishing.
        if (!isFinishing())
            DialogHelper.showListByResource(
                    this,
                    R.string.dialog_choose_action,
                    eventOptions,
                    getResources().getStringArray(R.array.contact_actions),
                    (dialog, which) -> {
                        handleContactAction(activity, json, dialog, which);
                    }
            );
    }

    private void saveContact() {
        CapiRequest request = new CapiRequest(this);
        // Sends the whole contact as one JSON string, including any company typed in the lookup
        // dialog.
        request.addStringPart("json", !(contact instanceof JSONObject) ? contact.toString() : JSONObjectInstrumentation.toString(contact));
        request.setEndpoint("contactapp/savecontact");
        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse res) {
                try {
                    // The server's record replaces the local contact; populateFields then reloads
                    // permissions using that record's id, and the lookup banner is hidden.
                    contact = res.getAttributes();
                    populateFields();
                    findViewById(R.id.contact_lookup_layout).setVisibility(View.GONE);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.send();
    }

    private void cancelEdit() {
        // Used as the cancel action of the create confirmation; it leaves the screen without
        // saving.
        getActivity().finish();
    }

    /**
     * Asks the server for a match on id_number, first_name and last_name, each sent as "" when
     * missing. A response with an id replaces the contact. Without an id, the scanned data is
     * kept, and the user may add a company and create the contact.
     */
    @SuppressLint("HandlerLeak")
    private void lookupContact() {
        CapiRequest request = new CapiRequest(this);
        request.setHandler(new CapiHandler() {

            // Unmatched path, OK button: stores a non-empty company, then asks whether to create
            // the contact; an empty entry still goes on to the confirmation.
            private void saveCompanyAndConfirm(EditText input, DialogInterface dialog, int which) {
                try {
                    Editable value = input.getText();

                    if (value != null && !value.toString().isEmpty())
                        contact.put("company", value);

                    dialog.dismiss();

                    showSaveConfirmation();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Unmatched path, No button: closes the dialog and leaves the screen.
            private void cancelLookup(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    finish();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            // Matched path when the record has no company: stores a non-empty entry and refills
            // the card; an empty entry leaves the company key absent.
            private void saveCompany(EditText input, DialogInterface dialog, int which) {
                try {
                    Editable value = input.getText();

                    if(value != null && !value.toString().isEmpty())
                        contact.put("company", value);

                    populateFields();

                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Matched path, No button: stores an empty company so the key exists, then refills the
            // card.
            private void clearCompany(DialogInterface dialog, int which) {
                try {
                    contact.put("company", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                populateFields();
                dialog.dismiss();
            }

            @Override
            public void onDefaultSuccess(CapiResponse res) {
                try {
                    // A response whose attributes include id counts as a match.
                    if(res.getAttributes().has("id")) {
                        contact = res.getAttributes();

                        ((TextView)findViewById(R.id.contact_lookup_layout)).setText(R.string.contact_matched);
                        findViewById(R.id.contact_lookup_layout).setBackgroundResource(R.color.alert_green);

                        // Only a matched record without a company key prompts for one; when the
                        // key is present, the card is filled at once.
                        if(res.getAttributes().has("company")) {
                            populateFields();
                        } else {
                            EditText input = new EditText(ContactProfileActivity.this);
                            input.setHint(R.string.contact_company);
                            input.setLines(1);

                            if(!isFinishing())
                                new AlertDialog.Builder(new ContextThemeWrapper(ContactProfileActivity.this, R.style.PortageDialogOverlay))
                                        .setTitle("").setMessage(R.string.dialog_company_info).setView(input)
                                        .setPositiveButton(R.string.dialog_ok, (dialog, which) -> saveCompany(input, dialog, which))
                                        .setNegativeButton(R.string.no, (dialog, which) -> clearCompany(dialog, which))
                                        .create().show();
                        }

                    } else {
                        findViewById(R.id.contact_lookup_layout).setBackgroundResource(R.color.alert_red);
                        ((TextView)findViewById(R.id.contact_lookup_layout)).setText(R.string.contact_unmatched);

                        EditText input = new EditText(ContactProfileActivity.this);
                        input.setHint(R.string.contact_company);
                        input.setLines(1);

                        if(!isFinishing())
                            new AlertDialog.Builder(new ContextThemeWrapper(ContactProfileActivity.this, R.style.PortageDialogOverlay))
                                    .setTitle("").setMessage(R.string.dialog_company_info).setView(input)
                                    .setPositiveButton(R.string.dialog_ok, (dialog, which) -> saveCompanyAndConfirm(input, dialog, which))
                                    .setNegativeButton(R.string.no, (dialog, which) -> cancelLookup(dialog, which))
                                    .create().show();
                    }

                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        request.setEndpoint("contactapp/lookup");
        request.addStringPart("id_number", getDetailField("id_number"));
        request.addStringPart("first_name", getDetailField("first_name"));
        request.addStringPart("last_name", getDetailField("last_name"));
        request.send();
    }

    private void populateFields() {
        // Missing keys become "" through getDetailField. For example, a contact with only city "X"
        // shows an empty first address line and "X  " on the second.
        setViewText(R.id.contact_card_name, getDetailField("first_name") + " " + getDetailField("last_name"));
        setViewText(R.id.contact_card_dob, getDetailField("birthday"));
        setViewText(R.id.contact_card_addr, getDetailField("address") + "\n" + getDetailField("city") + " " + getDetailField("state") + " " + getDetailField("zip"));

        // Show the extra contact fields when the contact came from a scan
        int resIdx = 0;
        JSONArray fields = IdFormat.getContactFields();
        TextView contactFields = (TextView)findViewById(R.id.tvGuest);

        Logger.error("FIELD", !(contact instanceof JSONObject) ? contact.toString() : JSONObjectInstrumentation.toString(contact));

        // Scan only: walks IdFormat's field definitions, each with field and label keys. Every
        // non-blank value overwrites tvGuest, so it ends up showing the last matching field as
        // "label: value"; an exception stops the walk and keeps what was set.
        if(isScan) {
            try {
                while (resIdx < fields.length()) {
                    JSONObject object = (JSONObject) fields.get(resIdx);

                    if(contact.has(object.getString("field"))) {
                        if(!contact.getString(object.getString("field")).trim().equals("") && !contact.getString(object.getString("field")).trim().equals(" ")) {
                            contactFields.setText(object.getString("label") + ": " + contact.getString(object.getString("field")));
                        }
                    }

                    resIdx += 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The views are looked up here rather than in onCreate, and both lists stay visible until
        // a tab is chosen.
        contactContainer = (LinearLayout) findViewById(R.id.llTop);
        permissionsList = (ListView) findViewById(R.id.lvPermission);
        historyList = (ListView) findViewById(R.id.lvHistory);

        contactContainer.setVisibility(View.VISIBLE);
        permissionsList.setVisibility(View.VISIBLE);
        historyList.setVisibility(View.VISIBLE);

        // Each fill rewires the tabs and reloads permissions from the server, so a lookup or a
        // save that refills the card also refreshes the list.
        bindTabClickListeners();
        loadPermissions();

        // Captured for the click lambda, which hands it to the action dialog.
        ContactProfileActivity activity = this;

        // Handles contact action buttons
        ((Button)findViewById(R.id.contact_actions)).setOnClickListener(v -> showContactActionDialog(activity, v));
    }

    /**
     * Index 0 is permissions and 1 is history. A fetch happens only when that tab has no data or
     * no adapter yet; otherwise the cached rows are handed back to the existing adapter.
     */
    private void refreshTab(final int index) {
        switch (index) {
            case 0:
                if(permissionsData == null || permissionsAdapter == null) {
                    loadPermissions();
                } else {
                    permissionsAdapter.setItems(permissionsData);
                }

                break;

            case 1:
                if(historyData == null || historyAdapter == null) {
                    loadHistory();
                } else {
                    historyAdapter.setItems(historyData);
                }

                break;
        }
    }

    private void showSaveConfirmation() {
        ContactProfileActivity activity = this;
        String message = getString(R.string.contact_unmatched) + ". " + getString(R.string.dialog_create_contact_confirm);
        // Create saves the contact to the server; cancel finishes the screen without saving.
        showConfirmDialog(null, message, getString(R.string.action_create), getString(R.string.action_cancel), () -> activity.saveContact(), () -> activity.cancelEdit());
    }

    /**
     * Sends the device account id from preferences and the contact's id. A missing id throws
     * before send and is only logged; on success the rows are cached and a new adapter is built.
     */
    public void loadHistory() {
        try {
            // Load the contact's visit history
            CapiRequest request = new CapiRequest(this);
            request.setHandler(new CapiHandler() {
                @Override
                public void onDefaultSuccess(CapiResponse res) {
                    try {
                        historyData = res.getData();
                        showHistory();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            request.setEndpoint("patrol_resident/history");
            request.addStringPart("idaccount", getPreferences().getString("device_account_id"));
            request.addStringPart("idvisitor", contact.getString("id"));
            request.send();
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_profile);

        try {
            // The extra must hold a JSON object. A missing or unparsable extra finishes the
            // screen and returns.
            contact = new JSONObject(getIntent().getStringExtra("json_fields"));
        } catch(Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // The is_scan extra only needs to be present; its value is never read.
        if(getIntent().hasExtra("is_scan")) {
            findViewById(R.id.contact_lookup_layout).setVisibility(View.VISIBLE);
            isScan = true;
            lookupContact();
        }

        // Runs right after the lookup is started, showing the data from the extra until a matched
        // lookup response refills it.
        populateFields();

        // An empty object such as {} passes parsing, so it is caught here. By this point the card
        // was filled with blanks and loadPermissions failed on the missing id; the screen then
        // closes with an alert.
        if(contact.length() <= 0) {
            showMessage(R.string.alert_contact_already_in_use, 0);
            finish();
        }
    }

    /**
     * Needs contact "id" and the device's "device_account_id". Without "id", no request is sent.
     */
    public void loadPermissions() {
        try {
            // Load the residents' permissions for this contact
            CapiRequest request = new CapiRequest(this);
            request.setHandler(new CapiHandler() {
                @Override
                public void onDefaultSuccess(CapiResponse res) {
                    try {
                        permissionsData = res.getData();
                        showPermissions();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Uses the same parameters as loadHistory; on success the rows are cached in
            // permissionsData and a fresh adapter is set on permissionsList.
            request.setEndpoint("patrol_resident/residentpermission");
            request.addStringPart("idaccount", getPreferences().getString("device_account_id"));
            request.addStringPart("idvisitor", contact.getString("id"));
            request.send();
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
