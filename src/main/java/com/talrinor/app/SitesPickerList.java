/*
 * Lists the customers returned for a zone and lets the user either drill into sub-zones or act on
 * a single site. createRequest takes the zone from the intent extras when this screen was opened
 * from a zone row, and otherwise from the BYOD session or the device preferences. Tapping a zone
 * row restarts this same screen for that zone. Tapping any other row opens an action sheet whose
 * sign-in entry asks for confirmation through confirmSiteSignIn and then runs startSiteSignIn,
 * which checks a series of guards before handing off to SiteHelper.
 */
package com.talrinor.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.CapiRequest;
import com.talrinor.app.models.CheckpointTourSessionModel;
import com.talrinor.app.settings.LocalSetting;
import app.support.AppUtils;
import app.support.GpsHelper;
import app.support.JsonViewBinder;
import app.ui.ActionSheet;
import com.talrinor.form.CapiListFilterActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SitesPickerList extends CapiListFilterActivity {

    // region - Private Methods


    private void startSiteSignIn(CommonActivity context, String site_id, String siteTitle) {

        if(!getSession().hasApiToken()) {
            context.showError(R.string.not_signed_in);
            return;
        }

        if(SiteHelper.isZoneChanged(context) && CheckpointTourSessionModel.getOpenedSession(this) != null) {
            showError(R.string.cant_signin_tour);
            return;
        }

        // Both the run sheet and a current item must exist before the item is fetched, and the
        // zone check then runs only when that item is non-null.
        if(RunsheetHelper.hasRunSheet(getActivity()) && RunsheetHelper.hasCurrentItem(getActivity())) {
            RunsheetHelper runsheetHelper = new RunsheetHelper(getActivity());
            Object item = runsheetHelper.getCurrentItem();

            if(item != null && SiteHelper.isZoneChanged(context)) {
                showError(R.string.cant_change_zone);
                return;
            }
        }

        // If there are pending site tasks don't allow to change zone
        String siteTaskTime = LocalSetting.getSharedSettings(context, "device_site_task_time");
        if(siteTaskTime != null && !siteTaskTime.isEmpty()) {
            context.showError(R.string.sign_in_tasks);
            return;
        }

        // Tour alarms are cancelled and the session cleared only after every guard has passed, so
        // a refused sign-in leaves alarms and session data untouched.
        if(SiteHelper.isZoneChanged(context)) {
            new AlarmHelperAsync(GuardTracker.getAppContext()).cancelTourAlarms(context);
            SiteHelper.clearSessionKeepingByod(context);
        }

        // A BYOD setting stored as the exact string "false" is flipped to "true"; a missing
        // setting or any other value is left as it is.
        if(context.getPreferences().isByod() && context.getSession().getSetting("byod_site_signin") != null
                && context.getSession().getSetting("byod_site_signin").equals("false")) {
            context.getSession().putSetting("byod_site_signin", "true");
        }

        SiteHelper siteHelper = new SiteHelper(context);
        // The static flag is set before signInTo runs, so it is already in place while the helper
        // handles the sign-in.
        SiteHelper.finishWhenDone = true;
        siteHelper.signInTo(site_id, siteTitle);
    }


    private void confirmSiteSignIn(CommonActivity context, String siteTitle, String site_id) {
        // The sign-in runs only from the dialog's confirm callback; note that this method takes
        // the title before the id, while startSiteSignIn takes the id before the title.
        context.showConfirmDialog(context.getString(R.string.signin_site_confirm_question, siteTitle), () -> startSiteSignIn(context, site_id, siteTitle));
    }


    private void openZoneLocation(JSONObject item, CommonActivity context) {
        // Without coordinates, a dialog explains that the location can't be opened; a JSON error
        // while reading "lat" or "lon" after the check shows the same text as a short message
        // instead.
        if(GpsHelper.hasLocation(item)) {
            try {
                GpsHelper.openMaps(this, item.getString("lat"), item.getString("lon"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                showMessage(getString(R.string.location_cannot_be_open));
            }
        } else {
            String message = context.getString(R.string.location_cannot_be_open);
            showDialog(context.getString(R.string.no_location_title), message, null);
        }
    }


    // endregion


    // region - Getters & Setters


    @Override
    public String getFilterHint() {
        return getString(R.string.site_search_hint);
    }

    @Override
    public String getRequestUrl() {
        return "customerzone/getzonecustomers";
    }

    @Override
    public CapiRequest createRequest() {

        String zone_id;
        // A "zone_id" extra means this screen was opened by tapping a zone row in onItemClick, and
        // the header then shows that zone's description if one was passed too.
        if(this.getIntent().hasExtra("zone_id")){

            zone_id = this.getIntent().getStringExtra("zone_id");

            // set header title
            TextView headerTitleTextView = this.findViewById(R.id.headerTitleTextView);
            if(this.getIntent().hasExtra("zone_description")) headerTitleTextView.setText(this.getIntent().getStringExtra("zone_description"));

        } else {

            // Otherwise the zone comes from the session for BYOD users and from the device
            // preferences for everyone else; the value is sent as the "idzone" part without any
            // check.
            if(getPreferences().isByod()) {
                // BYOD
                zone_id = getSession().getSetting("byod_zone_id");
            } else {
                // DEVICE
                zone_id = getPreferences().getString("device_account_zone_id");
            }
        }

        CapiRequest request = new CapiRequest(this);
        request.addStringPart("idzone", zone_id);

        return request;
    }

    @Override
    public void finish() {
        super.finish();
        // The screen close is logged after super.finish(), under the simple class name of
        // getContext().
        getSession().logScreenClose(this.getContext().getClass().getSimpleName());
    }

    @Override
    public String getListTitle() {
        return getLocalizedString(R.string.site_title_label);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.site_list_item;
    }


    // endregion


    // region Lifecycle Methods


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    // endregion


    // region - Public Methods


    @Override
    public View getItemView(int position, View convertView, final android.view.ViewGroup parent) {

        JSONObject item = this.adapter.getItem(position);
        JsonViewBinder binder = new JsonViewBinder(this, convertView, item);

		/*
  		 * <TextView android:id="@+id/titleTextView"/> <TextView android:id="@+id/addressTextView"/> <TextView android:id="@+id/phoneTextView"/>
		 */
        binder.setJsonText(R.id.titleTextView, "description");

        binder.setJsonTextOrHide(R.id.addressTextView, "address_formated", true);
        binder.setJsonTextOrHide(R.id.phoneTextView, "phone", true);

        // set image per item
        // zones have different icons in search list
        String type = "site";
        try {
            if(item.has("type")) type = item.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(type.equals("zone")) {
            binder.setImageResource(R.id.icon, R.drawable.ic_style_black_24dp);
        } else {
            binder.setImageResource(R.id.icon, R.drawable.ic_person_pin_black_24dp);
        }

        return binder.getView();
	}
	
	@Override
	public void onItemClick(int position, long id) {

        final JSONObject item = this.adapter.getItem(position);

        try {

            // All three keys must be present: a missing "id", "description" or "phone" throws,
            // lands in the catch at the end, and the tap then does nothing visible.
            final String site_id = item.getString("id");
            final String siteTitle = item.getString("description");
            final String phone = item.getString("phone");

            String type = "site";
            if(item.has("type")) type = item.getString("type");

            if(type.equals("zone")) {
                // A zone row opens a fresh copy of this screen scoped to that zone and finishes
                // the current one, so the parent list does not stay behind it.
                final Intent intent = new Intent(this, SitesPickerList.class);
                intent.putExtra("zone_id", site_id);
                intent.putExtra("zone_description", siteTitle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                this.finish();
            } else {

                final CommonActivity context = this;

                final ActionSheet menu = new ActionSheet(this);

                menu.addItemFromResource(R.string.signin_site_title, () -> confirmSiteSignIn(context, siteTitle, site_id));
                menu.addItemFromResource(R.string.open_location, () -> openZoneLocation(item, context));

                // The call entry is added only for a non-empty phone number, and when CALL_PHONE
                // is not granted the tap returns silently without dialing.
                if(!phone.equals("")) {
                    menu.addItem(getString(R.string.site_phone_label) + " " + phone, new Runnable() {
                        @Override
                        public void run() {

                            String uri = getString(R.string.phone_uri_schema) + ":" + phone;
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(uri));

                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) return;
                            context.startActivity(intent);
                        }
                    });
                }

                // The schedule entry needs both the "schedule/customers" permission and the
                // scheduling feature; its URL carries the site id and the current API token as
                // path segments and is opened in WebViewActivity.
                if(getSession().hasPermission("schedule/customers") && getSession().hasFeature("PatrolGuardSchedulingFeature")) {
                    menu.addItem(getString(R.string.open_schedule), new Runnable() {
                        @Override
                        public void run() {

                            String url = AppUtils.getBaseUrl(context) + "/scheduling/customer/mobileschedule/idaccount/" + site_id + "/__token/" + getSession().getApiToken();

                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", getString(R.string.open_schedule));

                            context.startActivity(intent);
                        }
                    });
                }

                menu.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion

}
