/*
 * Recognises scanned ID text containing "ANSI" and turns its lines into a JSON object of contact
 * fields. The first three characters of each line pick an output key through an inline code table,
 * and the "DAA" full name is split into first and last name. parse rebuilds output and db on each
 * call, and setPart writes to them, so setPart only works after parse has set both.
 */
package com.talrinor.app.id;

import logging.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class FormatAAMVA extends IdFormat {

    final String codes = "";

    private JSONObject db;
    private JSONObject output;


    /**
     * Lines of three characters or fewer are ignored; the rest split into a three-letter label and
     * an untrimmed value, so "DCSSMITH" stores last_name "SMITH". Labels missing from the table
     * are dropped.
     */
    private void setPart(String s) throws JSONException {
        if (s.length() > 3) {
            String label = s.substring(0, 3);
            String value = s.substring(3);
            Logger.e("IDCODE",label);

            if (label.equals("DAA")) {
                Logger.e("IDCODE","In Name");
                // Full name is either "Last,First" or space-separated
                String[] parts = value.split(",");
                if (parts.length < 2) {
                    parts = value.split(" ");
                    // "JOHN A DOE" gives first_name JOHN and last_name "A DOE". A single word with
                    // no comma or space leaves one part, so parts[1] throws after first_name is
                    // already set, and the caller's catch ends that line.
                    if (parts.length == 3) {
                        output.put("first_name", parts[0]);
                        output.put("last_name", parts[1] + " " + parts[2]);
                    } else {
                        output.put("first_name", parts[0]);
                        output.put("last_name", parts[1]);
                    }


                } else {
                    output.put("first_name", parts[1]);
                    output.put("last_name", parts[0]);

                }
            } else if (db.has(label)) {
                JSONObject e = db.getJSONObject(label);
                output.put(e.getString("field"), value);
            }
        }
    }

    @Override
    public boolean test(String content) {
        // split drops trailing empty strings, so this is true only when some text follows an
        // "ANSI": "ANSI 636..." passes, while text that merely ends in "ANSI" does not.
        if (content.split("ANSI").length > 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public JSONObject parse(String content) {
        output = new JSONObject();
        try {
            db = new JSONObject("{\"DAA\":{\"label\":\"Full Name\",\"field\":\"full_name\"},\"DCA\":{\"label\":\"Vehicle Class\",\"field\":\"dl_vehicle_class\"},\"DLD\":{\"label\":\"FULL NAME\",\"field\":\"first_name\"},\"DCB\":{\"label\":\"Restriction\",\"field\":\"dl_restriction\"},\"DCD\":{\"label\":\"Endorsement Code\",\"field\":\"dl_endorsement\"},\"DBA\":{\"label\":\"Expiry Date\",\"field\":\"dl_expiry_date\"},\"DCS\":{\"label\":\"Family Name \",\"field\":\"last_name\"},\"DCT\":{\"label\":\"First Name\",\"field\":\"first_name\"},\"DAC\":{\"label\":\"First Name\",\"field\":\"first_name\"},\"DAD\":{\"label\":\"Middle Name\",\"field\":\"middle_name\"},\"DBD\":{\"label\":\"Document Issue Name\",\"field\":\"id_number\"},\"DBB\":{\"label\":\"Date of Birth\",\"field\":\"birthday\"},\"DBC\":{\"label\":\"Gender\",\"field\":\"gender\",\"map\":{\"1\":\"Male\",\"2\":\"Female\"}},\"DAY\":{\"label\":\"Eye Color\",\"field\":\"physic_eye_color\"},\"DAZ\":{\"label\":\"Hair Color\",\"field\":\"physic_hair_color\"},\"DAU\":{\"label\":\"Height\",\"field\":\"physic_height\"},\"DAG\":{\"label\":\"Address - Street 1\",\"field\":\"address\"},\"DAH\":{\"label\":\"Address - Street 2\",\"field\":\"suite\"},\"DAI\":{\"label\":\"City\",\"field\":\"city\"},\"DAJ\":{\"label\":\"State or Province\",\"field\":\"state\"},\"DAK\":{\"label\":\"Zip or Postal Code\",\"field\":\"zip\"}}");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // Lines separated only by a bare carriage return stay joined in one line.
        String[] lines =content.split("\\r?\\n");
        for (String line: lines) {
            if (line.contains("ANSI")) {
                try {

                    // The header line holds the first data element after its last "DL", so
                    // "...DLDCSSMITH" leaves "DCSSMITH". With no "DL", indexOf gives -1 and
                    // substring throws, which the catch absorbs.
                    line = line.substring(line.indexOf("DL"));
                    String[] parts = line.split("DL");
                    if (parts.length > 1) {
                        line = parts[parts.length-1];
                    }
                    setPart(line);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // Each line has its own catch, so one bad line does not stop the rest.
                try {
                    setPart(line);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
        return output;
    }
}
