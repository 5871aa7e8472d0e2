/*
 * A JSON record of a CAPI request: an apicall string plus a fields array of objects with name,
 * type (string or file) and value, where file values are absolute paths. CapiRequest fills it part
 * by part, and it is what the request's toString returns. toRequest rebuilds a sendable request
 * from it, and clearTempFiles deletes the files it names.
 */
package api;

import android.text.TextUtils;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.util.AppUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.support.CrashReporter;
import logging.Logger;

public class CapiRequestBody extends JSONObject {
  public static String TAG = "CapiMultiPartSerializeField";

  private static JSONObject createField(String name, String type, String value) {
    JSONObject field = new JSONObject();
    try {
      field.put("name", name);
      field.put("type", type);
      field.put("value", value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return field;
  }

  public CapiRequestBody(String json) throws JSONException {
    super(json);
  }

  public CapiRequestBody() {

  }
  
  /**
   * Form image files, whose names contain form-file- or form-camera-file-, are removed together
   * with their related pictures through AppUtils; other files are deleted directly if present. A
   * body without fields does nothing, since the lookup throws and is caught.
   */
  public void clearTempFiles() {
    Logger.debug(TAG, "GC:");
		try {
			JSONArray fields = getJSONArray("fields");
			for(int i = 0; i < fields.length(); i++) {
				JSONObject field = fields.getJSONObject(i);
				if("file".equals(field.getString("type"))) {
					String filePath = field.getString("value");
					Logger.debug(TAG, "GC: value=" + filePath);
					if(!TextUtils.isEmpty(filePath)) {
						File file = new File(filePath);
						String fileName = AppUtils.getFileNameWithoutExtension(filePath);
						if(!TextUtils.isEmpty(fileName) && (fileName.contains("form-file-") || fileName.contains("form-camera-file-"))) {
							AppUtils.deleteAllRelatedPictures(fileName, false);
						} else if(file.exists()) {
              Logger.debug(TAG, "GC:  deleting " + filePath);
							file.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
  }

  public void addStringField(String name, String value) {
    addField(name, value, "string");
  }

  /**
   * Creates the fields array on first use; fields keep the order in which they were added.
   */
  public void addField(String name, String value, String type) {
    try {
      if (!has("fields")) {
        put("fields", new JSONArray());
      }
      JSONObject field = CapiRequestBody.createField(name, type, value);
      getJSONArray("fields").put(field);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void setApiCall(String endpoint) {
    try {
      put("apicall", endpoint);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * File fields whose file no longer exists are skipped, and string fields are copied as they are.
   * A missing apicall or field key is reported, and the request is returned partly filled,
   * possibly without an endpoint.
   */
  public CapiRequest toRequest(ActivityHost provider) {
    CapiRequest request = new CapiRequest(provider);
    try {
      JSONArray fields = getJSONArray("fields");
      for (int i = 0; i < fields.length(); i++) {
        JSONObject field = fields.getJSONObject(i);
        if ("file".equals(field.getString("type"))) {
          File file = new File(field.getString("value"));
          if (file.exists()) {
            request.addFilePart(field.getString("name"), file);
          }
        } else {
          request.addStringPart(field.getString("name"), field.getString("value"));
        }
      }
      request.setEndpoint(getString("apicall"));
    } catch (Exception e) {
      CrashReporter.reportException(e);
    }
    return request;
  }
}
