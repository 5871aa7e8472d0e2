/*
 * Hosts the task list and task detail fragments in one container frame. On a fresh start it shows
 * the detail for the task named by the idjob extra, or else the list; after recreation the
 * fragment manager restores what was shown. Selecting a task either updates a detail fragment
 * already present or swaps a new one in on the back stack, and Back pops that stack before closing
 * the screen.
 */
package com.talrinor.app.fragmentdesign.taskdispatchfragment;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

import logging.Logger;

public class TaskDispatchFragmentActivity extends CommonActivity implements TaskListFragment.TaskSelectListener {
    TaskDetailFragment detailFragment;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onTaskSelected(String id, String pack, boolean isNew) {
        TaskDetailFragment detailFragment = (TaskDetailFragment) getFragmentManager().findFragmentByTag("TaskDetail");
        // A detail fragment found by its tag is reused in place in large mode; otherwise a new one
        // in normal mode replaces the list.
        if (detailFragment != null) {
            detailFragment.setMode("large");
            detailFragment.updateTask(id, pack, isNew);
        } else {
            detailFragment = new TaskDetailFragment();
            detailFragment.setMode("normal");
            Bundle args = new Bundle();
            args.putBoolean("is_initial", isNew);
            args.putString("task_id", id);
            args.putString("pack", pack);
            detailFragment.setArguments(args);
            // Execute a transaction, replacing any existing fragment
            // with this one inside the frame.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, detailFragment, "TaskDetail");
            // The back-stack entry lets Back return to the list through onBackPressed instead of
            // closing the activity.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // An empty back stack means the first fragment is showing, so the stored selected-task id
        // is cleared before finishing; the key spelling must match the one TaskListFragment reads.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            this.getSession().removeSession("cuurrent_selected_Task_id");
            this.finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("activityfragment PAUSE", "CALLED");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e("FRAG-RESUME", "CALLED");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("FRAG-DESTROY", "CALLED");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_dispatch);

        if (findViewById(R.id.fragment_container) != null) {
            // With an idjob extra on a fresh start the detail opens directly with no back-stack
            // entry, so Back closes the activity; no pack argument is passed on this path.
            if (savedInstanceState == null && getIntent().hasExtra("idjob")) {

                TaskDetailFragment detailFragment = new TaskDetailFragment();
                detailFragment.setMode("normal");
                Bundle args = new Bundle();
                args.putBoolean("is_initial", getIntent().getBooleanExtra("is_new", false));
                args.putString("task_id", getIntent().getStringExtra("idjob"));
                detailFragment.setArguments(args);
                getFragmentManager().beginTransaction().add(R.id.fragment_container, detailFragment, "TaskDetail").commit();

            } else if (savedInstanceState != null) {
                // Fragment fields are not saved across recreation, so the restored list's mode is
                // set again here.
                TaskListFragment restoredList = (TaskListFragment) getFragmentManager().findFragmentByTag("TaskList");
                if (restoredList != null) {
                    restoredList.setMode("normal");
                }
                return;
            } else {
                // The list receives all intent extras as its arguments.
                TaskListFragment lf = new TaskListFragment();
                lf.setMode("normal");
                lf.setArguments(getIntent().getExtras());
                getFragmentManager().beginTransaction().add(R.id.fragment_container, lf, "TaskList").commit();
            }
        }


    }
}
