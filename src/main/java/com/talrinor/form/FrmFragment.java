package com.talrinor.form;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment that holds a form (formObject) inside an FrmActivity. The form's widgets record here the
 * field waiting for a camera, list or signature result, and the high-res pictures to upload. The
 * results themselves are handled by the host activity's form code, run on this fragment's form.
 */
public abstract class FrmFragment extends Fragment {
    /** The host activity; the form needs an FrmActivity around it. */
    protected FrmActivity activity;
    public FrmObject formObject;
    /** Name of the field waiting for a result. */
    public String currentField;
    public Uri capturedImageUri;
    /** Field name to the path of its full-resolution picture, waiting to be uploaded. */
    public Map<String, String> qualityPictureFiles = new HashMap<>();
    /** Set when a high-res picture waits in qualityPictureFiles. */
    public boolean highResImageFile = false;
    /** The fragment whose FragmentManager shows this form's dialogs. */
    public Fragment hostFragment = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (FrmActivity) getActivity();
        formObject = new FrmObject(this);
        formObject.isComingFromFragment = true;
    }

    /** Checks the required fields the way FrmActivity does; the errors are shown in one alert. */
    public boolean isValid() {
        FrmObject hostForm = activity.formObject;
        activity.formObject = formObject;
        try {
            return activity.validateForm();
        } finally {
            activity.formObject = hostForm;
        }
    }

    /**
     * Results of the pictures, lists, barcodes and signatures started from this form's widgets. The
     * host activity's handling runs with this fragment's form and picture state, which is then
     * taken back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FrmObject hostForm = activity.formObject;
        String hostField = activity.currentField;
        Uri hostUri = activity.capturedImageUri;
        Map<String, String> hostFiles = activity.qualityPictureFiles;
        boolean hostHighRes = activity.highResolution;

        activity.formObject = formObject;
        activity.currentField = currentField;
        activity.capturedImageUri = capturedImageUri;
        activity.qualityPictureFiles = qualityPictureFiles;
        activity.highResolution = highResImageFile;
        try {
            activity.onActivityResult(requestCode, resultCode, data);
        } finally {
            currentField = activity.currentField;
            capturedImageUri = activity.capturedImageUri;
            highResImageFile = activity.highResolution;

            activity.formObject = hostForm;
            activity.currentField = hostField;
            activity.capturedImageUri = hostUri;
            activity.qualityPictureFiles = hostFiles;
            activity.highResolution = hostHighRes;
        }
    }
}
