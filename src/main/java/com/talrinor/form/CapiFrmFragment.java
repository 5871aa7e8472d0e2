/*
 * Base fragment that shows a form built from a JSON schema held in formObject and sends its field
 * values as a multipart request. onCreateView assigns a fresh uuid and calls the subclass's
 * initForm. refreshView copies the schema's title and details into the header views and swaps in
 * the generated form view. submitForm builds its request from the subclass's createCapi and
 * createResponseHandler. uploadHighResFiles passes each stored quality picture to a separate
 * request that carries the same uuid. The schema survives recreation as a string in the saved
 * state bundle.
 */
package com.talrinor.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.CapiHandler;
import api.CapiRequest;

import app.support.CrashReporter;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.R;

import logging.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.encoder.Encode;

@Instrumented
public abstract class CapiFrmFragment extends FrmFragment {
    public static String TAG = "CapiFrmFragment";
    protected String uuid;
    /** The submission last sent by submitForm; queued again when the send fails. */
    protected CapiRequest request;

    /**
     * Must run after the view exists, since every lookup goes through getView(). If the schema has
     * no title, getString throws before details is read, so the header stays unset and only a
     * report is made; the form view below is still replaced.
     */
    public void refreshView() {
        TextView mTitle = (TextView) getView().findViewById(R.id.titleTV);
        TextView title2  = (TextView) getView().findViewById(R.id.form_title) ;
        TextView head = (TextView) getView().findViewById(R.id.head);
        LinearLayout formHolder = (LinearLayout) getView().findViewById(R.id.rFormHolder);

        try {
            if(mTitle!=null)
                mTitle.setText(formObject.schema.getString("title"));
            if (title2 != null)
                title2.setText(formObject.schema.getString("title"));
            if (head != null && formObject.schema.has("details"))
                head.setText(formObject.schema.getString("details"));
        } catch (JSONException e1) {
            CrashReporter.reportException(e1);
        }
        // Clearing first keeps a repeated refresh from stacking a second copy of the form view.
        formHolder.removeAllViews();
        formHolder.addView(formObject.getFormView());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The schema is stored as JSON text because a bundle cannot hold a JSONObject;
        // onViewStateRestored parses it back.
        if (formObject.schema != null) {
            outState.putString("schema", formObject.schema.toString());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // no schema is saved while it has not been loaded yet
        if (savedInstanceState != null && savedInstanceState.getString("schema") != null) {
            try {
                // A parse failure is reported and leaves whatever schema formObject already had.
                formObject.schema = new JSONObject(savedInstanceState.getString("schema"));
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
        }

    }

    protected abstract void initForm();

    private int getLayoutId() {
        return R.layout.fragment_revamped_formlayout;
    }

    /**
     * Always 1, so onCreateView calls initForm on every view creation.
     */
    private int getInitMode() {
        return 1;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("CW", "CALL: FrmActivity::onCreate");
        super.onCreateView(inflater, container, savedInstanceState);
        // A new id is made for each created view. submitForm and uploadHighResFiles attach this
        // same value, so the submission and the high-res uploads from one view carry the same id.
        uuid = UUID.randomUUID().toString();

        View rootView = inflater.inflate(getLayoutId(), container, false);
        if (getInitMode() == 1) {
            // initForm runs before rootView is returned, so getView() cannot reach this layout
            // inside it yet.
            initForm();
        }
        return rootView;
    }

    /**
     * The request is stored in request and gets its handler and uuid before validation, so an
     * invalid form returns without sending but still leaves the new request in that field. The
     * endpoint comes from the schema's apicall key; if that key is missing, the JSONException is
     * reported and nothing is sent. Plain fields are added first, then conditional fields.
     */
    public void submitForm() {
        CapiRequest formCapi = request = createCapi();
        formCapi.setHandler(createResponseHandler());
        formCapi.addStringPart("uuid", uuid);

        if (!isValid()) {
            return;
        }

        try {
            formCapi.setEndpoint(formObject.schema.getString("apicall"));
            addFieldValues(formCapi, formObject.field_registry);
            addFieldValues(formCapi, formObject.conditional_field_registry);
            formCapi.send();
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }

    protected abstract CapiHandler createResponseHandler();

    /**
     * Media types are matched exactly, except that any type starting with draw also counts as
     * media. getUploadValue is cast to File, so a media widget must return a File or null there. A
     * null upload value adds no part at all.
     */
    private void addFieldValues(CapiRequest formCapi, Map<String, FormWidget> field_registry) {
        for (Map.Entry<String, FormWidget> entry : field_registry.entrySet()) {
            FormWidget widget = entry.getValue();
            String key = entry.getKey();
            if (widget._type.equals("signature") ||
                    widget._type.equals("picture") ||
                    widget._type.equals("gallery_picture") ||
                    widget._type.startsWith("draw") ||
                    widget._type.equals("quality_picture") ||
                    widget._type.equals("file")) {
                // media fields are sent as files, unless empty or already uploaded
                if (widget.getValue() != null && !widget.getValue().startsWith("http") && !widget.getValue().isEmpty() &&
                        !widget.getValue().equals("null")) {
                    File f = (File)widget.getUploadValue();
                    if (f != null) {
                        formCapi.addFilePart(key, f);
                    }
                }
            } else {
                formCapi.addStringPart(key, widget.getValue());
            }
        }
    }

    protected abstract CapiRequest createCapi();

    /**
     * Runs only when highResImageFile is set and qualityPictureFiles has entries; each entry maps
     * a "prefix_fieldId" key to a file path. Each entry becomes its own request to
     * reportfileuploader/uploadlargefile with the field id, the uuid and the session's user id.
     * That request is passed to saveCapiTrx, send is not called here, and the entry is then
     * removed from the map. After the loop the flag is cleared, so a second call does nothing
     * until the flag is set again.
     */
    protected void uploadHighResFiles(){
        Logger.info(TAG, "uploadHighResolutionPic: high_resoultion_file_path=" + highResImageFile);
        try {
            if (highResImageFile) {
                Logger.info(TAG, "uploadHighResolutionPic: higResFieldFilePath="+qualityPictureFiles);
                if(qualityPictureFiles!=null && !qualityPictureFiles.isEmpty()) {
                    Logger.info(TAG, "uploadHighResolutionPic: higResFieldFilePath.size=" + qualityPictureFiles.size());
                    for(Iterator<Map.Entry<String,String>> it = qualityPictureFiles.entrySet().iterator(); it.hasNext();) {
                        Map.Entry<String,String> entry = it.next();
                        Logger.info(TAG, "uploadHighResolutionPic: entry.key=" + entry.getKey() +", entry.value="+entry.getValue());
                        CapiRequest capiCall = new CapiRequest(activity.getActivity());
                        // The field id is the part after the first underscore, for example
                        // "abc_12" gives "12". A key with no underscore throws, and the catch
                        // leaves the flag and the entries not yet queued as they are.
                        String[] high_res_field_key = entry.getKey().split("_");
                        File highResFile = new File(entry.getValue());
                        if (highResFile.isAbsolute()) {
                            // Size in kilobytes by integer division: for example 5000 bytes logs
                            // 4. A relative path logs the other message instead, and the file is
                            // attached either way.
                            int file_size = Integer.parseInt(String.valueOf(highResFile.length() / 1024L));
                            Logger.error(TAG, "uploadHighResolutionPic: file_size=" + Encode.forJava(String.valueOf(file_size)));
                        } else {
                            Logger.error(TAG, "uploadHighResolutionPic: HIG RES FILE NULL");
                        }

                        capiCall.addStringPart("field_id", high_res_field_key[1].trim());
                        capiCall.addStringPart("field_name", "High Res");
                        capiCall.addFilePart("file", highResFile);
                        capiCall.addStringPart("uuid", uuid);
                        capiCall.addStringPart("user_id", activity.getSession().getUserId());
                        Logger.error(TAG, "uploadHighResolutionPic: capi=" + capiCall.toString());
                        capiCall.setEndpoint("reportfileuploader/uploadlargefile");
                        capiCall.setHandler(new CapiHandler(getActivity()));
                        capiCall.saveCapiTrx(activity);
                        // Removing through the iterator lets each handled entry leave the map
                        // during the loop without a concurrent-modification error.
                        it.remove();
                    }
                    highResImageFile = false;
                    qualityPictureFiles.clear();
                }
            }
        }catch (Exception e){
            CrashReporter.reportException(e);
        }
    }
}
