/*
 * Base activity for data-entry forms: it holds the FrmObject that owns every field widget and
 * routes results from other activities into field values. Camera, photo-picker, barcode, long-list
 * and popup results arrive in onActivityResult, which writes into the field named by currentField
 * and then clears it. Pictures pass through saveResultImage and loadBitmapFromUri, which
 * downsample the image, apply its Exif orientation, write a JPEG copy and can also keep a
 * full-size copy whose path goes into qualityPictureFiles. validateForm walks the registered
 * widgets for required values that are empty. onCreate must build formObject and
 * qualityPictureFiles before onRestoreInstanceState refills them from the bundle that
 * onSaveInstanceState wrote.
 */
package com.talrinor.form;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.common.util.IOUtils;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.PhotoProvider;
import com.talrinor.app.R;
import com.talrinor.app.assetmanagement.assethub.AssetHubFormActionActivity;
import com.talrinor.app.assetmanagement.assethub.AssetHubIncidentReportFormActivity;
import com.talrinor.app.util.AppUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;
import app.session.SessionStore;

/**
 * Subclasses must implement onFormLoaded; onFormReady and getFormTitle are optional hooks that do
 * nothing or return null here.
 */
@Instrumented
public abstract class FrmActivity extends CommonActivity {
    public boolean resultPending = false;
    /**
     * Created in onCreate; validation, result handling and state saving all read its
     * field_registry and conditional_field_registry, so it is null only before onCreate has run.
     */
    protected FrmObject formObject;
    /** When set, Back closes the form without asking first. */
    public boolean closeWithoutConfirmation;
    /**
     * Name of the field that the next activity result is for; it is restored from the
     * "current_field" bundle key and cleared at the end of onActivityResult, but only when no
     * earlier return is taken.
     */
    public String currentField;
    /**
     * Set to true once a full-size copy has been written, and kept across recreation under the
     * "High Resolution" key.
     */
    protected boolean highResolution = false;
    /** Set by screens that show a saved report: the form's fields are built read-only. */
    public boolean isViewOnly;
    /** The state saved by onSaveInstanceState, handed back to the form when it is built again. */
    public Bundle valuesBundle;
    /**
     * Read and then reset to null by takePendingPhoto; kept across recreation under the "Captured
     * Image" key, so a camera result that arrives after the activity is rebuilt can still find its
     * file.
     */
    Uri capturedImageUri = null;
    /**
     * Maps a field name to the absolute path of its full-size JPEG; created in onCreate and filled
     * by loadBitmapFromUri under currentField.
     */
    Map<String, String> qualityPictureFiles = null;
    /**
     * One line per missing value, each starting with " - "; validateForm replaces it with a new
     * builder before each run.
     */
    private StringBuilder validationErrors = new StringBuilder();
    /**
     * Set by validateRequiredFields whenever a line is added to validationErrors; validateForm
     * clears it before each run.
     */
    private boolean hasValidationErrors = false;

    /**
     * Copies the bytes of the passed image into the cache of this activity
     * and returns a file pointer to that cached version of it
     */
    private File copyUriToCacheFile(Uri imageUri) {
        File xFile = null;

        // The current time in milliseconds goes into the name, so copies made at different moments
        // get separate cache files.
        xFile = new File(getContext().getCacheDir(), "cachedImageFile-" + System.currentTimeMillis());

        InputStream inputStream = null;
        OutputStream outputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // Opened read-only; the raw descriptor lets the bytes be copied whatever kind of
            // content URI the picker returned.
            parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(imageUri, "r", null);
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

            inputStream = new FileInputStream(fileDescriptor);
            outputStream = new FileOutputStream(xFile);
            // If opening or copying fails, the exception is printed, any partial file is
            // deleted and null is returned.
            IOUtils.copyStream(inputStream, outputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The file object exists before opening, so a partly written or empty file is removed
            // before the caller sees null.
            xFile.delete();
            xFile = null;
        } catch (IOException e) {
            e.printStackTrace();
            xFile.delete();
            xFile = null;
        } finally {
            // Each close is guarded by a null check because opening can fail before some of these
            // variables are assigned.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return xFile;
    }

    /**
     * Takes the passed bitmap and flips it depending on the flags
     *
     * @param original  The original bitmap
     * @param horizontal Boolean indicating a horizontal flip
     * @param vertical Boolean indicating a vertical flip
     */
    private static Bitmap flipBitmap(Bitmap original, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        // A scale of -1 on an axis mirrors across it; for example, horizontal true with vertical
        // false gives scale(-1, 1), a left-right mirror.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        // With this matrix, createBitmap returns a new bitmap of the same size holding the
        // mirrored pixels, with filtering on.
        return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }

    /**
     * Decodes a downsampled bitmap so that its shorter side is about 400 pixels
     * when the image is larger than 400 pixels in either dimension
     */
    private Bitmap decodeSampledBitmap(ContentResolver cr, Uri uri) {
        Bitmap out = null;
        final int REQ_WIDTH = 400;
        final int REQ_HEIGHT = 400;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds into outWidth and outHeight without
            // allocating pixels; the stream is used up, so the second pass opens the URI again.
            options.inJustDecodeBounds = true;
            try (InputStream boundsStream = cr.openInputStream(uri)) {
                BitmapFactoryInstrumentation.decodeStream(boundsStream, null, options);
            }

            final int width = options.outWidth;
            final int height = options.outHeight;

            int inSampleSize = 1;

            // The sample size comes from the shorter side: a 4000x3000 image takes the width >
            // height branch, round(3000 / 400.0) = round(7.5) = 8, and decodes to 500x375; a
            // 600x100 image gives round(0.25) = 0, which the decoder treats like 1, the full size.
            if (width > REQ_WIDTH || height > REQ_HEIGHT) {
                if (width > height) {
                    inSampleSize = Math.round((float) height / (float) REQ_HEIGHT);
                } else {
                    inSampleSize = Math.round((float) width / (float) REQ_WIDTH);
                }
            }

            options.inJustDecodeBounds = false;
            // BitmapFactory rounds a sample size that is not a power of two down to one; for
            // example 5 is used as 4.
            options.inSampleSize = inSampleSize;
            try (InputStream sampledStream = cr.openInputStream(uri)) {
                // Stays null if the stream cannot be decoded, and every caller checks for that.
                out = BitmapFactoryInstrumentation.decodeStream(sampledStream, null, options);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError E) {
            E.printStackTrace();
            showMessage(R.string.error_out_of_memory);
        }

        return out;
    }

    /**
     * Handles camera internals to load a pending picture taken from the camera
     * and return a pair of its name and data
     *
     * @param highResolution Boolean true if a high resolution copy of this picture is also saved
     * @return A Pair with the unique name of the photo and its Bitmap data
     */
    private Pair<String, Bitmap> takePendingPhoto(boolean highResolution) {
        // Notify any applications of the new image
        getContentResolver().notifyChange(capturedImageUri, null);

        // Scale the photo down and use the Exif data to rotate or mirror it if necessary
        Bitmap bitmap = loadBitmapFromUri(getContentResolver(), capturedImageUri, highResolution);
        // The name comes from the capture file's path with the extension and the
        // "form-camera-file-" prefix removed; saveResultImage uses it to name its JPEG copy.
        String uniqueName = AppUtils.removePrefix("form-camera-file-",
                AppUtils.getFileNameWithoutExtension(capturedImageUri.getPath()));
        // The bitmap may be null when loading failed; saveResultImage then gets a null second
        // value.
        Pair<String, Bitmap> xPair = new Pair<>(uniqueName, bitmap);

        // Reset the captured image URI, it is only used for this one capture
        capturedImageUri = null;

        return xPair;
    }

    /**
     * Loads a picture from the camera or photo picker and saves a scaled JPEG
     * copy of it to the external cache
     *
     * @return The path of the saved copy, or null if it could not be saved
     */
    private String saveResultImage(int requestCode, int resultCode, Intent intent) {
        Bitmap bitmap = null;
        Pair<String, Bitmap> result = null;

        // Any request code other than the four cases leaves result and bitmap null, so the JPEG
        // write below fails and null is returned.
        switch (requestCode) {
            case 300:
                // Camera capture
                result = takePendingPhoto(false);
                if (result != null) {
                    bitmap = result.second;
                }
                break;
            case 302:
            case 2003:
                // Capture that also keeps a high resolution copy
                result = takePendingPhoto(true);
                if (result != null) {
                    bitmap = result.second;
                }
                break;
            case 301:
                // We use this from the photo picker, this is a pick action
                Uri imageUri = intent.getData();
                // Logged at error level even though this is normal progress.
                Logger.e("IMAGE PATH", imageUri.toString());
                // The picked image is first copied into the private cache, and the bitmap is then
                // loaded through PhotoProvider's URI for that copy rather than from the picked
                // URI.
                File cachedImageFile = copyUriToCacheFile(imageUri);
                if (cachedImageFile == null) {
                    // Returning null lets onActivityResult show the unable-to-capture message.
                    return null;
                }
                imageUri = PhotoProvider.getFileUri(cachedImageFile);
                bitmap = loadBitmapFromUri(getContentResolver(), imageUri, false);
                // Picked images have no capture name, so the current time in seconds becomes their
                // name.
                result = new Pair<>(String.valueOf(SessionStore.getNowSeconds()), bitmap);
                break;
        }

        File cacheDir = getExternalCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The copy is named "form-file-" plus the pair's name, or the current seconds when there
        // is no pair, with a ".jpeg" extension.
        String unique = "";
        if (result != null) {
            unique = result.first;
        } else {
            unique = String.valueOf(SessionStore.getNowSeconds());
        }
        File pictureCopy = new File(cacheDir, "form-file-" + unique + ".jpeg");
        // If bitmap is null, compress throws NullPointerException; the catch below takes any
        // Exception, so that case also returns null instead of crashing.
        try (FileOutputStream fos = new FileOutputStream(pictureCopy)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // This absolute path is the value onActivityResult stores in the field.
        return pictureCopy.getAbsolutePath();
    }

    /**
     * Reads the image's Exif orientation, decodes a downsampled bitmap, applies the same rotation
     * or mirroring to it and to an optional full-size decode, and when saveHighRes is true writes
     * that full-size copy as JPEG and records its path in qualityPictureFiles under currentField.
     * Returns the oriented small bitmap, or null when decoding fails or a file or memory error
     * occurs.
     */
    private Bitmap loadBitmapFromUri(ContentResolver cr, Uri uri, Boolean saveHighRes) {
        Bitmap bitmap = null;
        // The default name is the current time in seconds; a path with one of the three known
        // prefixes keeps its own name instead, with the prefixes checked in this order.
        String uniqueName = String.valueOf(SessionStore.getNowSeconds());

        if (uri.getPath().contains("form-camera-file-")) {
            uniqueName = AppUtils.removePrefix("form-camera-file-",
                    AppUtils.getFileNameWithoutExtension(uri.getPath()));
        } else if (uri.getPath().contains("form-file-")) {
            uniqueName = AppUtils.removePrefix("form-file-",
                    AppUtils.getFileNameWithoutExtension(uri.getPath()));
        } else if (uri.getPath().contains("high-res-file-")) {
            uniqueName = AppUtils.removePrefix("high-res-file-",
                    AppUtils.getFileNameWithoutExtension(uri.getPath()));
        }

        try {
            int orientation = ExifInterface.ORIENTATION_UNDEFINED;
            // Exif is read from its own stream; if that read fails, orientation stays UNDEFINED
            // and the image is used as decoded.
            try (InputStream is = getContentResolver().openInputStream(uri)) {
                ExifInterface ei = new ExifInterface(is);
                // A file without an orientation tag is treated as NORMAL, which leaves it
                // unchanged.
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Toggles that are set depending on the orientation of the photo
            int rotationAmount = 0;
            boolean flipHorizontal = false;
            boolean flipVertical = false;

            Bitmap highResBitmap = null;

            // Each case sets at most one of the three toggles; transpose, transverse and unknown
            // values leave the image as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    flipHorizontal = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    // Positive angles given to postRotate turn the image clockwise on screen;
                    // ROTATE_90 and ROTATE_270 map to those clockwise amounts.
                    rotationAmount = 180;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    flipVertical = true;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAmount = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAmount = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    break;
            }

            //
            // At this point we decode the scaled image and also a full resolution
            // copy if we are in high resolution mode.
            // We go through all of the logic to flip and rotate it at the same time
            // depending on the orientation of the image
            //
            bitmap = decodeSampledBitmap(cr, uri);
            // When the small decode fails, no full-size copy is made and null is returned.
            if (bitmap != null) {
                Logger.e("PHOTO SIZE", "WIDTH: " + bitmap.getWidth() + " HEIGHT: " + bitmap.getHeight());
                // Decide if we need to load a full resolution version for later use
                if (saveHighRes) {
                    try (InputStream highResStream = cr.openInputStream(uri)) {
                        // This decode has no options and loads every pixel, so an OutOfMemoryError
                        // is most likely here; it is caught below, a message is shown and null is
                        // returned.
                        highResBitmap = BitmapFactoryInstrumentation.decodeStream(highResStream);
                    }
                }

                // If we need to rotate, do it with both so they line up
                if (rotationAmount != 0) {
                    bitmap = rotateBitmap(bitmap, rotationAmount);
                    if (highResBitmap != null) {
                        highResBitmap = rotateBitmap(highResBitmap, rotationAmount);
                    }
                } else if (flipVertical || flipHorizontal) {
                    bitmap = flipBitmap(bitmap, flipHorizontal, flipVertical);
                    if (highResBitmap != null) {
                        highResBitmap = flipBitmap(highResBitmap, flipHorizontal, flipVertical);
                    }
                }

                // At this point both are oriented and we have the full resolution bitmap
                if (saveHighRes) {
                    // Write the bitmap to cache
                    File picturePath = new File(getExternalCacheDir() + "/highres");

                    // Check for create the directory
                    if(!picturePath.exists()) {
                        picturePath.mkdirs();
                    }

                    // create our file
                    File pictureFile = new File(picturePath.getAbsolutePath(), "/high-res-file-" + uniqueName + ".jpeg");

                    // Create it and populate it
                    if (!pictureFile.exists()) {
                        pictureFile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    // The full-size copy is written at JPEG quality 50, and the downsampled copy
                    // in saveResultImage at 80.
                    highResBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);

                    highResolution = true;
                    // Keyed by currentField, so the caller must set currentField before starting
                    // the capture.
                    qualityPictureFiles.put(currentField,
                            pictureFile.getAbsolutePath());
                    fos.flush();
                    fos.close();
                }
            }
        } catch (FileNotFoundException e) {
            // A missing file shows the out-of-memory message and returns null.
            e.printStackTrace();
            showMessage(R.string.error_out_of_memory);
            return null;
        } catch (IOException e) {
            // Other I/O errors, such as a failed full-size write, are only printed; the small
            // bitmap already decoded is still returned.
            e.printStackTrace();
        } catch (OutOfMemoryError E) {
            E.printStackTrace();
            showMessage(R.string.error_out_of_memory);
            return null;
        }

        return bitmap;
    }

    /**
     * Returns an updated bitmap that has been rotated the amount given
     *
     * @param source The source bitmap
     * @param angle  The angle to rotate it
     */
    private static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // For 90 or 270 degrees, width and height swap; for example, a 500x375 bitmap becomes
        // 375x500.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void validateRequiredFields() {
        // Each widget is checked in one of two ways: picture-like widgets and lists with _listType
        // 1 use a stricter emptiness test, and all others use the simpler test below, which also
        // checks conditional child fields.
        for (Map.Entry<String, FormWidget> entry : formObject.field_registry.entrySet()) {
            FormWidget widget = entry.getValue();

            // These types count a value as missing when it is null, empty, the text "null", or
            // contains "- Choose One", so an unchanged placeholder choice in a list fails.
            if (widget._type.equals("signature")
                    || widget._type.equals("picture")
                    || widget._type.equals("gallery_picture")
                    || widget._type.startsWith("draw")
                    || widget._type.equals("quality_picture")
                    || (widget._type.equals("list") && widget._listType == 1)) {

                if (!widget.isRequired()
                        || (widget.getValue() != null && !widget.getValue().isEmpty()
                        && !widget.getValue().equals("null")
                        && !widget.getValue().contains("- Choose One"))) {
                    // Not required, or already filled in
                } else {
                    // This is required.  Throw an error and alert the user to what is empty
                    hasValidationErrors = true;
                    // The message depends on type: lists in the two AssetHub form screens and
                    // signatures get a plain "is required" line, and the other types add the
                    // current value in parentheses.
                    switch (widget._type) {
                        case "list":
                            if (this instanceof AssetHubFormActionActivity || this instanceof AssetHubIncidentReportFormActivity) {
                                validationErrors.append(" - " + widget.getDisplayText()
                                        + " " + getString(R.string.is_required) + "\n");
                            } else {
                                validationErrors.append(" - " + widget.getDisplayText()
                                        + " " + getString(R.string.is_required)
                                        + " other option then "
                                        + "(" + widget.getValue() + ")" + "\n");

                            }
                            break;
                        case "signature":
                            validationErrors.append(" - " + widget.getDisplayText()
                                    + " " + getString(R.string.is_required) + "\n");
                            break;
                        default:
                            validationErrors.append(" - " + widget.getDisplayText()
                                    + " " + getString(R.string.is_required)
                                    + " (" + widget.getValue() + ")" + "\n");
                            break;
                    }
                }
            } else {
                // A required field fails when its value is null, empty or the text "null"; the
                // null check comes before equals, so a null value never reaches equals.
                if ((widget.isRequired() && (widget.getValue() != null
                        && widget.getValue().isEmpty()))
                        || (widget.isRequired() && widget.getValue() == null)
                        || (widget.isRequired() && widget.getValue().equals("null"))) {
                    hasValidationErrors = true;
                    Logger.e("required", widget.getDisplayText() + " is required");

                    validationErrors.append(" - ")
                            .append(widget.getDisplayText())
                            .append(" ")
                            .append(getString(R.string.is_required))
                            .append("\n");
                } else if ((widget.isRequired() && (widget.getValue() != null
                        && widget.getValue().isEmpty()))
                        || (widget.isRequired() && widget.getValue() == null)
                        || (widget.isRequired() && widget.getValue().equals("null"))
                        || (widget instanceof FrmCheckBox && widget.isRequired()
                        && widget.getValue().equals("0"))) {
                    // The first three clauses of this test repeat the branch above, so it can only
                    // be reached by a required FrmCheckBox whose value is "0", meaning unchecked.
                    hasValidationErrors = true;
                    Logger.e("required", widget.getDisplayText() + " is required");
                    validationErrors.append(" - ").append(widget.getDisplayText()).append(" ").append(getString(R.string.is_required)).append("\n");
                } else if (formObject.getConditionalWidgetRegistry() != null
                        && formObject.getConditionalWidgetRegistry().containsKey(widget._property)) {

                    // This is only reached by a field that is filled or not required; the loop
                    // matches only the key equal to widget._property, so it handles that one entry
                    // of the conditional registry.
                    Set<String> conditionalWidgetKeys = formObject.getConditionalWidgetRegistry().keySet();
                    for (String key : conditionalWidgetKeys) {
                        if (!key.equals(widget._property)) {
                            continue;
                        }
                        // The registry value is cast through a raw ArrayList to a list of widgets;
                        // each required child that is null, "null" or empty adds an error named by
                        // the child's own display text.
                        ArrayList<FormWidget> conditionalWidget = (ArrayList<FormWidget>) (ArrayList) formObject.getConditionalWidgetRegistry().get(key);

                        for (FormWidget element : conditionalWidget) {
                            if (element.isRequired() &&
                                    (element.getValue() == null ||
                                            element.getValue().equals("null") ||
                                            element.getValue().isEmpty())) {
                                hasValidationErrors = true;
                                Logger.e("required", widget._label + "_" + widget.getDisplayText() + " --> " + element._label + "_" + element.getDisplayText());
                                validationErrors.append(" - ").append(element.getDisplayText()).append(" ").append(getString(R.string.is_required)).append("\n");

                            }
                        }

                    }
                } else {
                    // Fields that pass are logged at error level along with their value and
                    // whether they are required.
                    Logger.e("required", widget.getDisplayText() + " PASSED is required. Value is: " + widget.getValue() + " " + (widget.isRequired() ? "REQ" : "NOT"));
                }
            }
        }

    }

    protected boolean validateForm() {
        hasValidationErrors = true;
        // Starts each run with an empty message and no errors, so messages from an earlier run do
        // not carry over.
        validationErrors = new StringBuilder();
        hasValidationErrors = false;

        validateRequiredFields();

        if (hasValidationErrors) {
            // All missing fields are shown together in one alert, one line each.
            showAlert(validationErrors.toString());
        }
        // True means the form has no missing required values.
        return !hasValidationErrors;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.trace("CW", "CALL: FrmOActivity::onActivityResult");

        // Refresh the picture widget of the current field
        if (formObject != null && currentField != null) {
            // The field may be a top-level or a conditional widget, so both lookups are made and
            // each picture widget found is redrawn, even when the result was cancelled.
            FormWidget frmW = formObject.getFrmWidgetFromName(currentField);
            FormWidget conW = formObject.getConditionalFieldById(currentField);

            if (frmW instanceof FrmPicture) {
                ((FrmPicture) frmW).invalidateWidget();
            }

            if (conW instanceof FrmPicture) {
                ((FrmPicture) conW).invalidateWidget();
            }
        }

        // If we are canceled we want to do nothing, at all
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // Result of request 5555: the value and the shown label are stored from extras, and the
        // widget's selection is set from the "json" extra.
        if (requestCode == 5555 && resultCode == Activity.RESULT_OK) {
            Logger.e("frm", "LongList::OnActivityResult");

            String langLiveKey = data.getStringExtra("label");
            String labelVal = data.getStringExtra("value");

            formObject.setFieldValue(currentField, labelVal);
            formObject.setFieldLabel(currentField, langLiveKey);
            JSONObject jo = null;
            try {
                jo = new JSONObject(data.getStringExtra("json"));
            } catch (JSONException e) {
                e.printStackTrace();
                // Returns before currentField is cleared, so a malformed "json" extra leaves the
                // value and label already set but not the selection.
                return;
            }
            if (formObject.field_registry.containsKey(currentField)) {
                // The widget registered under currentField is cast to FrmLongList.
                FrmLongList longList = (FrmLongList) formObject.field_registry.get(currentField);
                longList.setSelected(jo);
            }
        }

        if (resultCode == Activity.RESULT_OK
                && requestCode == 300) {
            if (currentField == null) {
                return;
            }

            String imagePath = saveResultImage(requestCode, resultCode, data);
            if (imagePath == null) {
                showMessage(R.string.unable_to_capture_photo);
            }

            // The field is set even when saving failed, so after the message its value becomes
            // null.
            formObject.setFieldValue(currentField, imagePath);
        }

        if (resultCode == Activity.RESULT_OK
                && requestCode == 302) {
            if (currentField == null) {
                return;
            }

            // Request 302 goes through takePendingPhoto(true), which also writes the full-size
            // copy and records it in qualityPictureFiles.
            String imagePath = saveResultImage(requestCode, resultCode, data);
            if (imagePath == null) {
                showMessage(R.string.unable_to_capture_photo);
            }

            formObject.setFieldValue(currentField, imagePath);
        }

        if (resultCode == Activity.RESULT_OK
                && requestCode == 2003) {

            // Request 2003 names its target field in the "field" extra instead of using
            // currentField.
            String imagePath = saveResultImage(requestCode, resultCode, data);
            if (imagePath == null) {
                return;
            }

            File file = new File(data.getStringExtra("value"));
            // The previous image at the "value" extra is deleted unless it is a full-size copy
            // under the highres folder.
            if (file.exists() && !file.toString().contains("highres")) {
                file.delete();
            }
            formObject.setFieldValue(data.getStringExtra("field"), imagePath);
            // Returning here stops the extra handling below from writing the old "value" path back
            // into the field.
            return;
        }

        if (resultCode == Activity.RESULT_OK
                && requestCode == 301) {
            if (currentField == null) {
                return;
            }

            // The picker case reads the picked URI from data, so a missing Intent ends handling
            // here.
            if (data == null) {
                return;
            }

            String imagePath = saveResultImage(requestCode, resultCode, data);
            if (imagePath == null) {
                showMessage(R.string.unable_to_capture_photo);
            }
            formObject.setFieldValue(currentField, imagePath);
        }

        if (requestCode == 417) {
            // For request 417 the scan is recorded, and the code is stored as a JSON string only
            // when IdFormat recognises it; otherwise an error is shown.
            String barcode = com.talrinor.app.barcode.BarcodeScanner.parseResult(data, this);
            if (barcode == null) {
                return;
            }

            // Declared under a separate app.support package from the AppUtils imported above, so
            // the full name is written out.
            app.support.AppUtils.recordScanEvent(this, barcode, "BarcodeScan");

            JSONObject codeInfo = com.talrinor.app.id.IdFormat.discover(barcode);
            if (codeInfo != null) {
                formObject.setFieldValue(currentField, JSONObjectInstrumentation.toString(codeInfo));
            } else {
                showError(R.string.unknown_barcode);
            }
            return;
        }

        if (requestCode == 418) {
            String barcode = com.talrinor.app.barcode.BarcodeScanner.parseResult(data, this);
            if (barcode == null) {
                return;
            }

            // Request 418 stores the raw scanned text without further parsing.
            formObject.setFieldValue(currentField, barcode);
            app.support.AppUtils.recordScanEvent(this, barcode, "BarcodeScan");

            return;
        }

        if (requestCode == 82892) {
            String barcode = com.talrinor.app.barcode.BarcodeScanner.parseResult(data, this);
            if (barcode == null) {
                Logger.warn("frm", "No barcode Data");
                return;
            }

            // Unlike 417 and 418, this branch records no scan event and does not return, so the
            // extra handling and the clearing of currentField below still run.
            formObject.setFieldValue(currentField, barcode);
        }

        // this is a callback for the camera note popup.
        if (data != null && data.hasExtra("form") && data.hasExtra("field") && data.hasExtra("value")) {
            // Any result whose extras hold form, field and value sets that field, whatever the
            // request code.
            formObject.setFieldValue(data.getStringExtra("field"), data.getStringExtra("value"));
        }

        // Reached only by paths that did not return earlier.
        currentField = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.trace("CW", "CALL: FrmActivity::onCreate");

        // Restores the target field first, so a result delivered right after recreation still
        // reaches the right field.
        if (savedInstanceState != null && savedInstanceState.get("current_field") != null) {
            currentField = savedInstanceState.getString("current_field");
        }

        // Null on a first launch; otherwise the form reads saved values and labels from it when
        // its widgets are built.
        valuesBundle = savedInstanceState;
        formObject = new FrmObject(this);
        // Must exist before onRestoreInstanceState and any picture load, because both write into
        // it without a null check.
        qualityPictureFiles = new HashMap<>();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.getString("Captured Image") != null) {
                // Restoring the camera URI lets takePendingPhoto find the file written while the
                // activity was gone.
                capturedImageUri = Uri.parse(savedInstanceState.getString("Captured Image"));
            }
            // Only a true value is copied over; a saved false leaves the current value in place.
            if (savedInstanceState.getBoolean("High Resolution")) {
                highResolution = savedInstanceState.getBoolean("High Resolution");
            }
            // Full-size paths were saved under each quality_picture field's own name, so each is
            // read back by that name; a missing key puts a null entry in the map.
            ArrayList<String> xWidgets = formObject.getAllWidgetsFromMap("quality_picture");

            if (xWidgets.size() > 0) {
                for (String widget : xWidgets) {
                    qualityPictureFiles.put(widget, savedInstanceState.getString(widget));
                }
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Logger.trace("CW", "CALL: FrmActivity::onSaveInstanceState");

        Map<String, FormWidget> formFields = formObject.getMap();
        // With no field map, no field is written; the platform state is still saved.
        if (formFields == null) {
            super.onSaveInstanceState(bundle);
            return;
        }
        Iterator it = formFields.entrySet().iterator();
        // Written once the map is known to exist, so onCreate can restore currentField.
        bundle.putString("current_field", currentField);
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry) it.next();
            FormWidget widget = (FormWidget) pairs.getValue();
            String k = (String) pairs.getKey();
            // Picture-like fields are saved only when they have a value; all other fields are
            // always saved, together with a preview label under the key plus "_label" when they
            // have one.
            if (widget._type.equals("signature")
                    || widget._type.equals("picture")
                    || widget._type.equals("gallery_picture")
                    || widget._type.startsWith("draw")
                    || widget._type.equals("quality_picture")
            ) {
                if (widget.getValue() != null) {
                    bundle.putString(k, widget.getValue(true));
                }
            } else {
                bundle.putString(k, widget.getValue(true));
                if (widget.getHasPreviewLabel()) {
                    bundle.putString(k + "_label", widget.getPreviewLabel());
                    Logger.e("autocomplete", "SETTING LABEL TO " + widget.getPreviewLabel());
                } else {
                    Logger.e("autocomplete", "NO PREVIEW LABEL");
                }
            }
        }

        // Conditional fields share one key space with the main fields, so a conditional field with
        // the same key replaces the value saved above.
        Set set = formObject.conditional_field_registry.entrySet();
        Iterator iterator = set.iterator();

        while (iterator.hasNext()) {
            Map.Entry conditionals = (Map.Entry) iterator.next();
            FormWidget widget = (FormWidget) conditionals.getValue();
            String k = (String) conditionals.getKey();
            if (widget._type.equals("signature")
                    || widget._type.equals("picture")
                    || widget._type.equals("gallery_picture")
                    || widget._type.startsWith("draw")
                    || widget._type.equals("quality_picture")
            ) {
                if (widget.getValue() != null) {
                    bundle.putString(k, widget.getValue(true));
                }
            } else {
                bundle.putString(k, widget.getValue(true));
                if (widget.getHasPreviewLabel()) {
                    bundle.putString(k + "_label", widget.getPreviewLabel());
                    Logger.e("autocomplete", "SETTING LABEL TO " + widget.getPreviewLabel());
                } else {
                    Logger.e("autocomplete", "NO PREVIEW LABEL");
                }
            }
        }

        // Written after the field values, so for a quality_picture field the saved string under
        // its name is the full-size path, which onRestoreInstanceState reads back into this map.
        Set<Map.Entry<String, String>> comments_set = qualityPictureFiles.entrySet();
        Iterator comment_iterator = comments_set.iterator();
        while (comment_iterator.hasNext()) {
            Map.Entry editText = (Map.Entry) comment_iterator.next();
            bundle.putString((String) editText.getKey(), (String) editText.getValue());
        }

        if (capturedImageUri != null) {
            bundle.putString("Captured Image", capturedImageUri.toString());
        }
        // Always written, so onRestoreInstanceState finds the key even when it is false.
        bundle.putBoolean("High Resolution", highResolution);

        super.onSaveInstanceState(bundle);
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onFormReady() {
    }

    /**
     * Returns null unless a subclass supplies a title.
     */
    protected String getFormTitle() {
        return null;
    }

    /**
     * Every subclass must implement this.
     */
    public abstract void onFormLoaded();
}
