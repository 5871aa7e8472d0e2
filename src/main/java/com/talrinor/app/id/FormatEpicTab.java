/*
 * Reads tab-separated columns by position: column i is matched with the i-th entry of an inline
 * definition list, and each non-empty value of an entry not marked skip is stored in output under
 * that entry's field name. test accepts content that splits into more than five pieces on tabs.
 */
package com.talrinor.app.id;

import logging.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormatEpicTab extends IdFormat {

    final String codes = "";

    private JSONObject output;

    /**
     * Entries marked skip still use up a column but write nothing, so the second Badge ID column
     * cannot overwrite the first. Values are stored untrimmed.
     */
    private void setPart(JSONObject def, String value) throws JSONException {
        Logger.e("IDCODE",def.getString("field"));
        if (!value.equals("") && !def.optBoolean("skip", false)) {
            output.put(def.getString("field"), value);
        }

    }

    @Override
    public boolean test(String content) {
        // "a\tb\tc\td\te\tf" splits into 6 pieces and passes; trailing empty columns are dropped
        // by split, so tabs at the end do not count.
        if (content.split("\t").length > 5) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public JSONObject parse(String content) {
        JSONArray definition;
        // Holds columns, not lines.
        String[]lines = content.split("\t");
        output = new JSONObject();


        try {
            // Field definitions in the order of the tab-separated columns
            definition = new JSONArray("[{\"label\":\"Badge ID\",\"field\":\"badge_id\"},{\"label\":\"Badge ID\",\"field\":\"badge_id\",\"skip\":true},{\"label\":\"First Name\",\"field\":\"first_name\"},{\"label\":\"Middle Name\",\"field\":\"middle_name\"},{\"label\":\"Last Name\",\"field\":\"last_name\"},{\"label\":\"Nickname\",\"field\":\"nickname\",\"skip\":true},{\"label\":\"Company\",\"field\":\"company\"},{\"label\":\"Address\",\"field\":\"address\"},{\"label\":\"City\",\"field\":\"city\"},{\"label\":\"State\",\"field\":\"state\"},{\"label\":\"Zip\",\"field\":\"zip\"},{\"label\":\"Country\",\"field\":\"country\"},{\"label\":\"Phone\",\"field\":\"phone_main\"},{\"label\":\"Title\",\"field\":\"title\"},{\"label\":\"Profile Code\",\"field\":\"code\",\"skip\":true},{\"label\":\"Appellation\",\"field\":\"appellation\",\"skip\":true},{\"label\":\"Address Line 2\",\"field\":\"suite\"},{\"label\":\"Fax\",\"field\":\"fax\"},{\"label\":\"Email\",\"field\":\"email\"}]");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        for (int i = 0; i<definition.length(); i++ ) {
            try {
                // When trailing columns were empty and dropped, lines[i] throws for the later
                // entries and each is skipped by the catch; columns past the nineteenth are
                // ignored.
                setPart(definition.getJSONObject(i),lines[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return output;
    }
}
