/*
 * Wraps one CAPI reply JSON object, decides whether it is a success or an error, and exposes its
 * data, attributes and actions. A reply is a success when it has data, name and attributes
 * together, or when it has a success key. It is an error when its name ends in .error or when it
 * is not a success.
 */
package api;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class CapiResponse extends JSONObject {
  private List<ApiMessage> errors = new ArrayList<ApiMessage>();

	public CapiResponse(String json) throws JSONException {
		super(json);
	}

	private void addError(ApiMessage text) {
		errors.add(text);
	}

	public JSONObject getActions() {
		return optJSONObject("actions");
	}

	public JSONObject getAttributes() throws JSONException {
		JSONObject obj = null;
		try {
			obj = getJSONObject("attributes");
		}catch(JSONException e) {
			//do nothing
		}
		return obj;		
	}

    public JSONArray getData() throws JSONException {
		return getJSONArray("data");
	}

    /**
     * Expects data to be an object, whereas getDataAsType expects an array.
     */
    public <T> T getDataAs(Class<T> c) throws JSONException {
        Gson gson = new Gson();
        return gson.fromJson(this.getJSONObject("data").toString(), c);
    }

    public <T> T getDataAsType(Type type) throws JSONException {
        Gson gson = new Gson();
        return gson.fromJson(this.getJSONArray("data").toString(), type);
    }
	
	/**
	 * Returns null for non-errors. For errors, it adds "Invalid response" when the success shape
	 * is missing, then one message per data item, taking the first description entry as the text
	 * and the item name as the type.
	 */
	public List<ApiMessage> getErrors() throws JSONException {
		List<ApiMessage> errors;
		if(!isError()) {
			errors = null;
		} else {
			if(!isSuccess()) {
				addError(new ApiMessage("Invalid response"));
			}
			JSONArray data = getData();
			for(int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				String description = item.getJSONArray("description").getString(0);
				String name = item.getString("name");
				addError(new ApiMessage(description, name));
			}
			errors = this.errors;
		}
		return errors;
	}
	public String getName() throws JSONException {
		return getString("name");
	}
	/**
	 * A reply without a name throws here, so CapiHandler treats it as unrecognized. For example,
	 * name login.error with data and attributes is an error even though it also matches the
	 * success shape.
	 */
	public boolean isError() throws JSONException {
		boolean isError;
		if(getName().endsWith(".error")) {
			isError = true;
		} else {
			isError = !isSuccess();
		}
		return isError;
	}
	public boolean isSuccess() {
		boolean data = has("data");
		boolean name = has("name");
		boolean attributes = has("attributes");
		boolean success = has("success");
		return (data && name && attributes) || success;
	}
	public void setData(JSONArray data) throws JSONException {
		put("data", data);
	}

}
