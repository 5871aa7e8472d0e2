/*
 * Shows the user's schedule for one month and pages between months. onCreate loads the month
 * containing the current time, and the arrow buttons move a stored millisecond cursor one month
 * back or forward and reload. Each load posts a reference date to "timeclock/fetchmonthschedule",
 * sorts the returned rows by start date and rebuilds the list, title and hour total through
 * updateScheduleView, which also runs with an empty list on API errors. The three date-key methods
 * share the cursor field, so currentDateKey must set it before next or previous is used.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;
import api.ItemAdapter;
import app.support.AppUtils;
import app.support.DateParser;
import app.support.JsonViewBinder;
import logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewMyScheduleActivity extends CommonActivity {

    // region - Variables
    private JSONArray scheduleArray;
    private JSONObject scheduleAttributes;
    /**
     * Millisecond cursor for the month being shown: it is zero until currentDateKey sets it, and
     * each month step moves it.
     */
    private long currentTimeMillis;

    // endregion


    // region - Private Methods

    private int getLayoutId() {
        return R.layout.activity_view_my_schedule;
    }

    /**
     * Called after every load, on success or error; it builds a new adapter over the current
     * scheduleArray and binds both arrow buttons again each time.
     */
    private void updateScheduleView()
    {
        ImageView btnNextScheduleMonth = (ImageView) findViewById(R.id.btnNextScheduleMonth);
        ImageView btnPreviousScheduleMonth = (ImageView) findViewById(R.id.btnPreviousScheduleMonth);
        TextView txtTotalWorkingHours = (TextView) findViewById(R.id.txtTotalWorkingHours);
        TextView txtScheduleTitle = (TextView) findViewById(R.id.txtScheduleTitle);
        ListView listView = (ListView) findViewById(R.id.lstMonthlySchedule);


        // Missing attributes blank the title and the total; otherwise the total is the server's
        // value followed by " Hours", for example "160 Hours".
        if(scheduleAttributes == null || scheduleAttributes.equals("null")) {
            txtScheduleTitle.setText("");
            txtTotalWorkingHours.setText("");
        }
        else
        {
            try {
                txtScheduleTitle.setText(scheduleAttributes.getString("date_range_label"));
                txtTotalWorkingHours.setText(scheduleAttributes.getString("total_hours") + " Hours");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<JSONObject> adapter = new ItemAdapter(this, R.layout.item_schedule, this.scheduleArray) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = convertView;
                if (view == null)
                    view = LayoutInflater.from(getContext()).inflate(this.getLayoutResource(), parent, false);

                JSONObject item = this.getItem(position);
                JsonViewBinder binder = new JsonViewBinder(getActivity(), view, item);

                try {
                    // A row whose date label equals the previous row's in the list has its date
                    // view hidden, so consecutive rows with the same date show it only once.
                    String previousLabel = position > 0 ? this.getItem(position - 1).getString("start_date_label") : null;
                    if(item.getString("start_date_label").equals(previousLabel)) binder.setJsonTextOrHide(R.id.txtScheduleDate, "hide", true);
                    else {
                        binder.setJsonText(R.id.txtScheduleDate, "start_date_label");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                binder.setJsonText(R.id.txtStartTime, "start_time_label");
                binder.setJsonText(R.id.txtEndTime, "end_time_label");
                binder.setJsonText(R.id.txtSiteCustomer, "account_label");
                binder.setJsonText(R.id.txtSiteAddress, "position_label");

                return binder.getView();
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onScheduleItemClick(parent, view, position, id));

        // The empty view is attached only when the array has no rows, which is always the case
        // after an API error because loadMonthSchedule clears the array before sending.
        if(scheduleArray != null && scheduleArray.length() <= 0) {
            listView.setEmptyView(findViewById(R.id.emptyElement));
            adapter.notifyDataSetChanged();
        }

        btnNextScheduleMonth.setOnClickListener((view) -> onNextMonthClick(view));
        btnPreviousScheduleMonth.setOnClickListener((view) -> onPreviousMonthClick(view));
    }

    /**
     * Reads the clock in Unix seconds and scales it to milliseconds. The key is an eight-digit
     * year, month and day string in the default time zone, and the cursor is reset to now as a
     * side effect.
     */
    private String currentDateKey()
    {
        final Date btnCurrentDate = new Date(AppUtils.getCurrentUnixTime() * 1000L);
        final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        String currentDate = dayFormat.format(btnCurrentDate);
        currentTimeMillis = AppUtils.getCurrentUnixTime() * 1000L;
        return currentDate;
    }

    /**
     * Steps the cursor back one calendar month and returns its key. Calendar keeps the day valid,
     * so the 31st stepped into a 30-day month becomes the 30th, and later steps start from that
     * day.
     */
    private String previousMonthKey()
    {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTimeMillis);
        c.add(Calendar.MONTH, -1);
        Date btnPreviousDate = c.getTime();
        currentTimeMillis = c.getTimeInMillis();
        final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        String previousDate = dayFormat.format(btnPreviousDate);
        return previousDate;
    }

    /**
     * Forward counterpart of previousMonthKey; the cursor is stored before formatting, so repeated
     * taps keep moving one month at a time.
     */
    private String nextMonthKey() {
        Calendar d = Calendar.getInstance();
        d.setTimeInMillis(currentTimeMillis);
        d.add(Calendar.MONTH, 1);
        Date btnNextDate = d.getTime();
        currentTimeMillis = d.getTimeInMillis();
        final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
        String nextDate = dayFormat.format(btnNextDate);
        return nextDate;
    }

    // endregion


    // region - Getters & Setters

    private void onScheduleItemSelected(int position)
    {

    }


    // endregion


    // region Lifecycle Methods


    private void onScheduleItemClick(AdapterView adapterView, View view, int position, long id)
    {
        onScheduleItemSelected(position);
    }

    private void onNextMonthClick(View view)
    {
        String date = nextMonthKey();
        loadMonthSchedule(date);
    }

    private void onPreviousMonthClick(View view)
    {
        String date = previousMonthKey();
        loadMonthSchedule(date);
    }

    private void loadMonthSchedule(String referenceDate)
    {

        CapiRequest request = new CapiRequest(this.getActivity());
        request.setEndpoint("timeclock/fetchmonthschedule");

        Logger.debug("CURRENT DATE", referenceDate);
        request.addStringPart("reference_date", referenceDate);
        request.setHandler(new CapiHandler(getActivity()) {

            @Override
            public void onApiError(CapiResponse response) throws JSONException {
                updateScheduleView();
            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {
                try {
                    // Rows are sorted before they are stored, so the date grouping in
                    // updateScheduleView finds equal dates next to each other.
                    scheduleArray =  sortSchedule(response.getJSONArray("data"));
                    scheduleAttributes = response.getJSONObject("attributes");
                    updateScheduleView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The array is cleared before sending, so an error response renders an empty list instead
        // of the previous month's rows.
        scheduleArray = new JSONArray();

        request.send();
    }

    @Override
    public void onReload() {
        // Recreating runs onCreate again, which resets the cursor and reloads the month of the
        // current time.
        this.recreate();
    }

    /**
     * Copies the rows into a list, sorts them by the parsed "start_date_label" and copies them
     * back into a new array; null or empty input gives an empty array. Collections.sort is stable,
     * so rows with the same date keep the server's order.
     */
    public JSONArray sortSchedule(JSONArray schedule) {
        JSONArray sortedSchedule = new JSONArray();
        List<JSONObject> jsons = new ArrayList<>();
        if (schedule != null && schedule.length() > 0) {
            for (int i = 0; i < schedule.length(); i++) {
                try {
                    jsons.add(schedule.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Collections.sort(jsons, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    Date lid = null, rid = null;
                    try {
                        lid = DateParser.parse(lhs.getString("start_date_label"));
                        rid = DateParser.parse(rhs.getString("start_date_label"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return lid.compareTo(rid);
                }
            });

            for (int i = 0; i < schedule.length(); i++) {
                sortedSchedule.put(jsons.get(i));
            }
        }

        return sortedSchedule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(this.getLayoutId());

        this.loadMonthSchedule(currentDateKey());
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Logger.debug("RESUME","CALLED");
    }


    // endregion

}
