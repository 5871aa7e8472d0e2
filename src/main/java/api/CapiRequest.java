/*
 * Builds and sends one multipart POST to the CAPI server. Each add*Part call writes the value
 * three ways: into the multipart entity that becomes the HTTP body, into the params JSON, and into
 * a CapiRequestBody. The body's JSON is what toString returns for logging, failure reports and
 * saving through saveCapiTrx. send adds device, session, locale and location fields, builds the
 * URL from the endpoint, links itself to the handler and posts through HttpRequestTask, so
 * setEndpoint or setEndpointRaw and setHandler must be called before send.
 */
package api;

import android.content.Context;
import android.os.Build;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.models.CapiTrxModel;
import com.talrinor.app.payload.PrivacyPolicyPackagePayload;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import me.bloice.db.ActiveRecordException;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpRequestTask;
import app.session.SessionStore;
import app.support.AppUtils;
import app.support.CrashReporter;
import logging.Logger;
import uploadqueue.UploadQueueManager;

public class CapiRequest extends MultipartEntity implements Serializable {

	private Context context;
	public String endpoint;
	private Runnable callback;
	/**
	 * Collects key:exception text for parts that failed to build; the request is still sent
	 * without those parts.
	 */
	private ArrayList<String> errors;
	private CommonActivity activity;
	private JSONObject params;
	/**
	 * When true, the endpoint is appended to the base URL directly instead of under /api/.
	 */
	private Boolean useRootPath = false;

	private CapiHandler handler;
	private CapiRequestBody body;
	private ActivityHost provider;

	public CapiRequest(CommonActivity activity) {
		errors = new ArrayList<String>();
		this.activity = activity;
		context = activity.getContext();
		provider = activity;
		params = new JSONObject();
		body = new CapiRequestBody();
	}

	public CapiRequest(ActivityHost provider) {
		errors = new ArrayList<String>();
		context = provider.getContext();
		this.provider = provider;
		params = new JSONObject();
		body = new CapiRequestBody();
	}
	
	private void addError(String error) {
		errors.add(error);
	}
	
	/**
	 * Sends the language, the language plus country, and the current zone offset. For language en
	 * and country GB the second part is en_GB; with no country it is just en. Failures are printed
	 * and the request goes on without these parts.
	 */
	private void addLocaleParams() {
		try {
			String locale = Locale.getDefault().getLanguage();
			String localeCountry = Locale.getDefault().getCountry();
			String localeIso639 = locale;
			if(localeCountry != null && !localeCountry.isEmpty()) {
				localeIso639 = locale + "_" + localeCountry;
			}
			String timezoneOffset = new SimpleDateFormat("ZZZZZ", Locale.getDefault()).format(System.currentTimeMillis());
			this.addStringPart("__locale", locale);
			this.addStringPart("__locale_iso639_1", localeIso639);
			this.addStringPart("__timezone_offset", timezoneOffset);

		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void addParam(String key, String value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a punch-in, location is also sent when the privacy policy for recording clock-in
	 * location is enabled, even if general tracking is off.
	 */
	private boolean needsLocationConsent(SessionStore sessionStore) {
		return endpoint != null && endpoint.equals("user/punchin") && PrivacyPolicyPackagePayload.isPrivacyPolicyEnabled(sessionStore, "location/record/clocked_in");
	}

	public void clearTempFiles() {
		body.clearTempFiles();
	}
	
	/**
	 * The params JSON records --file for file keys, while the body records the absolute path so
	 * clearTempFiles and toRequest can find the file later.
	 */
	public CapiRequest addFilePart(String key, File file) {
		FileBody fileBody;
		addParam(key, "--file");
		try {
			fileBody = new FileBody(file);
			addPart(key, fileBody);
			body.addField(key, file.getAbsolutePath(), "file");
		} catch (Exception e) {
			addError(key + ":" + e.toString());
			e.printStackTrace();
			CrashReporter.reportException(e);
		}
		return this;
	}
	
	//Add an Integer (auto convert to String)
	public CapiRequest addIntPart(String key, Integer value) {
		StringBody stringPart;
		addParam(key, value.toString());
        try {
            stringPart = new StringBody(value.toString(), ContentType.create("text/plain", Charset.forName("UTF-8")));
            addPart(key, stringPart);
            body.addStringField(key, value.toString());
        } catch (Exception e) {
            addError(key + ":" + e.toString());
        }
        return this;
	}
	
	//Add a String
	public CapiRequest addStringPart(String key, String value) {
		StringBody stringPart;
		addParam(key, value);
        try {
            stringPart = new StringBody(value, ContentType.create("text/plain", Charset.forName("UTF-8")));
            addPart(key, stringPart);
			body.addStringField(key, value);
        } catch (Exception e) {
            addError(key + ":" + e.toString());
        }
        return this;
	}
	
	public void addParams(JSONObject json) {
		if (json == null) return;
		@SuppressWarnings("unchecked")
		Iterator<String> iter = (Iterator<String>)json.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			try {
				addStringPart(key, json.getString(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Depends on endpoint already being set. The session token is added only when endpoint is set
	 * and is not Call_Panic/Makecall, and the punch-in location rule reads the endpoint too. The
	 * token uses the session_token setting, with the session's temp session_token passed as the
	 * fallback.
	 */
	public void addDeviceParams(ActivityHost context) {
		if(endpoint != null && !endpoint.equals("Call_Panic/Makecall")) {
			addStringPart("__token",context.getSession().getSettingOr("session_token", context.getSession().getTempData("session_token")));
		}
		addStringPart("__device_id", context.getPreferences().getString("device_id"));
		addStringPart("__device_serial", context.getPreferences().getString("device_serial_id"));
		addStringPart("__device_token", context.getPreferences().getString("device_token"));
		addStringPart("__device_account_id", context.getPreferences().getString("device_account_id"));
		addStringPart("__device_location_id", context.getPreferences().getString("device_location_id"));
		// Request time in whole seconds since the epoch; for example, 1700000000123 ms becomes
		// 1700000000.
		addStringPart("__rtime", "" + (System.currentTimeMillis() / 1000L));
		addIntPart("__device_gps_on", AppUtils.isGpsEnabled(this.context) ? 1 : 0);
		addStringPart("__device_type", "android");
		addIntPart("__app_version", AppUtils.getVersionCode(this.context));
		addStringPart("__device_model", Build.MANUFACTURER + " " + Build.MODEL);
        addStringPart("__device_os", Build.VERSION.RELEASE);
        addLocaleParams();
		
		// Elements 0 to 3 are sent as latitude, longitude, accuracy and timestamp, and only when a
		// location is known and either tracking is allowed or punch-in consent applies.
		String[] location = AppUtils.getLastLocation(context);
        if (location != null && (AppUtils.isLocationTrackingAllowed(context.getSession()) || needsLocationConsent(context.getSession()))) {
        	Logger.info("GPS", "Setting GPS from last one: " + location[0] + ", "+location[1]+", "+location[2]);
			addStringPart("__lat", location[0]);
			addStringPart("__lon", location[1]);
			addStringPart("__geo_accuracy", location[2]);
			addStringPart("__geo_timestamp", location[3]);
			Logger.error("Location Successful", location[0] + ","+location[1]);
        } else {
        	Logger.error("Location Error", "Location not found or not allowed");
        }
	}

	public void send() {
        // Prefers the activity over the provider for device params; the first constructor sets
        // both fields from the same object.
        if (this.activity != null) {
            addDeviceParams(this.activity);
        } else if (this.provider != null) {
            addDeviceParams(this.provider);
        }

        String url = buildUrl();
        Logger.info("CAPI", "Request:" + endpoint + "\n" + this.toString());

        // The handler reads request back when reporting errors and repeat calls, so it must be
        // linked before the task starts.
        if(handler!=null)
			handler.request = this;

        new HttpRequestTask(this.handler).postMultipart(url, this);
    }
	
	public void sendTo(String url) {
		setEndpoint(url);
		this.send();
	}

	/**
	 * Exceptions from the callback are swallowed so the caller continues.
	 */
	public void runCallback() {
		if (this.callback != null) {
			try {
				this.callback.run();
			} catch(Exception e){
				//DO NOTHING
			}
		}
	}
	
	/**
	 * Stores the serialized body as a CapiTrxModel row and queues its id with the upload queue.
	 * activity must also be a Context, since it is cast to one. The stored JSON is in the form
	 * that CapiRequestBody's string constructor and toRequest accept.
	 */
	public void saveCapiTrx(ActivityHost activity) throws ActiveRecordException {
		CapiTrxModel model = activity.getDatabase().newEntity(CapiTrxModel.class);

		model.data = this.toString();
		model.save();

		UploadQueueManager.INSTANCE.saveData((Context) activity, CapiTrxModel.class, model._id);
	}

	public CapiRequest setHandler(CapiHandler handler) {
		this.handler = handler;
		return this;
	}

	/**
	 * Also stores the endpoint as apicall in the body, which toRequest reads back.
	 */
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
		body.setApiCall(endpoint);
	}

	public void setEndpointRaw(String endpoint) {
		useRootPath = true;
		setEndpoint(endpoint);
	}
	
	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	/**
	 * With endpoint user/punchin this yields base/api/user/punchin, or base/user/punchin after
	 * setEndpointRaw.
	 */
	private String buildUrl() {
		if (!useRootPath) {
			return AppUtils.getBaseUrl(context) + "/api/" + endpoint;
		}
		return AppUtils.getBaseUrl(context) + "/" + endpoint;
	}
	
	@Override
	public String toString() {
		return body.toString();
	}
}
