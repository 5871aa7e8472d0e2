/*
 * Backs an autocomplete text field with suggestions fetched over HTTP. The Filter's
 * performFiltering calls fetchPredictions, which builds a GET URL and reads a JSON array from the
 * response. It returns each entry's "label" and keeps the raw array in fetchedResultsArray. Both
 * are passed through FilterResults to publishResults, which swaps them into labels and
 * resultsArray. getItem and getCount read labels, while getLabel, getValueAt and getResidentId
 * read the matching JSON entry by the same position. Subclasses supply getEndpointPath and may
 * override getExtraParams.
 */
package com.talrinor.form;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.newrelic.agent.android.NewRelic;
import com.talrinor.app.CommonActivity;

import logging.Logger;
import app.support.AppUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.owasp.encoder.Encode;

abstract class AutocompleteAdapter extends ArrayAdapter<String> {
    /**
     * Backing list for getItem and getCount; replaced as a whole in publishResults and set to null
     * there when a fetch yields nothing.
     */
    private ArrayList<String> labels = new ArrayList<>();
    /**
     * JSON entries matching labels position for position; only replaced when a fetch returns a
     * list, so it keeps the previous array after a failed fetch.
     */
    private JSONArray resultsArray;
    /**
     * Written by fetchPredictions on the filter's worker thread and read right after in
     * performFiltering, which passes it to the main thread.
     */
    private JSONArray fetchedResultsArray;

    public AutocompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /**
     * Returns null if the URL is malformed, the connection or read fails, or the body is not a
     * JSON array. If a later entry is bad, it returns only the labels read before it.
     */
    private ArrayList<String> fetchPredictions(String input) {
        StringBuilder jsonResults = new StringBuilder();
        // The context must be a CommonActivity; any other context makes this cast throw
        // ClassCastException.
        CommonActivity activity = (CommonActivity) getContext();
        HttpURLConnection conn = null;
        ArrayList<String> resultList = null;
        try {
            StringBuilder sb = new StringBuilder(AppUtils.getBaseUrl(activity) + this.getEndpointPath());
            sb.append("?__token=");
            sb.append(activity.getSession().getSetting("api_token"));
            sb.append("&__device_id=");
            sb.append(activity.getPreferences().getString("device_id"));
            sb.append("&__device_serial=");
            sb.append(activity.getPreferences().getString("device_serial_id"));
            sb.append("&__device_token=");
            sb.append(activity.getPreferences().getString("device_token"));
            sb.append("&__device_account_id=");
            sb.append(activity.getPreferences().getString("device_account_id"));
            sb.append("&__device_location_id=");
            sb.append(activity.getPreferences().getString("device_location_id"));
            sb.append("&term=");
            // The search term is URL-encoded as UTF-8, so "main st" is sent as "term=main+st".
            sb.append(URLEncoder.encode(input, "utf8"));
            // A non-null value is appended after "&" exactly as returned, so it must already be in
            // encoded key=value form.
            String extraParams = this.getExtraParams();
            if (extraParams != null) {
                sb.append("&");
                sb.append(extraParams);
            }
            URL url = new URL(sb.toString());
            // Log the endpoint only; the query carries the api and device tokens
            Logger.e("AUTOCOMPLETE ADAPTER", Encode.forJava(url.getProtocol() + "://" + url.getAuthority() + url.getPath()));
            conn = (HttpURLConnection) url.openConnection();
            // The body is read in chunks of up to 1024 chars until read returns -1. An HTTP error
            // status makes getInputStream throw IOException, which is handled below.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }

        } catch (MalformedURLException malformedUrlException) {
            Logger.debug("AUTOCOMPLETE ADAPTER", "Error processing Places API URL: " + malformedUrlException);
            // resultList is still null at this point, so callers see null; the finally block still
            // disconnects.
            return resultList;
        } catch (IOException ioException) {
            Logger.debug("AUTOCOMPLETE ADAPTER", "Error connecting to Places API: " + ioException);
            return resultList;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            JSONArray predsJsonArray = new JSONArray(jsonResults.toString());
            // Stored before the labels are read, so if an entry lacks "label", fetchedResultsArray is
            // the new array while resultList holds only the labels read so far. It becomes
            // resultsArray together with the labels in publishResults; getLabel, getValueAt
            // and getResidentId index that array by position.
            this.fetchedResultsArray = predsJsonArray;
            resultList = new ArrayList<>(predsJsonArray.length());

            for (int i = 0; i < predsJsonArray.length(); ++i) {
                resultList.add(predsJsonArray.getJSONObject(i).getString("label"));
            }
        } catch (JSONException jsonException) {
            Logger.debug("AUTOCOMPLETE ADAPTER", "Cannot process JSON results: " + jsonException);
        }

        return resultList;
    }

    abstract String getEndpointPath();

    /**
     * Positions past the end return "" instead of throwing; with 3 labels, index 3 fails 3 <= 2
     * and yields "".
     */
    @Override
    public String getItem(int index) {
        if (index <= this.labels.size() - 1) {
            return this.labels.get(index);
        }
        return "";
    }

    /**
     * Reads resultsArray rather than labels; throws JSONException if the position is out of range
     * or the entry has no "label".
     */
    public String getLabel(int position) throws JSONException {
        JSONObject explicitData = (JSONObject) this.resultsArray.get(position);
        return explicitData.getString("label");
    }

    @Override
    public int getCount() {
        // labels is null after a fetch that produced no list, so the count falls to 0.
        if (this.labels != null) {
            return this.labels.size();
        }
        return 0;
    }

    /**
     * The null default adds no parameters; overrides return extra query text appended to every
     * request.
     */
    public String getExtraParams() {
        return null;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    ArrayList<String> places = AutocompleteAdapter.this.fetchPredictions(constraint.toString());
                    if (places != null) {
                        Logger.e("AUTOCOMPLETE ADAPTER", Encode.forJava(places.toString()));
                        // Labels and the JSON array are packed into one value so both reach
                        // publishResults from the same fetch.
                        filterResults.values = new Object[] {places, AutocompleteAdapter.this.fetchedResultsArray};
                        filterResults.count = places.size();
                    }
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                try {
                    Object[] values = (Object[]) results.values;
                    AutocompleteAdapter.this.labels = values != null ? (ArrayList<String>) values[0] : null;
                    if (values != null) {
                        AutocompleteAdapter.this.resultsArray = (JSONArray) values[1];
                    }
                    if (results.count > 0) {
                        AutocompleteAdapter.this.notifyDataSetChanged();
                    } else {
                        AutocompleteAdapter.this.notifyDataSetInvalidated();
                    }
                } catch (Exception exception) {
                    // Wrap these exceptions in a new relic report
                    Map<String, Object> attributes = new HashMap<>();
                    attributes.put("constraint", constraint);
                    attributes.put("results.count", results.count);
                    NewRelic.recordHandledException(exception, attributes);
                }

            }
        };
    }

    /**
     * An entry without "resident_id" gives "" rather than an exception.
     */
    public String getResidentId(int position) throws JSONException {
        JSONObject residentData = (JSONObject) this.resultsArray.get(position);
        if (residentData.has("resident_id")) {
            return residentData.getString("resident_id");
        }
        return "";
    }

    /**
     * Returns the entry's "value" field; throws JSONException if it is missing or the position is
     * out of range.
     */
    public String getValueAt(int position) throws JSONException {
        JSONObject explicitData = (JSONObject) this.resultsArray.get(position);
        return explicitData.getString("value");
    }
}
