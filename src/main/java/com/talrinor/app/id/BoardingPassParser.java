/*
 * Slices a fixed-width boarding pass string into fields using character offsets from an inline
 * JSON layout, and returns only the layout entries that carry a "code" key, each with the trimmed
 * text added as "value". parse creates a new fields array and addField appends to it, so the two
 * methods share instance state and overlapping parse calls on one instance would mix their
 * results. A field whose slice fails, for example because the content is too short, is skipped and
 * the remaining fields are still tried.
 */
package com.talrinor.app.id;

import logging.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardingPassParser  {

    /**
     * Accumulator that each parse call replaces and addField fills; parse returns this same array
     * object.
     */
    private JSONArray fields;

    /**
     * Empty slices are dropped before trimming, so a slice of only spaces passes the check and, if
     * the entry has a code, is stored with an empty value. Entries without "code" are dropped even
     * when their slice holds text.
     */
    private void addField(JSONObject schema, String s) throws JSONException {
        if (!s.equals("")) {
            s = s.trim();
            if (!schema.has("code")) {
                return;
            }
            // The layout entry itself is changed and stored, so each returned object also carries
            // Label, Item Number, Length, start and end next to value; the layout is parsed again
            // on every call, so the change does not carry over to the next call.
            schema.put("value", s);
            fields.put(schema);
            Logger.e("boarding pass", schema.getString("Label"));
        }
    }

    public JSONArray parse(String content) {
        // A new array per call means an array returned earlier is not appended to by later calls.
        fields = new JSONArray();
        JSONArray struct;

        try {
            // Fixed-width field layout of the boarding pass barcode
            struct = new JSONArray("[ {  \"Item Number\":1, \"Label\":\"Format\", \"Length\":\"1\", \"start\":\"0\", \"end\":\"1\" }, { \"Item Number\":5, \"Label\":\"Number of Legs Encoded\", \"Length\":\"1\", \"start\":\"1\", \"end\":\"2\" }, { \"code\":\"full_name\", \"Item Number\":11, \"Label\":\"PassengerName\", \"Length\":\"20\", \"start\":\"2\", \"end\":\"22\" }, { \"Item Number\":253, \"Label\":\"Electronic Ticket Indicator\", \"Length\":\"1\", \"start\":\"22\", \"end\":\"23\" }, { \"code\":\"record_locator\",\"Item Number\":7, \"Label\":\"Operating carrier PNR Code\", \"Length\":\"7\", \"start\":\"23\", \"end\":\"30\" }, { \"code\":\"from_airport\",\"Item Number\":26, \"Label\":\"From City Airport Code\", \"Length\":\"3\", \"start\":\"30\", \"end\":\"33\" }, { \"code\":\"to_airport\",\"Item Number\":38, \"Label\":\"To City Airport Code\", \"Length\":\"3\", \"start\":\"33\", \"end\":\"36\" }, { \"code\":\"operator\", \"Item Number\":42, \"Label\":\"Operating carrier Designator\", \"Length\":\"3\", \"start\":\"36\", \"end\":\"39\" }, { \"code\":\"flight_number\",\"Item Number\":43, \"Label\":\"Flight Number\", \"Length\":\"5\", \"start\":\"39\", \"end\":\"44\" }, { \"code\":\"flight_date_count\",\"Item Number\":46, \"Label\":\"Date of Flight\", \"Length\":\"3\", \"start\":\"44\", \"end\":\"47\" }, { \"Item Number\":71, \"Label\":\"Compartment Code\", \"Length\":\"1\", \"start\":\"47\", \"end\":\"48\" }, { \"code\":\"seat_number\",\"Item Number\":104, \"Label\":\"SeatNumber\", \"Length\":\"4\", \"start\":\"48\", \"end\":\"52\" }, { \"Item Number\":107, \"Label\":\"Check-In Sequence Number\", \"Length\":\"5\", \"start\":\"52\", \"end\":\"57\" }, { \"Item Number\":113, \"Label\":\"Passenger Status\", \"Length\":\"1\", \"start\":\"57\", \"end\":\"58\" }, { \"Item Number\":6, \"Label\":\"Field size of following variable size field\", \"Length\":\"2\", \"start\":\"58\", \"end\":\"60\" }, { \"Item Number\":8, \"Label\":\"Beginning of version number\", \"Length\":\"1\", \"start\":\"60\", \"end\":\"61\" }, { \"Item Number\":9, \"Label\":\"Version number\", \"Length\":\"1\", \"start\":\"61\", \"end\":\"62\" }, { \"Item Number\":10, \"Label\":\"Field size of following structured message - unique\", \"Length\":\"2\", \"start\":\"62\", \"end\":\"64\" }, { \"Item Number\":15, \"Label\":\"Passenger Description\", \"Length\":\"1\", \"start\":\"64\", \"end\":\"65\" }, { \"Item Number\":12, \"Label\":\"Source of check-in\", \"Length\":\"1\", \"start\":\"65\", \"end\":\"66\" }, { \"Item Number\":14, \"Label\":\"Source of Boarding Pass Issuance\", \"Length\":\"1\", \"start\":\"66\", \"end\":\"67\" }, { \"Item Number\":22, \"Label\":\"Date of Issue of Boarding Pass\", \"Length\":\"4\", \"start\":\"67\", \"end\":\"71\" }, { \"Item Number\":16, \"Label\":\"Document Type\", \"Length\":\"1\", \"start\":\"71\", \"end\":\"72\" }, { \"Item Number\":21, \"Label\":\"Airline Designator of boarding pass issuer\", \"Length\":\"3\", \"start\":\"72\", \"end\":\"75\" }, { \"Item Number\":23, \"Label\":\"Baggage Tag Licence Plate Number (s)\", \"Length\":\"13\", \"start\":\"75\", \"end\":\"88\" }, { \"Item Number\":17, \"Label\":\"Field size of following structured message - repeated\", \"Length\":\"2\", \"start\":\"88\", \"end\":\"90\" }, { \"Item Number\":142, \"Label\":\"Airline Numeric Code\", \"Length\":\"3\", \"start\":\"90\", \"end\":\"93\" }, { \"Item Number\":143, \"Label\":\"Document Form/Serial Number\", \"Length\":\"10\", \"start\":\"93\", \"end\":\"103\" }, { \"Item Number\":18, \"Label\":\"Selectee indicator\", \"Length\":\"1\", \"start\":\"103\", \"end\":\"104\" }, { \"Item Number\":108, \"Label\":\"nternational Documentation Verification\", \"Length\":\"1\", \"start\":\"104\", \"end\":\"105\" }, { \"Item Number\":19, \"Label\":\"Marketing carrier designator\", \"Length\":\"3\", \"start\":\"105\", \"end\":\"108\" }, { \"Item Number\":20, \"Label\":\"Frequent Flyer Airline Designator\", \"Length\":\"3\", \"start\":\"108\", \"end\":\"111\" }, { \"Item Number\":236, \"Label\":\"Frequent Flyer Number\", \"Length\":\"16\", \"start\":\"111\", \"end\":\"127\" }, { \"Item Number\":89, \"Label\":\"ID/AD Indicator\", \"Length\":\"1\", \"start\":\"127\", \"end\":\"128\" }, { \"Item Number\":118, \"Label\":\"Free Baggage Allowance\", \"Length\":\"3\", \"start\":\"128\", \"end\":\"131\" } ]");
        } catch (JSONException e) {
            e.printStackTrace();
            // A broken layout constant yields null rather than an empty array.
            return null;
        }
        for (int i = 0; i < struct.length(); i++) {
            try {
                JSONObject meta = struct.getJSONObject(i);
                // Only "start" and "Length" are read, as strings converted to int; "end" is not
                // used. For PassengerName, start 2 and length 20 give substring(2, 22).
                int start = Integer.parseInt(meta.getString("start"));
                int length = Integer.parseInt(meta.getString("Length"));

                // substring throws when content is shorter than start plus length, and the catch
                // below skips just that entry. The coded fields end by offset 52, so a
                // 50-character string yields every coded field except seat_number (48 to 52). Null
                // content makes every entry throw, so an empty array is returned.
                addField(meta, content.substring(start, start + length));
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return fields;
    }

}
