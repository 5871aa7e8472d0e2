/*
 * Maps each screen role (reports, post orders, task dispatch, run sheets, checkpoints) to the
 * activity class callers should launch. One private switch decides between a fragment-based
 * activity and an older standalone one, and because it returns true, every getter currently
 * returns its fragment-based class. The checkpoint picker and panel roles share one fragment
 * activity, as do the run-sheet job list and picker roles, so callers cannot tell those pairs
 * apart by class alone.
 */
package app.support;

import com.talrinor.app.CheckpointTourPanelActivity;
import com.talrinor.app.CheckpointTourPickerActivity;
import com.talrinor.app.JobListActivity;
import com.talrinor.app.PostOrderActivity;
import com.talrinor.app.RunSheetPickerActivity;
import com.talrinor.app.RunsheetJobListActivity;
import com.talrinor.app.fragmentdesign.checkpointfragment.CheckpointFragmentActivity;
import com.talrinor.app.fragmentdesign.postorderfragment.PostOrderFragmentActivity;
import com.talrinor.app.fragmentdesign.reportsfragment.ReportFragmentActivity;
import com.talrinor.app.fragmentdesign.runsheetfragment.RunsheetFragmentActivity;
import com.talrinor.app.fragmentdesign.taskdispatchfragment.TaskDispatchFragmentActivity;
import com.talrinor.app.reportpackage.ReportListJsonActivity;

public class ActivityResolver {

    /**
     * Every getter below reads this one switch, so changing its result moves all seven getters to
     * their standalone activities at once.
     */
    private static boolean isFragmentUiEnabled() {
        return true;
    }


    public static Class getReportClass() {
        if (isFragmentUiEnabled()) {
            return ReportFragmentActivity.class;
        }
        return ReportListJsonActivity.class;
    }

    public static Class getPostOrderClass() {
        if (isFragmentUiEnabled()) {
            return PostOrderFragmentActivity.class;
        }
        return PostOrderActivity.class;
    }

    public static Class getTaskDispatchClass() {
        if (isFragmentUiEnabled()) {
            return TaskDispatchFragmentActivity.class;
        }
        return JobListActivity.class;
    }

    public static Class getRunsheetJobListClass() {
        if (isFragmentUiEnabled()) {
            return RunsheetFragmentActivity.class;
        }
        return RunsheetJobListActivity.class;
    }

    public static Class getCheckpointPickerClass() {
        if (isFragmentUiEnabled()) {
            return CheckpointFragmentActivity.class;
        }
        return CheckpointTourPickerActivity.class;
    }

    public static Class getCheckpointPanelClass() {
        if (isFragmentUiEnabled()) {
            return CheckpointFragmentActivity.class;
        }
        return CheckpointTourPanelActivity.class;
    }

    public static Class getRunsheetPickerClass() {
        if (isFragmentUiEnabled()) {
            return RunsheetFragmentActivity.class;
        }
        return RunSheetPickerActivity.class;
    }
}
