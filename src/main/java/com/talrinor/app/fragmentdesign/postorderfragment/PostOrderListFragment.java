/*
 * Shows the account's post orders as a server-loaded list and reports each pick to the hosting
 * activity through PostOrderSelectionListener. The inherited search-form machinery drives loading.
 * createRequest adds the device account id, and getEndpoint and getCacheKey name the call and its
 * cache. onResume reloads the list each time the fragment resumes. A click stores the picked
 * post's description and id in the session, and getRowView reads them back to re-highlight that
 * row. With layoutMode "normal" the header is shown and row highlighting is skipped; with any
 * other value or null, rows are highlighted.
 */
package com.talrinor.app.fragmentdesign.postorderfragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.util.AppUtils;
import com.talrinor.form.SearchFrmFragment;

import app.support.CrashReporter;
import app.support.JsonViewBinder;

import api.CapiRequest;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PostOrderListFragment extends SearchFrmFragment {

    private PostOrderSelectionListener selectionListener;
    private String layoutMode;

    @Override
    public CapiRequest createRequest() {
        CapiRequest params = new CapiRequest(activity);
        // The request is scoped to the device's account through the "device_account_id"
        // preference.
        params.addStringPart("idaccount",
                activity.getPreferences().getString("device_account_id"));

        return params;
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_post_order_list);
    }

    @Override
    public String getEndpoint() {
        return "postorder/getsubjects";
    }

    @Override
    public String getCacheKey() {
        return "POST_CACHE_LIST_KEY";
    }

    @Override
    public String getEmptyMessage() {
        return getText(R.string.no_post_orders).toString();
    }

    @Override
    public boolean isSearchEnabled() {
        // Search is off, and matches returns false for every item.
        return false;
    }

    @Override
    public boolean matches(JSONObject item, String searchString) {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_post_order_list;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_post_order_fragment;
    }

    @Override
    public int getEmptyLayoutResource() {
        return R.layout.layout_empty_talrinor_postorder;
    }

    @Override
    public int getListViewId() {
        return 2131230880;
    }

    @Override
    public void onListItemClick(int position, long id, View v) {
        try {
            // The row is fetched by the id argument cast to int. A missing "id", "acknowledged" or
            // "description" key throws before anything is stored or the listener is called.
            JSONObject postOrder = adapter.getItem((int) id);
            String postId = adapter.getItem((int) id).getString("id");
            boolean accomplished = adapter.getItem((int) id).getBoolean("acknowledged");
            // The description and id are stored so getRowView can re-highlight this row after
            // the list is rebuilt. The activity removes both on exit, so the key
            // "cuurent_post_description" must be spelled the same in all three places.
            activity.getSession().addAsyncSessionSetting("cuurent_post_description", postOrder.getString("description"), null);
            activity.getSession().addAsyncSessionSetting("post_id", postId,null);
            // In "normal" mode the listener is called with no row highlight. Otherwise the row is
            // marked selected before the detail loads.
            if (layoutMode != null && layoutMode.equals("normal")) {
                selectionListener.onPostOrderSelected(accomplished, postId);
            } else {
                adapter.setSelection((int) id, v);
                selectionListener.onPostOrderSelected(accomplished, postId);
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity field is set from getActivity() because createRequest and the row code read
        // preferences and the session through it.
        this.activity = (CommonActivity) getActivity();
        try {
            // A host that does not implement PostOrderSelectionListener fails here at attach time
            // rather than on the first click.
            selectionListener = (PostOrderSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        Logger.e("onStart", "List Fragment");
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.e("onResume", "List Fragment");
        // loadData runs on every resume, not only on first creation, so returning to this fragment
        // fetches the list again.
        loadData();
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        Logger.e("COMMON", "Start:-" + PostOrderListFragment.class.getSimpleName());
        // The header bar with the client logo is shown only in "normal" mode and hidden in every
        // other mode.
        LinearLayout mLLHeader = (LinearLayout) getView().findViewById(R.id.layout_headerview);
        if (layoutMode != null && layoutMode.equals("normal")) {
            mLLHeader.setVisibility(View.VISIBLE);
            ImageView imageClient = (ImageView) root.findViewById(R.id.image_client);

            if (imageClient != null) {
                imageClient.setImageResource(AppUtils.createAppConfig().getClientLogo());
            }
        } else {
            mLLHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public View getRowView(int position, View v) {

        final JSONObject item = adapter.getItem(position);
        final JsonViewBinder binder = new JsonViewBinder(activity, v, item);
        // Sets the description, then an "updated" line built from last_modified. A missing
        // last_modified only prints a stack trace and leaves that line as it was.
        binder.setJsonText(R.id.post_order_subject, "description");
        try {
            binder.setTextKeepVisible(R.id.post_order_small_line, getResources().getString(R.string.list_item_updated) + " " +
                    item.getString("last_modified"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rows without a boolean "acknowledged" value count as false. False picks
        // list_item_background1 for the left band, and true picks list_item_background2.
        Boolean isSynced = false;
        if (item.has("acknowledged")) {
            try {
                isSynced = item.getBoolean("acknowledged");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        binder.setBackgroundColor(R.id.post_order_left_band, isSynced ? ContextCompat.getColor(activity, R.color.list_item_background2)
                : ContextCompat.getColor(activity, R.color.list_item_background1));
        if (layoutMode == null || !layoutMode.equals("normal")) {
            // The adapter's remembered row is repainted and selectedView is pointed at this view,
            // since recycled rows mean the old view may now show another item.
            if (adapter.selectedPosition == position && adapter.selectedView != null) {
                v.setBackgroundResource(R.color.darker_blue);
                adapter.selectedView = v;
            } else {
                // Otherwise the row is matched against the session. Both description and id must
                // equal the stored ones, so two posts with the same description but ids "7" and
                // "9" are not confused. The match is selected and scrolled into view.
                if(activity.getSession().getSetting("cuurent_post_description")!=null && activity.getSession().getSetting("post_id")!=null) {
                    try {
                        String cuurent_post_description = activity.getSession().getSetting("cuurent_post_description");
                        String post_id = activity.getSession().getSetting("post_id");
                        if (cuurent_post_description.equals(item.getString("description")) && post_id.equals(item.getString("id"))) {
                            adapter.setSelection(position, v);
                            scrollToPosition(position);
                        } else {
                            // Rows that do not match get the plain selector background, so a
                            // recycled view that was highlighted is reset.
                            v.setBackgroundResource(R.drawable.list_item_selector);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else{
                    v.setBackgroundResource(R.drawable.list_item_selector);
                }
            }
        }


        return binder.getView();
    }


    public void setLayoutMode(String mode) {
        // Must be set before the view is created for onViewCreated to choose the header state;
        // getRowView and clicks read it each time.
        layoutMode = mode;
    }

    /**
     * Implemented by the hosting activity; onAttach enforces it.
     */
    public interface PostOrderSelectionListener {
        public void onPostOrderSelected(boolean accomplished, String post_id);
    }
}
