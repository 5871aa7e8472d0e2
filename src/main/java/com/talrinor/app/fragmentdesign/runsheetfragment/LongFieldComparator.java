/*
 * Orders JSON objects in ascending order by the long value stored under one field name, returning
 * -1, 0 or 1.
 */
package com.talrinor.app.fragmentdesign.runsheetfragment;

import app.support.CrashReporter;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

class LongFieldComparator implements Comparator<JSONObject> {
  private final String fieldName;

  public LongFieldComparator(String siteLabel) {
    fieldName = siteLabel;
  }

  @Override
  public int compare(JSONObject a, JSONObject b) {
    try {
      if (a.getLong(fieldName) > b.getLong(fieldName)) {
        return 1;
      } else if (a.getLong(fieldName) < b.getLong(fieldName)) {
        return -1;
      }
      return 0;
    } catch (JSONException e) {
      CrashReporter.reportException(e);
    }
    return 0;
  }
}
