/*
 * Lists the sites returned by "user/getsites" for the current user, using a request that carries
 * no extra parts. Each row shows the description, address and phone in the upload queue item
 * layout. A tap builds an options dialog whose entries map by index to handleSiteChoice: sign in,
 * open location and, when a phone number exists, call.
 */
package com.talrinor.app;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import api.CapiRequest;
import app.support.GpsHelper;
import com.talrinor.form.CapiListFilterActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSitesPickerList extends CapiListFilterActivity {

    // region - Private Methods


    @Override
    public String getListTitle() {
        return getString(R.string.my_sites);
    }

    @Override
    public String getRequestUrl() {
        return "user/getsites";
    }


    @Override
    public int getItemLayoutId() {
        return R.layout.upload_queue_item;
    }


    /**
     * which is the index of the tapped dialog entry: 0 signs in to the site and closes this list,
     * 1 opens maps or explains that the location is missing, and 2 dials the phone.
     */
    private void handleSiteChoice(CommonActivity context, String site_id, String title, JSONObject item, String phone, DialogInterface dialog, int which) {
        switch(which) {
            case 0:
                new SiteHelper(context).signInTo(site_id, title);
                finish();

                break;
            case 1:
                if(GpsHelper.hasLocation(item)) {

                    try {
                        GpsHelper.openMaps(this, item.getString("lat"), item.getString("lon"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        showMessage(getString(R.string.location_cannot_be_open));
                    }

                } else {
                    String message = getString(R.string.location_cannot_be_open);
                    showDialog(getString(R.string.no_location_title), message, null);
                }
                break;
            case 2:
                String uri = getString(R.string.phone_uri_schema) + ":" + phone;
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));

                // Without CALL_PHONE permission a toast is shown and the call is not started.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    context.showToast(getString(R.string.missing_call_permission_message));
                    return;
                }

                startActivity(intent);
                break;
            case 10:
                showError(R.string.not_available_action);
                break;
        }

    }

    // endregion


    // region - Getters & Setters


    @Override
    public CapiRequest createRequest() {
        return new CapiRequest(this);
    }

    // endregion


    // region - Public Methods


    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        TextView titleTextView;
        TextView addressTextView;
        TextView phoneTextView;

        // The three ids come from the upload queue item layout returned by getItemLayoutId.
        titleTextView = (TextView) convertView.findViewById(R.id.uploadTextView);
        addressTextView = (TextView) convertView.findViewById(R.id.text2);
        phoneTextView = (TextView) convertView.findViewById(R.id.triesTextView);

        JSONObject item = this.adapter.getItem(position);

        // Keys are read in order. If one is missing, the fields before it keep their new text, the
        // later ones keep whatever the recycled view held, and the exception is only logged.
        try {

            titleTextView.setText(item.getString("description"));
            addressTextView.setText(item.getString("address_formated"));
            phoneTextView.setText(getString(R.string.contact_phone_label) + ": " + item.getString("phone"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void onItemClick(int position, long id) {

        final JSONObject item = this.adapter.getItem(position);

        try {
            final String site_id = item.getString("id");
            final String title = item.getString("description");
            final String phone = item.getString("phone");

            // An empty phone gives a two-entry array, so index 2 never reaches handleSiteChoice;
            // any non-empty value adds a third entry made of the phone label, a colon and the
            // number.
            CharSequence[] items = new CharSequence[(phone.equals("")) ? 2 : 3];
            items[0] = getText(R.string.signin_site_title);
            items[1] = getText(R.string.open_location);

            if (!phone.equals("")) {
                items[2] = getText(R.string.site_phone_label) + ": " + phone;
            }

            // user dialog to show options
            if (!isFinishing()) {

                final CommonActivity context = this;
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogTheme));
                builder.setTitle(R.string.options_label);
                builder.setItems(items, (dialog, which) -> handleSiteChoice(context, site_id, title, item, phone, dialog, which));

                AlertDialog dialog = builder.create();

                ListView listView = dialog.getListView();
                // A divider one pixel high, in the white smoke colour, separates the options.
                listView.setDivider(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.bsWhiteSmoke)));
                listView.setDividerHeight(1);
                listView.setHeaderDividersEnabled(true);

                dialog.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // endregion

}
