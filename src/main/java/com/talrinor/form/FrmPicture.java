/*
 * A form entry for one image, taken with the camera, picked from the gallery, or taken as a
 * "quality" picture, as chosen by the "type" in its JSON definition. The capture button disables
 * itself and starts an external activity through the hosting fragment or activity. Before that, it
 * stores this field's name on that host and, for camera shots, the target image URI. The button is
 * enabled again when a data change is reported or invalidateWidget runs. Results come back through
 * setValue, which shows a remote URL through the activity's image loader or decodes a local file.
 * A separate edit button opens the annotation screen on the current image with its own request
 * codes.
 */
package com.talrinor.form;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.AnnotationMapActivity;
import com.talrinor.app.PhotoProvider;
import com.talrinor.app.R;
import com.talrinor.app.camera.CapturePhotoActivity;
import com.talrinor.app.fragmentdesign.reportsfragment.ReportDetailsFragment;
import com.talrinor.app.settings.LocalSetting;

import logging.Logger;
import app.session.SessionStore;
import app.support.CrashReporter;
import app.support.ViewInflater;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class              FrmPicture      extends FormWidget
{
    /**
     * Extra key under which the in-app camera receives the output URI.
     */
    public static          String FILE_URI          = "PHOTO_FILE_URI";
    protected              LinearLayout          _input;
    private                ImageView img;
    private  int isEdited;
    private Button    button;
    protected              TextView                _label;
    private                String         value;
    private                boolean        isGallery;
    private                PackageManager packageManager;
    private                boolean        isQualityPicture;
    private                String field_value;
    public                 SharedPreferences preferences;
    private ImageButton editBtn;
    public FrmPicture( final FrmActivity activity, final JSONObject object )
      throws JSONException
    {
        super( activity, object );
        packageManager = activity.getPackageManager();
        LinearLayout layout = ViewInflater.inflatePictureLayout(activity);
        _layout.addView(layout);
        button = (Button) layout.findViewById(R.id.bt_frm_picture);
        img = (ImageView) layout.findViewById(R.id.tv_frm_picure);
        editBtn = (ImageButton) layout.findViewById(R.id.frm_img_edit_btn);
        // This field name is written to the host's currentField before each activity launched from
        // this widget.
        field_value= object.getString("name");
        if(object.has("label"))
        {
            button.setText(object.getString("label"));
        }
        // "gallery_picture" selects the gallery path, and "quality_picture" selects request code
        // 302 for the camera. A plain "picture" sets neither flag.
        if(object.getString("type").equals("gallery_picture"))
        {
            isGallery = true;
        }
        if(object.getString("type").equals("quality_picture"))
        {
            isQualityPicture = true;
        }
        // This switch only sets the accessibility description. Unknown types leave it unset.
        if (object.has("type")) {
            switch (object.getString("type")) {
                case "gallery_picture":
                    button.setContentDescription(activity.getString(R.string.cc_frm_gallery_picture));
                    break;

                case "picture":
                    button.setContentDescription(activity.getString(R.string.cc_frm_picture));
                    break;

                case "quality_picture":
                    button.setContentDescription(activity.getString(R.string.cc_frm_quality_picture));
                    break;

                default:
                    break;
            }
        }
        // USE_IN_APP_CAMERA is read from these preferences on every press, so a changed setting
        // applies to the next capture.
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // The button stays disabled until listenToDataChange or invalidateWidget runs. Within this
        // listener, a failed camera start, a missing camera or an exception reaching the outer
        // catch re-enables it.
        button.setOnClickListener(v -> {
            // disable button until we receive response from the picture taking activity
            button.setEnabled( false );
            try {
                if(isGallery)
                {
                    // Gallery picks go through a system chooser with request code 301. No file is
                    // created and no capture URI is stored.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    intent.putExtra("return-data", true);

                    // store the name of the field that is the source of the request

                    try {
                        if(isFragmentWidget) {
                            this.fragment.startActivityForResult(Intent.createChooser(intent, "Select Gallery picture"), 301);
                            this.fragment.currentField = object.getString("name");
                        }
                        else {
                            this.activity.startActivityForResult(Intent.createChooser(intent, "Select Gallery picture"), 301);
                            this.activity.currentField = object.getString("name");
                        }
                    } catch (JSONException e) {
                        CrashReporter.reportException(e);
                    }
                }
                else {
                    // Without a camera feature, the button is enabled again at once and a message
                    // is shown.
                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        boolean useInAppCamera = false;
                        // A missing preference defaults to the system camera intent.
                        if(preferences!=null) useInAppCamera = preferences.getBoolean("USE_IN_APP_CAMERA",false) ;

                        try {
                            isEdited = 0;
                            Intent i;
                            Uri uri;
                            // Every press creates a new cache file through createImageFile. The
                            // in-app camera receives its URI under FILE_URI as well as under
                            // EXTRA_OUTPUT; the system camera receives it only under EXTRA_OUTPUT.
                            if (useInAppCamera) {
                                i = new Intent(this.activity, CapturePhotoActivity.class);

                                uri = PhotoProvider.getContentUri(this.activity, createImageFile());
                                i.putExtra(FILE_URI, uri);
                            } else {
                                i = new Intent();
                                i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                i.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                uri = PhotoProvider.getContentUri(this.activity, createImageFile());
                            }
                            // The flash setting is reset to "0" before every camera launch, as the
                            // barcode scan widget does.
                            LocalSetting.setSharedSettings(this.activity, "flashLight", "0");
                            i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // store the name of the field that is the source of the request
                            if (isFragmentWidget) {
                                this.fragment.currentField = field_value;
                                this.fragment.capturedImageUri = uri;
                                if (isQualityPicture)
                                    this.fragment.startActivityForResult(i, 302);
                                else
                                    this.fragment.startActivityForResult(i, 300);
                            } else {
                                this.activity.currentField = field_value;
                                this.activity.capturedImageUri = uri;
                                if (isQualityPicture)
                                    this.activity.startActivityForResult(i, 302);
                                else
                                    this.activity.startActivityForResult(i, 300);
                            }
                        } catch (Exception e) {
                            button.setEnabled( true );
                            CrashReporter.reportException(e);
                        }
                    } else {
                        button.setEnabled( true );
                        activity.showMessage("No Camera available");
                    }
                }
            }
            catch (Exception e)
            {
                button.setEnabled( true );
                CrashReporter.reportException(e);
            }
        });
        editBtn.setOnClickListener(v -> {
            // Chooses the file the annotation screen edits. For quality pictures it is the path
            // stored under this field in the host's qualityPictureFiles; otherwise it is a new
            // cache file named sign-<seconds>.png. A quality picture with no stored entry leaves
            // editFile null at this point.
            File editFile = null;
            File imageDir = this.activity.getExternalCacheDir();
            if(isFragmentWidget) {
                if(isQualityPicture && this.fragment.qualityPictureFiles.size()>0) {
                    if (this.fragment.qualityPictureFiles.containsKey(field_value)) {
                        editFile = new File(this.fragment.qualityPictureFiles.get(field_value));
                    }
                }
                else
                    editFile = new File(imageDir,"sign-"+ SessionStore.getNowSeconds()+".png");
            } else {
                if(isQualityPicture && this.activity.qualityPictureFiles.size() > 0) {
                    if (this.activity.qualityPictureFiles.containsKey(field_value)) {
                        editFile = new File(this.activity.qualityPictureFiles.get(field_value));
                    }
                }
                else
                    editFile = new File(imageDir,"sign-"+ SessionStore.getNowSeconds()+".png");
            }

            Intent i = new Intent(this.activity,
              AnnotationMapActivity.class);
            try {
                // The annotation screen receives the field name, the type and the current value as
                // map_type.
                i.putExtra("form",true);
                i.putExtra("field",payload.getString("name"));
                i.putExtra("type",payload.getString("type"));
                i.putExtra("map_type",value);
                // A local value with a known file is sent as "filepath". A value containing
                // "http", a null value or a null editFile is sent as "webedit" with a fresh cache
                // file as the target.
                if(editFile!=null && value!=null && !value.contains("http")) {
                    i.putExtra("img_type", "filepath");
                    i.putExtra("file_path", editFile.getPath());
                }
                else
                {
                    i.putExtra("img_type","webedit");
                    if(editFile==null)
                        editFile = new File(imageDir,"sign-"+ SessionStore.getNowSeconds()+".png");
                    i.putExtra("file_path", editFile.getPath());
                }
            } catch (Exception e) {
                CrashReporter.reportException(e);
            }

            // Request codes are 2001 for gallery, 2003 for quality pictures (which also get
            // isQuality true) and 2002 otherwise.
            int imageRequestCode =2002;
            if(isGallery) {
                imageRequestCode=2001;
            }
            else if(isQualityPicture) {
                imageRequestCode=2003;
                i.putExtra("isQuality", true);
            }
            if(isFragmentWidget) {
                // Gallery widgets leave the host's capturedImageUri as it was; the others point it
                // at the edit file.
                if(!isGallery) {
                    this.fragment.capturedImageUri = PhotoProvider.getFileUri(editFile);
                }
                this.fragment.currentField = field_value;
                this.fragment.startActivityForResult(i, imageRequestCode);
            }
            else {

                if(!isGallery) {
                    this.activity.capturedImageUri = PhotoProvider.getFileUri(editFile);
                }
                this.activity.currentField = field_value;
                this.activity.startActivityForResult(i, imageRequestCode);
            }
        });
        if (object.has("value")) {
            setValue(object.getString("value"));
        }
    }

    private void setupImage()
    {
        // Remote URLs are loaded through the activity's image loader and return early, without
        // calling listenToDataChange.
        if(value!=null && !value.isEmpty() && !value.equals("null") && value.startsWith("http")) {

            activity.loadImage(img,value);
            img.setVisibility(View.VISIBLE);
            return;
        }
        // For a local path, a missing file leaves the view unchanged and reports nothing.
        File file = new File(value);
        if (!file.exists())
        {
           return;
        }
        // The change is reported before decoding, so the capture button is enabled again even if
        // decoding then fails.
        listenToDataChange(value);
        Bitmap bitmap=null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // retry with a larger sample size while decoding runs out of memory
        while (options.inSampleSize<=32) {
            try {
                bitmap = BitmapFactoryInstrumentation.decodeFile(value, options);
                Logger.debug("BITMAP","Decoded successfully for sampleSize "+options.inSampleSize);
                break;
            } catch (OutOfMemoryError outOfMemoryError){
                Logger.warn("BITMAP","outOfMemoryError while reading file for sampleSize "+options.inSampleSize+" retrying with higher value");
                options.inSampleSize++;
            }

        }

        // If every attempt up to sample size 32 ran out of memory, bitmap is null, and the view is
        // cleared but still made visible.
        img.setImageBitmap(bitmap);
        img.setVisibility(View.VISIBLE);
    }

    /**
     * Returns form-camera-file-<seconds>.png in the external cache directory, creating the
     * directory and an empty file when needed. Two calls within the same second give the same
     * path, and an existing file is returned as is. A failed create is only reported, and the File
     * is returned anyway.
     */
    public File createImageFile() {

        /*
         * getExternalCacheDir() is used so that the captured files
         * are removed when the application is uninstalled.
         */

        File imageDir = activity.getExternalCacheDir();

        if (!imageDir.exists()) {
            imageDir.mkdirs(); //make dir if not exist
        }

        File image = new File(imageDir.getAbsolutePath(), "/form-camera-file-" + SessionStore.getNowSeconds() + ".png");
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (IOException e) {
                CrashReporter.reportException(e);
            }
        }
        return image;
    }

    @Override
    public String getValue()
    {
      return value;
    }


    /**
     * Enables the capture button again without changing or reporting the value.
     */
    public void invalidateWidget()
    {
        if(button!=null) {
            button.setEnabled(true);
        }
    }
    @Override
    public void listenToDataChange( String value )
    {
        super.listenToDataChange( value );
        if(button!=null)
        {
            button.setEnabled( true );
        }
    }

    public void setDefaultValue()
    {
        // null+"" is the four-character text "null", which setValue and getUploadValue treat as no
        // picture.
        value=null+"";
        listenToDataChange(null+"");
    }

    @Override
    public void setValue( String value )
    {
        this.value=value;
        // The value is stored even when it is empty or "null"; those values hide the image and the
        // edit button.
        if(value!=null && !value.isEmpty() && !this.value.equals("null"))
        {
            editBtn.setVisibility(View.VISIBLE);
            Logger.debug("FrmPicture",value);
            setupImage();
        }
        else {
            img.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
        }
    }
    @Override
    public void setViewOnly()
    {
        // Hides both the capture and edit buttons; the image stays visible.
        button.setVisibility( View.GONE );
        editBtn.setVisibility(View.GONE);
    }
    @Override
    public  File getUploadValue()
    {
        // Returns the stored string as a File whenever it is set and is not the text "null".
        // Whether the file exists is not checked.
        if(value!=null && !value.equals("null")) return new File(value);
        else return null;
    }

    @Override
    public void listenToDataChange( JSONObject object )
    {
        super.listenToDataChange( object );
        if(button!=null)
        {
            button.setEnabled( true );
        }
    }

}
