/*
 * Activity that hosts the site task fragments in one container. A fresh launch shows the list
 * fragment. A launch with is_banner set and a readable stored current item adds the list and then
 * replaces it with a detail fragment for that item on the back stack. After recreation, it looks
 * up the list fragment by its tag. Back pops the fragment back stack and closes the activity only
 * when the stack is empty.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment;

import android.app.Fragment;
import android.os.Bundle;

import com.talrinor.app.R;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.resources.SiteTasksRes;

import org.json.JSONObject;

public class SiteTasksFragmentActivity extends CommonActivity {

    /**
     * Assigned in the non-banner path and on recreation; a fresh banner path uses a local
     * variable, so this stays null there.
     */
    public SiteTasksListFragment listFragment;


    public int selectedIndex = 0;


    @Override
    public void onBackPressed() {
        // This way, Back from the banner's detail fragment returns to the list instead of closing
        // the activity.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The inflated layout must provide fragment_container; without it, the activity finishes.
        setContentView(2131493079);

        //Only continue if the content frame exists.
        if (findViewById(R.id.fragment_container) != null) {

            //See whether banner is clicked..
            final Bundle extra = getIntent().getExtras();
            // The banner path runs only on a fresh start, because after recreation the else-if
            // branch runs instead. If the banner flag is set but no current item is stored, or the
            // stored item does not parse, nothing is added and the container stays empty.
            if (savedInstanceState == null && extra != null && extra.getBoolean("is_banner")) {
                //Get Current Item shown in banner.
                if (SiteTaskHelper.hasCurrentItem(this)) {
                    final SiteTaskHelper taskHelper = new SiteTaskHelper(getActivity());

                    final JSONObject currentItem = taskHelper.getCurrentItem();
                    if (currentItem != null) {
                        //Add list Fragment
                        final SiteTasksListFragment listFragment = new SiteTasksListFragment();
                        // The list is added under its tag first, so popping the detail transaction
                        // brings it back and the tag lookup can find it after recreation.
                        getFragmentManager().beginTransaction()
                                .add(R.id.fragment_container, listFragment, SiteTasksListFragment.class.getSimpleName())
                                .commit();


                        final Fragment detailFragment = new SiteTaskDetailFragment();
                        Bundle args = new Bundle();
                        // A missing id field yields an empty string rather than an exception.
                        args.putString("site_task_id", currentItem.optString("id"));
                        // The detail fragment is told to treat the item under the MY_TASK filter
                        // name.
                        args.putString("task_type", SiteTasksRes.SiteTaskFilter.MY_TASK.name());
                        detailFragment.setArguments(args);
                        getFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, detailFragment)
                                .addToBackStack(SiteTaskDetailFragment.class.getSimpleName())
                                .commit();
                    }
                }
            } else if (savedInstanceState != null) {
                // The cast assumes the tag lookup finds a SiteTasksListFragment; if none was
                // restored, the lookup returns null and the field stays null.
                listFragment = (SiteTasksListFragment) getFragmentManager()
                        .findFragmentByTag(SiteTasksListFragment.class.getSimpleName());
            } else {

                //Create a new fragment
                listFragment = new SiteTasksListFragment();


                //Add the fragment to the activity
                getFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, listFragment, SiteTasksListFragment.class.getSimpleName())
                        .commit();
            }

        } else {
            finish();
        }
    }
}
