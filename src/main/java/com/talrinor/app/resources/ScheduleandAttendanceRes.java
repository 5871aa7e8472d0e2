/*
 * Adds the schedule entry to the resource menu, available only on BYOD devices, and opens the
 * schedule activity directly when run.
 */
package com.talrinor.app.resources;

import android.content.Intent;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;
import com.talrinor.app.ViewMyScheduleActivity;
import com.talrinor.app.models.ResourceIntent;

public class ScheduleandAttendanceRes extends ResourceIntent {

    @Override
    public String getTag() {
        return "ScheduleAndAttendance";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_schedule;
    }

    @Override
    public int getLabel() {
        return R.string.label_schedule;
    }

    @Override
    public String getContentDescription() {
        return "";
    }                                                             

    @Override
    public boolean hasAccess() {
		// Access depends only on the hosting activity's BYOD preference; the inherited access
		// check is not consulted, unlike in the other resources here.
		return getContextAsCommonActivity().getPreferences().isByod();
	}

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

	@Override
	public <T extends CommonActivity> Class<T> getActivityClass() {
		return null;
	}

	@Override
	public Class getResourceClass() {
		return getClass();
	}

    @Override
    public void onRun() {
		CommonActivity context = getContextAsCommonActivity();
		// The schedule screen is started from the hosting activity itself, so it opens in that
		// activity's task.
		context.startActivity(new Intent(context, ViewMyScheduleActivity.class));
    }
}
