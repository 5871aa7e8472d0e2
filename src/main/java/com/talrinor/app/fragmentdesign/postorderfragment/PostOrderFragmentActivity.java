/*
 * Hosts the post-order screen. A list fragment tagged "postList" fills the container. Each
 * selection from it either reloads an existing detail fragment tagged "postDetail" or pushes a new
 * one onto the back stack. The list calls back through onPostOrderSelected. The picked post's id
 * and description live in session settings, which the list sets and onBackPressed clears when the
 * last screen is left. The layout mode strings "normal" and "large" are handed to the fragments.
 */
package com.talrinor.app.fragmentdesign.postorderfragment;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

import logging.Logger;

public class PostOrderFragmentActivity extends CommonActivity implements PostOrderListFragment.PostOrderSelectionListener {

    @Override
    public void onPostOrderSelected(boolean accomplished, String post_id) {
        FragmentManager fm = getFragmentManager();
        // A fragment already tagged "postDetail" is reused and switched to "large" mode, so the
        // post loads in place with no new back-stack entry.
        PostOrderDetailFragment postdetail = (PostOrderDetailFragment) fm.findFragmentByTag("postDetail");
        if (postdetail != null) {
            postdetail.setLayoutMode("large");
            postdetail.loadPostOrder(accomplished, post_id);
        } else {
            postdetail = new PostOrderDetailFragment();
            postdetail.setLayoutMode("normal");
            Bundle args = new Bundle();
            // A new fragment receives the post through its arguments under "aknowledge" and
            // "post_id" instead of through a loadPostOrder call.
            args.putBoolean("aknowledge", accomplished);
            args.putString("post_id", post_id);
            postdetail.setArguments(args);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, postdetail, "postDetail");
            // The back-stack entry lets onBackPressed pop back to the list instead of finishing.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBackPressed() {
        Logger.e("activityfragment-ONBACKPRESSED", "CALLED");
        int count = getFragmentManager().getBackStackEntryCount();
        try {
            // With nothing on the back stack, the stored selection keys are removed before the
            // activity ends.
            if (count == 0) {
                getSession().removeSession("cuurent_post_description");
                getSession().removeSession("post_id");
                finish();
            } else {
                getFragmentManager().popBackStack();
                // Runs the pop at once rather than leaving it queued for a later pass.
                getFragmentManager().executePendingTransactions();
            }
        } catch (IllegalStateException exception) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_postorders);
        if (findViewById(R.id.fragment_container) != null) {
            // After recreation the fragment manager has already brought the list back, so none is
            // added and only its layoutMode, a plain field, is set again.
            if (savedInstanceState != null) {
                PostOrderListFragment restoredList = (PostOrderListFragment) getFragmentManager().findFragmentByTag("postList");
                if (restoredList != null) {
                    restoredList.setLayoutMode("normal");
                }
                return;
            }
            PostOrderListFragment firstFragment = new PostOrderListFragment();
            firstFragment.setLayoutMode("normal");
            // The launching intent's extras become the list's arguments.
            firstFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment, "postList").commit();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.e("PostOrderFragmentAc", "STOP CALLED");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("PostOrderFragmentAc", "PAUSE CALLED");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("PostOrderFragmentAc", "RESUME CALLED");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("PostOrderFragmentAc", "DESTROY CALLED");
    }
}
