package com.talrinor.app;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Writes one tag address (extra "name", e.g. "urn://gt/ct?1a,2b") to the next NFC tag held to the
 * device, as a single URI record. The address is shown until a tag arrives through onNewIntent;
 * the screen closes once the tag is written.
 */
public class WriteTagActivity extends CommonActivity {

    private String tagValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagValue = getIntent().getStringExtra("name");

        TextView prompt = new TextView(this);
        prompt.setText(getString(R.string.t_place_the_device_over_the_tag) + "\n" + tagValue);
        setContentView(prompt);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            showToast(R.string.nfc_tag_general_exception);
            return;
        }
        try {
            ndef.connect();
            if (!ndef.isWritable()) {
                showToast(R.string.nfc_tag_is_read_only);
                return;
            }
            ndef.writeNdefMessage(new NdefMessage(NdefRecord.createUri(Uri.parse(tagValue))));
            showToast(R.string.nfc_tag_is_now_written);
            finish();
        } catch (Exception e) {
            showToast(R.string.nfc_tag_general_exception);
        } finally {
            try {
                ndef.close();
            } catch (Exception ignored) {
            }
        }
    }
}
