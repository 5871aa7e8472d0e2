/*
 * Lists lone-worker entries fetched from "loneworker/mobilelist" without caching, and reloads them
 * on every resume. Tapping any row signals presence through LoneWorkerRes and reloads the list
 * once that finishes. Each row shows its time label and an icon chosen by its status.
 */
package com.talrinor.app;

import android.view.View;
import android.view.ViewGroup;

import com.talrinor.app.resources.LoneWorkerRes;
import com.talrinor.form.CapiListActivity;

import app.support.AppUtils;
import app.support.JsonViewBinder;

import org.json.JSONObject;

public class LoneWorkerListActivity extends CapiListActivity {

    private void onPresenceSignalled() {
        loadData();
    }

    @Override
    public String getListTitle() {
        return getLocalizedString(R.string.LONEWORKER_TITLE);
    }

    /**
     * The tapped position and id are not used, so any row signals the same presence.
     */
    @Override
    public void onItemClick(int position, long id) {
        final LoneWorkerListActivity l = this;
        LoneWorkerRes.signalPresence(this, () -> l.onPresenceSignalled());
    }


    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        JsonViewBinder binder = null;

        JSONObject json = this.adapter.getItem(position);

        try {


            binder = new JsonViewBinder(this, convertView, json);



            binder.setJsonText(R.id.message, "time_label");

            binder.hideView(R.id.date);
            binder.hideView(R.id.lte);


            // Status "1" is pending or overdue depending on the time, "3" and "2" get their own
            // icons, and any other value leaves the icon unchanged.
            String status = json.getString("status");

            if ("1".equals(status)) {

                // The time is parsed from text, so a non-numeric value drops to the catch below.
                long time = Long.parseLong(json.getString("time"));
                long now = AppUtils.getCurrentUnixTime();


                    // Example: a "time" of 1000 against a current time of 1200 is in the past, so
                    // the overdue icon shows; a "time" of 1300 shows pending.
                    if (time < now) {
                        binder.setImageResource(R.id.icon,R.drawable.lw_ca_overdue);

                    } else {
                        binder.setImageResource(R.id.icon,R.drawable.lw_ca_pending);
                    }
            } else if ("3".equals(status)) {
                binder.setImageResource(R.id.icon,R.drawable.lw_ca_ok);
            }
            else if ("2".equals(status)) {
                binder.setImageResource(R.id.icon,R.drawable.lw_ca_missed);
            }




        } catch (Exception e) {
            // Any failure, such as a missing key, is printed and the row keeps whatever the binder
            // had set so far.
            e.printStackTrace();
        }


        return convertView;
    }


    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public String getRequestUrl() {
        return "loneworker/mobilelist";
    }

    @Override
    public String getCacheKey() {
        return "LW_RES";
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tile_icon_rounded;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lw_list;
    }

    @Override
    public int getIconResId() {
        return R.drawable.btn_lone_worker;
    }


}
