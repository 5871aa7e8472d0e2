/*
 * Form screens that validate their fields, send them as a CAPI request and pass the result to the
 * subclass through onResponse. onCreate creates formUuid and sets the layout. In load mode 1 it
 * also reads the schema from getSchemaFile, generates the widgets and shows them through
 * onFormReady. submitRequest takes the endpoint from the schema's "apicall" entry, adds both field
 * registries through addFieldsToRequest and sends the request. formUuid links a submission to the
 * high-resolution picture uploads that uploadHighResPictures queues later.
 */
package com.talrinor.form;

import com.talrinor.app.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.models.CheckpointTourSessionModel;

import app.support.CrashReporter;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/*
* Activity for classes that require a CAPI Response after submit
* */
@Instrumented
public abstract class CapiFrmActivity extends FrmActivity {

    public abstract void onResponse(CapiResponse response);

    public static String logTag = CapiFrmActivity.class.getSimpleName();
    /**
     * Random for each activity instance, set in onCreate. At submit it takes the value of the
     * form's own "uuid" field when there is one, and it is sent with every queued high-resolution
     * upload.
     */
    public String formUuid;


    /**
     * The handler is attached before validation, but a form that fails validateForm returns
     * without sending. Any exception from the schema lookup, the send or the checkpoint step is
     * reported to CrashReporter and not rethrown.
     */
    private void submitRequest(CapiRequest request) {
        CapiHandler handler = createResponseListener();
        request.setHandler(handler);

        if (!validateForm()) {
            return;
        }
        else {

            try {

                request.setEndpoint(formObject.schema.getString("apicall"));

                // A form without a "uuid" field gets the generated id as a part. Otherwise
                // formUuid adopts the field's value, which addFieldsToRequest sends, so later
                // uploads reuse the same id.
                if (!formObject.field_registry.containsKey("uuid")) {
                    request.addStringPart("uuid", formUuid);
                } else
                    formUuid = formObject.field_registry.get("uuid").getValue();
                addFieldsToRequest(request, formObject.field_registry);
                addFieldsToRequest(request, formObject.conditional_field_registry);


                request.send();

                // After sending, a checkpoint launch clears the session setting keyed batchid +
                // "_" + checkpoint id, but only when it holds "missed". For batch "7" and
                // checkpoint "12" the key is "7_12". An exception in send skips this step.
                if (getIntent().hasExtra("checkpoint_id")) {
                    CheckpointTourSessionModel checkpointtoursession = CheckpointTourSessionModel.getOpenedSession(getActivity());
                    if (checkpointtoursession != null) {
                        if (getSession().hasSessionSetting(checkpointtoursession.batchid + "_" + getIntent().getStringExtra("checkpoint_id"))) {

                            if (getSession().getSettingOr(checkpointtoursession.batchid + "_" + getIntent().getStringExtra("checkpoint_id"), "null").equals("missed")) {
                                getSession().removeSession(checkpointtoursession.batchid + "_" + getIntent().getStringExtra("checkpoint_id"));
                            }

                        }
                    }
                }

            } catch (Exception e) {
                CrashReporter.reportException(e);
            }
        }
    }

    /**
     * Mode 1 makes onCreate call loadForm at once; a subclass that returns another value must load
     * the form itself.
     */
    public int getSchemaLoadMode() {
        return 1;
    }

    /** Name of the asset file holding the form schema that loadForm reads. */
    public String getSchemaFile() {
        return null;
    }

    private boolean defaultHasSubmit() {
        return true;
    }

    /**
     * The schema's "title" fills both the title and subtitle views, and "details" fills the
     * details view. Each of these views is optional, but the layout must contain form_container.
     */
    @Override
    public void onFormReady() {
        TextView titleTextView = (TextView) findViewById(R.id.activity_title);
        TextView subtitleTextView = (TextView) findViewById(R.id.subtitle);
        TextView subtitleDetailsTextView = (TextView) findViewById(R.id.subtitle_details);
        LinearLayout container = findViewById(R.id.form_container);
        try {
            if (formObject.schema != null) {
                if (titleTextView != null && formObject.schema.has("title")) {
                    titleTextView.setText(formObject.schema.getString("title"));
                }
                if (subtitleTextView != null && formObject.schema.has("title")) {
                    subtitleTextView.setText(formObject.schema.getString("title"));
                }

                if (subtitleDetailsTextView != null && formObject.schema.has("details")) {
                    subtitleDetailsTextView.setText(formObject.schema.getString("details"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Old views are cleared only while the container lacks window focus; otherwise the new
        // form view is added next to what is already there.
        if (!container.hasWindowFocus())
            container.removeAllViews();
        container.addView(formObject.getFormView());
    }

    /**
     * Builds a fresh request and passes it through submitRequest, so validation and the form
     * fields decide what is sent.
     */
    @Override
    public void onFormLoaded() {
        CapiRequest request = createRequest();
        submitRequest(request);
    }

    /**
     * Both the main and the conditional registries go through here, and each map key becomes the
     * part name.
     */
    protected void addFieldsToRequest(CapiRequest request, Map<String, FormWidget> fields) {
        for (Map.Entry<String, FormWidget> entry : fields.entrySet()) {
            FormWidget widget = entry.getValue();
            String key = entry.getKey();
            // file-like widgets are uploaded as files, everything else as string parts
            if (widget._type.equals("signature") || widget._type.equals("picture") || widget._type.equals("gallery_picture") || widget._type.startsWith("draw") || widget._type.equals("quality_picture") || widget._type.equals("file")) {
                String s = widget.getValue();
                // File-type values that are null, empty, the text "null", or start with "http" are
                // skipped because they hold no local file. A widget whose upload value is null is
                // skipped too.
                if (s == null || s.startsWith("http") || s.isEmpty() || s.equals("null"))
                    continue;
                File f = (File) widget.getUploadValue();
                if (f != null) {
                    request.addFilePart(key, f);
                }
            } else {
                // All other widgets are sent as text, even when getValue is null or empty.
                request.addStringPart(key, widget.getValue());
            }
        }
    }

    /**
     * Order matters: the schema must be fetched before generate builds the widgets, and
     * onFormReady needs the generated form view.
     */
    protected void loadForm() {
        formObject.fetchSchemaFromFile(getSchemaFile());
        formObject.generate();
        formObject.hasSubmit = defaultHasSubmit();
        onFormReady();
    }

    /**
     * Successful responses go to the subclass's onResponse; other outcomes are left to
     * CapiHandler's defaults.
     */
    protected CapiHandler createResponseListener() {
        return new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {

                CapiFrmActivity.this.onResponse(response);
            }

        };
    }

    protected CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);
        return request;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formUuid = UUID.randomUUID().toString();

        // The layout is set before loadForm because onFormReady looks up the title views and
        // form_container.
        setContentView(getLayoutId());

        if (getSchemaLoadMode() == 1) {
            loadForm();
        }

        // The saved schema replaces the one just loaded, after the widgets were already generated
        // from the file. It therefore affects only later reads, such as the endpoint and the
        // titles.
        if (savedInstanceState != null && savedInstanceState.containsKey("schema")) {
            try {
                formObject.schema = new JSONObject(savedInstanceState.getString("schema"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the schema survives recreation, stored as a JSON string; a null schema saves
        // nothing.
        super.onSaveInstanceState(outState);
        JSONObject schema = formObject.schema;
        if (schema != null) {
            outState.putString("schema", schema.toString());
        }
    }

    protected int getLayoutId() {
        return R.layout.proto_frm_capi_activity;
    }

    /**
     * Returns the named field's value, or null when the key is absent or the value is empty. A
     * NullPointerException, such as from a field whose value is null, is printed and "" is
     * returned instead.
     */
    protected String getFieldValue(String searchedKey) {
        Map<String, FormWidget> keyValueStore = formObject.getMap();
        String fieldKey = "";
        FormWidget searchedField = null;
        try {
            for (Map.Entry<String, FormWidget> entry : keyValueStore.entrySet()) {
                searchedField = entry.getValue();
                fieldKey = entry.getKey();
                if (searchedKey.equals(fieldKey)) {
                    if (searchedField.getValue().equals(""))
                        return null;
                    else
                        return searchedField.getValue();
                }
            }
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Adds the given pairs as string parts and submits them with the form.
     *
     * @param request_data_pairs: The name/value pairs to add as string parts
     */
    public void submitWithPairs(ArrayList<Pair<String, String>> request_data_pairs) {
        // Pairs with an empty name or a null value are dropped. The rest are added before
        // submitRequest adds the form fields, and a null or empty list just submits the form.
        CapiRequest request = createRequest();

        if (request_data_pairs != null && !request_data_pairs.isEmpty()) {
            for (Pair<String, String> data_pairs : request_data_pairs) {
                if (!TextUtils.isEmpty(data_pairs.first) && data_pairs.second != null) {
                    request.addStringPart(data_pairs.first, data_pairs.second);
                }
            }
        }
        submitRequest(request);

    }

    /**
     * Each entry is queued with saveCapiTrx rather than sent now. Keys need a "_" because the part
     * after the first one becomes field_id. Without it, the exception is reported, and the flag
     * and the entries not yet queued stay set so the loop can run again.
     */
    protected void uploadHighResPictures() {
        Logger.debug(logTag, "uploadHighResolutionPic: high_resoultion_file_path=" + highResolution);
        try {
            if (highResolution) {
                for (Iterator<Map.Entry<String, String>> it = qualityPictureFiles.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String, String> entry = it.next();
                    CapiRequest capiRequest = new CapiRequest(getActivity());
                    String cameraButtonPressed = entry.getKey();
                    String imageFilePath = entry.getValue();
                    // For the key "camera_3" the split gives field_id "3", with surrounding spaces
                    // trimmed.
                    String[] cameraButtonPressedArr = cameraButtonPressed.split("_");
                    File file1 = new File(imageFilePath);
                    // A file that exists with a relative path logs only a marker; in every other
                    // case the size is logged, and a missing file logs 0 KB.
                    if (file1.exists() && !file1.isAbsolute()) {
                        Logger.info("HIG RES FILE", "NULL");
                    } else {
                        long fileSizeInBytes = file1.length();
                        // Integer division, so a file of 5000 bytes logs as 4 KB.
                        long fileSizeInKB = fileSizeInBytes / 1024;
                        String fileSizeInKBDecoded = org.owasp.encoder.Encode.forJava(String.valueOf(Integer.parseInt(String.valueOf(fileSizeInKB))));
                        Logger.info("HIG RES FILE SIZE", fileSizeInKBDecoded);
                    }
                    // field_name is fixed to "High Res", and the uuid part ties the upload to this
                    // form's formUuid.
                    capiRequest.addStringPart("field_id", cameraButtonPressedArr[1].trim());
                    capiRequest.addStringPart("field_name", "High Res");
                    capiRequest.addFilePart("file", file1);
                    capiRequest.addStringPart("uuid", formUuid);
                    capiRequest.addStringPart("user_id", getSession().getUserId());
                    capiRequest.setEndpoint("reportfileuploader/uploadlargefile");
                    capiRequest.setHandler(new CapiHandler(getActivity()));
                    capiRequest.saveCapiTrx(getActivity());
                    it.remove();
                }
                // Reached only once every entry is queued; clearing the flag stops a second call
                // from repeating the uploads.
                highResolution = false;
                qualityPictureFiles.clear();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
    }
}
