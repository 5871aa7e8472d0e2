/*
 * Creates form and job-detail views in code instead of from XML. A few private helpers give every
 * view fresh layout params: full width, or a weighted share of a row. The public builders nest
 * these views and give each one the id that callers later pass to findViewById, so the ids here
 * and in the callers must match. None of the builders attaches anything to a parent.
 */
package app.support;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talrinor.app.R;
import com.talrinor.app.widgets.MultiSpinner;
import com.talrinor.app.widgets.SegmentedControlButton;

/**
 * Builds the views of the form widgets and of the job detail rows in code. Each view that a caller
 * looks up by id carries that id (R.id.bt_frm_picture, R.id.field_barcode, ...).
 */
public class ViewInflater {

    /**
     * A new params object per call, so no two views share one and changing one view's params
     * leaves the others alone.
     */
    private static LinearLayout.LayoutParams fullWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout.LayoutParams weighted(float weight) {
        // Width 0 with a weight makes the row split its leftover width by weight. For example,
        // weights 1 and 2 give a third and two thirds.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
    }

    private static LinearLayout layout(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setLayoutParams(fullWidth());
        return layout;
    }

    /** A vertical holder for one form widget. */
    public static LinearLayout createLinearLayout(Context context) {
        // Full width and wrapping height, set by layout().
        return layout(context, LinearLayout.VERTICAL);
    }

    /** The holder of the form's submit button. */
    public static LinearLayout inflateLinearLayoutL(Context context) {
        // Builds the same vertical holder as createLinearLayout; only the use differs.
        return layout(context, LinearLayout.VERTICAL);
    }

    public static Button inflateButton(Context context) {
        Button button = new Button(context);
        button.setLayoutParams(fullWidth());
        return button;
    }

    /** A job detail row: a label (R.id.job_field_label) beside its value (R.id.job_field_value). */
    public static LinearLayout inflateFieldRow(Context context) {
        LinearLayout row = layout(context, LinearLayout.HORIZONTAL);
        TextView label = new TextView(context);
        label.setId(R.id.job_field_label);
        // Label weight 1 and value weight 2, so the label gets a third of the row and the value
        // two thirds.
        label.setLayoutParams(weighted(1f));
        TextView value = new TextView(context);
        value.setId(R.id.job_field_value);
        value.setLayoutParams(weighted(2f));
        row.addView(label);
        row.addView(value);
        return row;
    }

    /**
     * A one-line text input. A disabled field is not focusable, so a tap reaches the field's own
     * touch handling (a message) instead of opening the keyboard.
     */
    public static EditText createEditText(Context context, boolean disabled) {
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setLayoutParams(fullWidth());
        if (disabled) {
            // Only focus is removed, so the field still takes clicks and touches.
            editText.setFocusable(false);
        }
        return editText;
    }

    public static EditText inflateEditText(Context context) {
        return createEditText(context, false);
    }

    public static EditText inflateEditText(Context context, boolean disabled) {
        return createEditText(context, disabled);
    }

    /** A title (R.id.title) over a multi-line input (R.id.text) with a zoom button (R.id.zoom). */
    public static View inflateTextArea(Context context) {
        LinearLayout layout = layout(context, LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setId(R.id.title);
        layout.addView(title);

        LinearLayout row = layout(context, LinearLayout.HORIZONTAL);
        EditText text = new EditText(context);
        text.setId(R.id.text);
        // The multi-line flag lets Enter add new lines. setMinLines keeps at least three lines
        // tall even when empty.
        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        text.setMinLines(3);
        // Top-start gravity puts the text at the top-left of the tall box instead of centring it
        // vertically.
        text.setGravity(Gravity.TOP | Gravity.START);
        // Weight 1 lets the text take all the width the zoom button leaves.
        text.setLayoutParams(weighted(1f));
        ImageButton zoom = new ImageButton(context);
        zoom.setId(R.id.zoom);
        zoom.setImageResource(android.R.drawable.ic_menu_zoom);
        row.addView(text);
        row.addView(zoom);
        layout.addView(row);
        return layout;
    }

    /** A button (R.id.bt_frm_picture), the picture (R.id.tv_frm_picure) and its edit button (R.id.frm_img_edit_btn). */
    public static LinearLayout inflatePictureLayout(Context context) {
        LinearLayout layout = layout(context, LinearLayout.VERTICAL);
        Button button = inflateButton(context);
        button.setId(R.id.bt_frm_picture);
        ImageView image = new ImageView(context);
        image.setId(R.id.tv_frm_picure);
        image.setAdjustViewBounds(true);
        ImageButton edit = new ImageButton(context);
        edit.setId(R.id.frm_img_edit_btn);
        edit.setImageResource(android.R.drawable.ic_menu_edit);
        // Hidden until callers show it, so a new field has no edit button.
        edit.setVisibility(View.GONE);
        layout.addView(button);
        layout.addView(image);
        layout.addView(edit);
        return layout;
    }

    /** The picture layout's button and image, plus a hidden text (R.id.tv_frm_link). */
    public static LinearLayout inflateSignatureLayout(Context context) {
        // Uses the same button and image ids as inflatePictureLayout, so code that looks them up
        // works on both layouts. This layout has no edit button.
        LinearLayout layout = layout(context, LinearLayout.VERTICAL);
        TextView link = new TextView(context);
        link.setId(R.id.tv_frm_link);
        // Starts hidden; callers decide when to show it.
        link.setVisibility(View.GONE);
        Button button = inflateButton(context);
        button.setId(R.id.bt_frm_picture);
        ImageView image = new ImageView(context);
        image.setId(R.id.tv_frm_picure);
        image.setAdjustViewBounds(true);
        layout.addView(link);
        layout.addView(button);
        layout.addView(image);
        return layout;
    }

    /** A button (R.id.drawmap_button) over the drawing (R.id.drawmap_display). */
    public static LinearLayout inflateDrawmapLayout(Context context) {
        LinearLayout layout = layout(context, LinearLayout.VERTICAL);
        Button button = inflateButton(context);
        button.setId(R.id.drawmap_button);
        ImageView image = new ImageView(context);
        image.setId(R.id.drawmap_display);
        image.setAdjustViewBounds(true);
        layout.addView(button);
        layout.addView(image);
        return layout;
    }

    /** A date picker (R.id.datePicker) over a time picker (R.id.timePicker). */
    public static LinearLayout inflateDateTimePicker(Context context) {
        LinearLayout layout = layout(context, LinearLayout.VERTICAL);
        DatePicker datePicker = inflateDatePicker(context);
        // Ids are set after creating the pickers, because the helpers return them without one.
        datePicker.setId(R.id.datePicker);
        TimePicker timePicker = createTimePicker(context);
        timePicker.setId(R.id.timePicker);
        layout.addView(datePicker);
        layout.addView(timePicker);
        return layout;
    }

    public static TimePicker createTimePicker(Context context) {
        return new TimePicker(context);
    }

    public static MultiSpinner inflateMultiSpinner(Context context) {
        // Built in code, so there is no XML attribute set to pass.
        return new MultiSpinner(context, null);
    }

    /** A drop-down list. A disabled one is shown dimmed; it still takes taps, so the field can answer them. */
    public static Spinner inflateSpinner(Context context, boolean disabled) {
        Spinner spinner = new Spinner(context);
        spinner.setLayoutParams(fullWidth());
        if (disabled) {
            // Only the look changes; the spinner stays enabled.
            spinner.setAlpha(0.5f);
        }
        return spinner;
    }

    /** A barcode input (R.id.field_barcode) beside its scan button (R.id.barcode_button). */
    public static LinearLayout inflateLinearLayout(Context context) {
        LinearLayout layout = layout(context, LinearLayout.HORIZONTAL);
        EditText input = createEditText(context, false);
        input.setId(R.id.field_barcode);
        // These weighted params replace the full-width ones set by createEditText. Without them, a
        // MATCH_PARENT input would push the scan button off the row.
        input.setLayoutParams(weighted(1f));
        Button button = new Button(context);
        button.setId(R.id.barcode_button);
        button.setText(R.string.barcode);
        layout.addView(input);
        layout.addView(button);
        return layout;
    }

    /** The scan button (R.id.scan_barcodes_button) beside the list of scanned codes (R.id.scanned_barcodes_button). */
    public static LinearLayout inflateMultiBarcodeLayout(Context context) {
        LinearLayout layout = layout(context, LinearLayout.HORIZONTAL);
        Button scan = new Button(context);
        scan.setId(R.id.scan_barcodes_button);
        scan.setText(R.string.barcode);
        // Both buttons have weight 1, so each takes half the row.
        scan.setLayoutParams(weighted(1f));
        Button scanned = new Button(context);
        scanned.setId(R.id.scanned_barcodes_button);
        scanned.setLayoutParams(weighted(1f));
        layout.addView(scan);
        layout.addView(scanned);
        return layout;
    }

    public static AutoCompleteTextView inflateAutoCompleteTextView(Context context) {
        AutoCompleteTextView view = new AutoCompleteTextView(context);
        // Single line like createEditText, so Enter does not add lines.
        view.setSingleLine(true);
        view.setLayoutParams(fullWidth());
        return view;
    }

    public static DatePicker inflateDatePicker(Context context) {
        return new DatePicker(context);
    }

    public static CheckBox inflateCheckBox(Context context) {
        return new CheckBox(context);
    }

    public static SegmentedControlButton inflateSegmentedControlButton(Context context) {
        // Built in code with no attribute set, like the MultiSpinner above.
        return new SegmentedControlButton(context, null);
    }
}
