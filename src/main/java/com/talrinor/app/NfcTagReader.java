/*
 * Extracts data from an NFC discovery intent: the first NDEF record's payload as text, the part
 * after its last question mark as a query, and the tag id as hex. getQuery drives the chain
 * getNdefMessages, then readPayload, which caches the decoded text in a field. Intents with any
 * other action yield null.
 */
package com.talrinor.app;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import logging.Logger;

public class NfcTagReader {
    /**
     * Set by readPayload; stays null until getQuery has run.
     */
    private String payload;
    private static final String TAG = null;
    private final Intent intent;

    public NfcTagReader(Intent intent) {
        this.intent = intent;
    }


    /**
     * Parses the NDEF messages from the intent
     */
    private NdefMessage[] getNdefMessages() {
        String action = intent.getAction();
        // The same three actions that isNfcIntent accepts.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) ||
            NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) ||
            NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

            // case 1: tag with cached ndef message, or tag supports ndef
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            NdefMessage[] msgs;
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // Unknown tag type
                byte[] empty = new byte[0];
                // An empty placeholder record, so callers always get one message holding one
                // record; its empty payload later makes getQuery return null.
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
                NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
                msgs = new NdefMessage[]{msg};
            }
            return msgs;

        }
        Logger.debug(TAG, "Unknown intent.");
        return null;
    }


    /**
     * Retrieves Raw Payload from NdefRecord
     */
    private String readPayload() {
        NdefMessage[] rawMsgs = getNdefMessages();
        if (rawMsgs == null) return null;
        // Only the first record of the first message is read; any others are ignored.
        NdefMessage msg = rawMsgs[0];
        NdefRecord[] records = msg.getRecords();
        NdefRecord record = records[0];
        byte[] payload = record.getPayload();
        // new String(byte[]) decodes with the platform default charset; the payload is cached and
        // logged in one expression.
        Logger.error("NDEFPAYLOAD", this.payload = new String(payload));
        return this.payload;
    }

    public static boolean isNfcIntent(Intent intent) {
        String action = intent.getAction();
        return (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action));
    }

    public String getQuery() {
        readPayload();
        if (payload == null || payload.isEmpty()) return null;
        Logger.info("payload", payload);
        return payload.substring(payload.lastIndexOf("?") + 1);
    }

    /**
     * Masking with 0xFF turns a signed byte such as -95 into 161, and padding keeps two digits per
     * byte, so {0x04, 0xA1} gives "04a1". A null array gives "".
     */
    public String toHex(byte[] src1) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src1 == null)
            return stringBuilder.toString();
        for (byte b : src1) {
            int dec = b & 0xFF;
            if (dec < 16) stringBuilder.append('0');
            stringBuilder.append(Integer.toHexString(dec));
        }
        return stringBuilder.toString();
    }


    /**
     * Returns an empty string when the intent has no tag id extra.
     */
    public String getTagId() {
        byte[] rawid = this.intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        return toHex(rawid);
    }
}
