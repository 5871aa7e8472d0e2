/*
 * Adds a log-out entry; after the user confirms, it clears the session and finishes the hosting
 * activity.
 */
package com.talrinor.app.resources;

import android.app.Activity;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.DashboardActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class SignOutRes extends ResourceIntent {
    public static String TIMECLOCK_ON = "ON", TIMECLOCK_OFF = "OFF";
    @Override
    public String getTag() {
        return "Communication";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_log_out;
    }

    @Override
    public int getLabel() {
        return R.string.logout;
    }

    @Override
    public String getContentDescription() {
        return "";
    }

	@Override
	public Class<DashboardActivity> getActivityClass() {
		return null;
	}

	@Override
	public Class getResourceClass() {
		return getClass();
	}


	@Override
	public ActionType getActionType() {
		return ActionType.FUNCTION;
	}

    @Override
    public void onRun() {
        ((CommonActivity)getContext()).showConfirmDialog(R.string.confirm_logout, () -> {
            // Both steps run only inside the confirm callback, and the session is cleared before
            // the activity finishes, so it is already gone when the screen closes.
            getAsyncSession().clearSession();
            ((Activity) getContext()).finish();
        });
    }
}
