/*
 * Chooses a parser for scanned ID text: discover tries each registered format in list order,
 * builds a fresh instance by reflection, and returns the parse result of the first one whose test
 * accepts the content, or null when none does. The class also supplies fixed lists of contact
 * field labels and keys that use the same keys the parsers write.
 */
package com.talrinor.app.id;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IdFormat {
    /**
     * Package-private, so only classes in this package can extend IdFormat.
     */
    IdFormat() {}

    /**
     * Order decides which format wins: FormatAAMVA is tested first, so tabbed content that also
     * contains "ANSI" goes to it. A new format must be added here to be discovered.
     */
    private static ArrayList<Class> getFormatList() {
        ArrayList<Class> ret = new ArrayList<>();
        ret.add(FormatAAMVA.class);
        ret.add(FormatEpicTab.class);

        return ret;
    }

    public static JSONObject discover(String content) {
        for (Class c: getFormatList()) {
            try {
                // Needs an accessible no-argument constructor. Exceptions thrown inside test or
                // parse are not caught here; null content makes test throw a NullPointerException
                // that leaves discover.
                IdFormat formatObject  = (IdFormat) Class.forName(c.getCanonicalName()).newInstance();
                if (formatObject.test(content)) {
                    // The first accepted format's result is returned even if it is null or empty;
                    // later formats are not tried.
                    return formatObject.parse(content);
                }
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    protected abstract boolean test(String content);
    protected abstract JSONObject parse(String content);

    /**
     * Builds a new array on each call and returns an empty one if the constant fails to parse.
     */
    public static JSONArray getContactFields() {
        try {
            return new JSONArray("[{\"label\":\"First Name\",\"field\":\"first_name\"},{\"label\":\"Middle Name\",\"field\":\"middle_name\"},{\"label\":\"Last Name\",\"field\":\"last_name\"},{\"label\":\"Phone\",\"field\":\"phone_main\"},{\"label\":\"Company\",\"field\":\"company\"},{\"label\":\"Address\",\"field\":\"address\"},{\"label\":\"City\",\"field\":\"city\"},{\"label\":\"State\",\"field\":\"state\"},{\"label\":\"Zip\",\"field\":\"zip\"},{\"label\":\"Email\",\"field\":\"email\"},{\"label\":\"Message\",\"field\":\"scan_message\"}]");
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
    /**
     * A subset of getContactFields in the same order, without address, state, zip, email and
     * message.
     */
    public static JSONArray getShortContactFields() {
        try {
            return new JSONArray("[{\"label\":\"First Name\",\"field\":\"first_name\"},{\"label\":\"Middle Name\",\"field\":\"middle_name\"},{\"label\":\"Last Name\",\"field\":\"last_name\"},{\"label\":\"Phone\",\"field\":\"phone_main\"},{\"label\":\"Company\",\"field\":\"company\"},{\"label\":\"City\",\"field\":\"city\"}]");
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }
}
