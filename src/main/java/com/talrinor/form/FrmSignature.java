/*
 * A form entry that shows a signature image and a button opening the signature screen for this
 * field, launched with request code 1000 through the hosting fragment or activity. The captured
 * result comes back through setValue. setValue loads a remote URL through the activity's image
 * loader, or decodes a local file path into the image view and retries with larger sample sizes
 * when memory runs out. An optional "extra" text in the definition is shown in the link text view.
 */
package com.talrinor.form;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.app.R;
import com.talrinor.app.SignatureActivity;

import logging.Logger;
import app.support.CrashReporter;
import app.support.ViewInflater;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class FrmSignature extends FormWidget {
    protected LinearLayout _input;
    protected TextView _label;
    private Button button;
    private ImageView img;
    private String value;

    public FrmSignature( final FrmActivity activity, final JSONObject object )
            throws JSONException {
        super(activity, object);
        LinearLayout layout = ViewInflater.inflateSignatureLayout(activity);
        _layout.addView(layout);
        button = (Button) layout.findViewById(R.id.bt_frm_picture);
        img = (ImageView) layout.findViewById(R.id.tv_frm_picure);
        if (object.has("extra")) {
            String value = object.getString("extra");
            // Only a non-empty "extra" makes the link text visible; otherwise that view stays as
            // the layout defines it.
            if (value != null && !value.isEmpty()) {
                TextView textView = (TextView) layout.findViewById(R.id.tv_frm_link);
                textView.setVisibility(View.VISIBLE);
                textView.setText(value);
            }
        }
        if (object.has("label")) {
            button.setText(object.getString("label"));
        }
        button.setContentDescription(activity.getString(R.string.cc_frm_signature));
        button.setOnClickListener(v -> {
            button.requestFocusFromTouch();
            // Open the signature screen for this field
            Intent i = new Intent(activity,
                    SignatureActivity.class);
            i.putExtra("form",true);

            // If reading the name fails, the signature screen still opens, without a field extra.
            try {
                i.putExtra("field",object.getString("name"));
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
            if(isFragmentWidget)
                fragment.startActivityForResult(i,1000);
            else
                this.activity.startActivityForResult(i,1000);

        });
        if (object.has("value"))
        {

            setValue(object.getString("value"));
        }
    }

    @Override
    public String getValue()
    {
        return this.value;
    }

    public void setDefaultValue()
    {
        // Stores the text "null", which setValue treats as empty, and reports it as a data change.
        value=null+"";
        listenToDataChange(null+"");
    }

    @Override
    public void setValue( String value )
    {
        this.value = value;
        // Null, empty or "null" values are stored but leave the image view as it was.
        if(value!=null && !value.isEmpty() && !this.value.equals("null"))
        {
            // Remote URLs return early, without calling listenToDataChange.
            if(value.startsWith("http")) {

                activity.loadImage(img,value);
                img.setVisibility(View.VISIBLE);
                return;
            }

            File file = new File(value);
            // The change is reported before decoding, whatever the result of decoding. The path is
            // not checked for existence.
            listenToDataChange(value);
            Bitmap bitmap=null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // retry with a larger sample size while decoding runs out of memory
            while (options.inSampleSize<=32) {
                try {
                    bitmap = BitmapFactoryInstrumentation.decodeFile(this.value, options);
                    Logger.debug("BITMAP","Decoded successfully for sampleSize "+options.inSampleSize);
                    break;
                } catch (OutOfMemoryError outOfMemoryError){
                    Logger.warn("BITMAP","outOfMemoryError while reading file for sampleSize "+options.inSampleSize+" retrying with higher value");
                    options.inSampleSize++;
                }
            }
            // After 32 attempts that all ran out of memory, bitmap is null and the view is
            // cleared.
            img.setImageBitmap(bitmap);
            img.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setViewOnly()
    {
        button.setVisibility( View.GONE );
    }

    @Override
    public  File getUploadValue()
    {
        return new File(value);
    }

}
