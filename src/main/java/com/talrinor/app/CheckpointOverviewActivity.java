/*
 * Shows the checkpoints stored in the local database, ordered by sortorder, as a searchable list,
 * and lets permitted users link a checkpoint to an NFC tag or a barcode. setupViews wires up the
 * header, the optional barcode button and the search field, whose edits feed filterCheckpoints.
 * filterCheckpoints reloads or replaces the items of the adapter that loadCheckpointList builds.
 * Each barcode flow first registers an ActivityResultTask under a request code and then starts the
 * scanner with that same code, so the scan result reaches that task. onResume builds a fresh list
 * and reapplies any search text, and onDataRefreshed reapplies the current filter.
 */
package com.talrinor.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import com.talrinor.app.models.GtCheckpoint;
import com.talrinor.app.models.ResourceIntent;
import com.talrinor.app.resources.CheckpointOverviewRes;
import com.talrinor.app.resources.WriteTagRes;

import logging.Logger;

import me.bloice.db.ActiveRecordException;
import me.bloice.db.RecordListAdapter;
import me.bloice.db.DbLogger;

import com.talrinor.app.barcode.BarcodeScanner;

import app.support.AppUtils;

public class CheckpointOverviewActivity extends CommonActivity {

    /**
     * Stores the row id of the last checkpoint opened in the options dialog, with -1 meaning none,
     * so that a rebuilt list can scroll back to it.
     */
    private int selectedPosition = -1;
    /**
     * Created lazily by getResourceIntent on first use.
     */
    private ResourceIntent resourceIntent = null;
    private RecordListAdapter checkpointAdapter;
    private EditText searchField;

    private void setupViews(){
        ImageView headerimage = findViewById(R.id.headerimage);

        headerimage.setImageResource(getResourceIntent().getIcon());

        TextView tv = findViewById(R.id.headertitle);
        TextView headersubtext = findViewById(R.id.headersubtext);
        tv.setText(R.string.title_checkpoint_overview);
        headersubtext.setText(R.string.headersubtext_checkpoint_overview);

        LinearLayout ll_barcode_button = findViewById(R.id.ll_barcode_button);
        Button barcode_button = findViewById(R.id.btnScanBarcode);
        // The BarcodeTourFeature check reads site features or session features depending on
        // usesSiteFeatures, and showOptionsDialog uses the same check, so the scan button and the
        // barcode menu option appear together; without the feature the button row keeps its
        // visibility from the layout.
        if(usesSiteFeatures()){
            if(getSession().hasSiteFeature("BarcodeTourFeature")) {
                ll_barcode_button.setVisibility(View.VISIBLE);
                barcode_button.setOnClickListener(scanButtonListener);
            }
        } else {
            if(getSession().hasFeature("BarcodeTourFeature")) {
                ll_barcode_button.setVisibility(View.VISIBLE);
                barcode_button.setOnClickListener(scanButtonListener);
            }
        }

        searchField = findViewById(R.id.search_field);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing here
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, so clearing the field restores the full list through the
                // empty-term branch of filterCheckpoints.
                String searchTerm = searchField.getText().toString();
                filterCheckpoints(searchTerm);
            }
        });
    }

    private void loadCheckpointList() {

        final String str_last_scan = getResources().getString(R.string.last_scan);
        final String str_schedule_scan = getResources().getString(R.string.schedule_scan);
        try {

            ListView lv = findViewById(R.id.checkpoint_list);

            // Binds one checkpoint per row in getItemView, and loadItems fills the items from the
            // database in sortorder.
            checkpointAdapter = new RecordListAdapter(this, R.layout.checkpoint_item_view) {

                @Override
                public View getItemView(int pos, View view, ViewGroup parent) {

                    GtCheckpoint rowItem = (GtCheckpoint) getItem(pos);

                    final TextView tvtitle = view.findViewById(R.id.item_title);
                    TextView tv_last_scan = view.findViewById(R.id.last_scan);
                    TextView checkpoint_tag = view.findViewById(R.id.checkpoint_tag);
                    TextView tv_checkpoint_instructions = view.findViewById(R.id.checkpoint_instructions);
                    TextView tv_show_more_less = view.findViewById(R.id.tv_show_more_less);
                    ImageView imageView = view.findViewById(R.id.icon);

                    // Type "1" rows show an icon for their alert level and, further down, their
                    // scheduled scan time; every other type gets the fixed tour stop icon.
                    if(rowItem.type.equals("1")){
                        imageView.setImageResource(NotificationIcons.getAlertLevelIcon(rowItem.getAlertLevel()));
                    } else {
                        imageView.setImageResource(R.drawable.icon_tourstop_filled);
                    }

                    tv_last_scan.setText(str_last_scan + " " + rowItem.getLastScanPrettyTime());
                    checkpoint_tag.setVisibility(View.VISIBLE);
                    switch (rowItem.type) {
                        case "0":
                            checkpoint_tag.setText(getString(R.string.onscanessentialcheckpoint_tag));
                            break;
                        case "1":
                            checkpoint_tag.setText(str_schedule_scan + " " + rowItem.getScheduleScanPrettyTime());
                            break;
                        case "2":
                            checkpoint_tag.setText(getString(R.string.onscannonessentialcheckpoint_tag));
                            break;
                    }

                    tvtitle.setText(rowItem.description);

                    // A null or empty instruction hides the line; otherwise the text is prefixed
                    // with the localized special instructions label.
                    if (rowItem.special_instructions == null || rowItem.special_instructions.equals("")) {
                        tv_checkpoint_instructions.setVisibility(View.GONE);
                    } else {
                        tv_checkpoint_instructions.setVisibility(View.VISIBLE);
                        tv_checkpoint_instructions.setText(getString(R.string.special_instructions) + " : " + rowItem.special_instructions);
                    }

                    // The listener is reattached on each bind because row views are recycled, and
                    // the lambda captures the instructions view of this row.
                    tv_show_more_less.setOnClickListener(v -> toggleMaxLines(tv_checkpoint_instructions, v));

                    return view;
                }

                private void toggleMaxLines(TextView tv_checkpoint_instructions, View v){

                    TextView btn = (TextView) v;

                    // The button's own label holds the state: while it reads show_more, a tap
                    // expands the text to 15 lines, and any other label collapses it back to 1
                    // line.
                    if (btn.getText().equals(getString(R.string.show_more))) {
                        tv_checkpoint_instructions.setMaxLines(15);
                        btn.setText(R.string.show_less);
                    } else {
                        tv_checkpoint_instructions.setMaxLines(1);
                        btn.setText(R.string.show_more);
                    }
                }

                @Override
                public void loadItems() {
                    // If the query throws, items is not reassigned, so the adapter keeps whatever
                    // list it already had.
                    try {
                        DbLogger queryParams = new DbLogger();
                        queryParams.orderBy = "sortorder";
                        items = getDatabase().find(GtCheckpoint.class, queryParams);
                    } catch (ActiveRecordException e) {
                        e.printStackTrace();
                    }
                }
            };

            lv.setAdapter(checkpointAdapter);

            // Restores the scroll position to the last checkpoint opened in the dialog after the
            // list is rebuilt.
            if (selectedPosition != -1) {
                lv.setSelection(selectedPosition);
            }

            lv.setOnItemClickListener((parent, view, pos, id) -> onCheckpointSelected(parent, view, pos, id));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty term hands the adapter back to its own reload instead of querying. Any other term
     * runs a substring match on description with the escaped term and the same sortorder; for
     * example, "gate" becomes description like '%gate%'. If that query fails, the current list
     * stays on screen.
     */
    private void filterCheckpoints(String searchTerm){

        if(searchTerm.isEmpty()){
            checkpointAdapter.reload(true);
        } else {
            DbLogger queryParams = new DbLogger();
            queryParams.orderBy = "sortorder";
            queryParams.where("description like '%" + DbLogger.escape(searchTerm) + "%'");

            try {
                checkpointAdapter.setItems(getDatabase().find(GtCheckpoint.class, queryParams));
            } catch (ActiveRecordException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Creates CheckpointOverviewRes by reflection on first call. If that fails, the field stays
     * null and the next call tries again, while setupViews would receive null for its header icon.
     */
    private ResourceIntent getResourceIntent() {

        if(resourceIntent == null){
            try {
                resourceIntent = CheckpointOverviewRes.class.newInstance();
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return resourceIntent;
    }

    private void onCheckpointSelected(AdapterView<?> parent, View view, int position, long id){

        // Only supervisors, admins or holders of the writecheckpoints permission get the dialog;
        // taps from other users do nothing. The row id is treated as the list position here and in
        // onOptionChosen.
        if (getSession().hasRole("supervisor") || getSession().hasRole("admin") || getSession().hasPermission("patrol/settings/writecheckpoints")) {
            selectedPosition = (int) id;
            showOptionsDialog(view, id);
        }
    }

    private void onScanButtonClicked(View v){
        scanBarcodeForCheckpoint();
    }

    private void onOptionChosen(long id, CommonActivity context, DialogInterface dialog, int position){

        // Reads the checkpoint back from the adapter using the id as its position.
        GtCheckpoint checkpoint = (GtCheckpoint) checkpointAdapter.getItem((int) id);

        // The positions follow the item order built in showOptionsDialog: 0 is the NFC entry and 1
        // the barcode entry, which is only offered when the barcode feature is on.
        switch (position) {
            case 0:
                // Without NFC hardware, only a toast is shown and no tag write starts.
                if(!AppUtils.hasNfcFeature(getAppContext())){
                    showToast(R.string.no_nfc_feature);
                    return;
                }
                WriteTagRes res = new WriteTagRes();
                res.setContext(context);
                res.setAsCheckPointTag(checkpoint.id);
                res.run();
                break;
            case 1:
                linkBarcodeToCheckpoint(checkpoint.id);
                break;
        }
    }

    /**
     * Builds the menu from the same feature check used for the scan button: the NFC entry is
     * always present and the barcode entry is added second when BarcodeTourFeature is enabled.
     */
    private void showOptionsDialog(View v, long id) {

        CharSequence[] items;

        if(usesSiteFeatures()){
            if(getSession().hasSiteFeature("BarcodeTourFeature")){
                items = new CharSequence[]{getText(R.string.link_checkpoint_nfctag),
                        getText(R.string.link_checkpoint_barcode) };
            } else {
                items = new CharSequence[]{getText(R.string.link_checkpoint_nfctag)};
            }
        } else {
            if(getSession().hasFeature("BarcodeTourFeature")){
                items = new CharSequence[]{getText(R.string.link_checkpoint_nfctag),
                        getText(R.string.link_checkpoint_barcode) };
            } else {
                items = new CharSequence[]{getText(R.string.link_checkpoint_nfctag)};
            }
        }

        // Skips the dialog when the activity is finishing, since a dialog cannot attach to a
        // window that is being torn down.
        if (!isFinishing()) {
            final CommonActivity context = this;
            ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);
            AlertDialog.Builder builder = new AlertDialog.Builder(cw);
            builder.setTitle(R.string.choose_option);
            builder.setItems(items, (dialog, position) -> onOptionChosen(id, context, dialog, position));
            AlertDialog alert = builder.create();

            // set the divider color
            ListView listView = alert.getListView();
            ColorDrawable divivderColor = new ColorDrawable(ContextCompat.getColor(getAppContext(), R.color.divider_color));
            listView.setDivider(divivderColor);
            listView.setDividerHeight(1);
            listView.setHeaderDividersEnabled(true);
            alert.show();
        }
    }

    /**
     * Scans a barcode and sends it with the checkpoint id to checkpoint/setbarcodeid. On success
     * it confirms to the user and then asks user/updater for the Currentcheckpoints payload,
     * refreshing the user data when that call succeeds. A scan that yields no barcode only shows
     * an error toast.
     */
    private void linkBarcodeToCheckpoint(int checkpoint_id) {
        final CommonActivity c = this;
        final CheckpointOverviewActivity coa = this;

        ActivityResultTask linkBarcodeToCheckpoint = new ActivityResultTask(){
            @Override
            public void run() {
                String barcode_id = BarcodeScanner.parseResult(resultIntent,c);
                if(barcode_id != null) {
                    Logger.e("barcode", barcode_id);

                    CapiRequest capiRequest = new CapiRequest(c);
                    capiRequest.addIntPart("checkpoint_id",checkpoint_id);
                    capiRequest.addStringPart("barcode_id",barcode_id);
                    capiRequest.setHandler(new CapiHandler(c){
                        @Override
                        public void onDefaultSuccess(CapiResponse c) {
                            showMessage(R.string.barcode_save_confirmation);

                            // Chains the updater request from inside the first success handler, so
                            // it only runs after the barcode link has been saved on the server.
                            CapiRequest request = new CapiRequest(coa.getActivity());
                            request.setEndpoint("user/updater");
                            request.setHandler(new CapiHandler(getContext()) {
                                @Override
                                public void onDefaultSuccess(CapiResponse c) {
                                    ((CommonActivity) getContext()).refreshUserData();
                                }
                            });
                            request.addStringPart("payload[]", "Currentcheckpoints");
                            request.send();
                        }
                    });
                    capiRequest.setEndpoint("checkpoint/setbarcodeid");
                    capiRequest.send();
                } else {
                    showToast(R.string.barcode_error);
                }
            }
        };
        // request code of the barcode scan result
        addActivityResultTask(linkBarcodeToCheckpoint, 222555);

        // Starts the scan with the same request code the task above was registered under, so the
        // result is routed to that task.
        BarcodeScanner barcodeHandler = new BarcodeScanner(c);
        barcodeHandler.startScan(222555);
    }

    /**
     * Looks the scanned barcode up among the local checkpoints. A known checkpoint records a
     * BarcodeScan event and then goes through the conditional confirmation dialog, whose callback
     * opens CheckPointNfcActivity for that id. An unreadable or unknown barcode shows an error
     * toast. The request code 288292 differs from the linking flow's 222555, so the results of the
     * two flows are never mixed.
     */
    private void scanBarcodeForCheckpoint(){
        final CommonActivity c = this;

        ActivityResultTask linkBarcodeToCheckpoint = new ActivityResultTask(){
            @Override
            public void run() {
                String barcode_id = BarcodeScanner.parseResult(resultIntent,c);
                if(barcode_id != null) {
                    Logger.e("barcode", barcode_id);
                    String checkpoint_id = GtCheckpoint.getCheckpointIdByBarcodeId(c,barcode_id);
                    if(checkpoint_id != null) {

                        AppUtils.recordScanEvent(CheckpointOverviewActivity.this, checkpoint_id,
                                "BarcodeScan");

                        CheckpointOverviewRes.conditionalCheckpointConfirmationDialog(checkpoint_id,
                                () -> startCheckpointNfc(c,checkpoint_id), c);
                    } else {
                        showToast(R.string.barcode_error);
                    }
                } else {
                    showToast(R.string.barcode_error);
                }
            }
        };
        // request code of the barcode scan result
        addActivityResultTask(linkBarcodeToCheckpoint, 288292);

        BarcodeScanner barcodeHandler = new BarcodeScanner(c);
        barcodeHandler.startScan(288292);
    }

    /**
     * Passes the checkpoint id to CheckPointNfcActivity as the checkpoint_id extra.
     */
    private static void startCheckpointNfc(CommonActivity context, String checkpointId){
        Intent checkpointIntent = new Intent(context, CheckPointNfcActivity.class);
        checkpointIntent.putExtra("checkpoint_id", checkpointId);
        context.startActivity(checkpointIntent);
    }

    /**
     * Field initializers run while the activity is constructed, before onCreate, so this listener
     * is already set when setupViews attaches it even though it is declared further down.
     */
    private final View.OnClickListener scanButtonListener = v -> onScanButtonClicked(v);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkpoint_overview);
        setupViews();
        loadCheckpointList();
    }

    /**
     * On first start, the list is built both in onCreate and here. Each call creates a new adapter
     * that shows every checkpoint, so a non-empty search is reapplied to keep the list in step
     * with the field.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCheckpointList();
        String searchTerm = searchField.getText().toString();
        if (!searchTerm.isEmpty()) {
            filterCheckpoints(searchTerm);
        }
    }

    /**
     * Reapplies the current search text to fresh data; empty text falls back to the full reload.
     */
    @Override
    public void onDataRefreshed() {
        filterCheckpoints(searchField.getText().toString());
    }
}
