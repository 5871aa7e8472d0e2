/*
 * Adds the system screen as an activity-type resource. Its badge and notification track how many
 * upload-queue rows with STATUS=0 are in the local database.
 */
package com.talrinor.app.resources;

import com.talrinor.app.R;
import com.talrinor.app.SystemActivity;
import com.talrinor.app.models.ResourceIntent;
import com.talrinor.app.models.UploadQueueItem;

import app.session.SessionStore;

import java.util.ArrayList;
import java.util.List;

import me.bloice.db.ActiveRecordException;

public class SystemRes extends ResourceIntent {

    @Override
    public String getTag() {
        return "Communication";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_system;
    }

    @Override
    public int getLabel() {
        return R.string.label_system;
    }

    @Override
    public String getContentDescription() {
        return "";
    }

    @Override
    public void updateBadge() {
    	// Notifications are cleared first, so when the queue has emptied since the last update no
    	// stale notification remains.
    	clearNotifications();
        hasAccess();

        try {
			// Loads every UploadQueueItem row whose STATUS column is 0 and casts the result to
			// ArrayList.
			List<UploadQueueItem> items = (ArrayList<UploadQueueItem>) getContext().getDatabase().find(UploadQueueItem.class, "STATUS=0", null);
			// Example: three such rows give a queued-items notification for 3 and a shown badge of
			// 3; zero rows set the count to 0 and hide the badge.
			if(items.size() != 0){
				addNotification(getString(R.string.queued_items, items.size()), 0,0,1, SessionStore.getNowSeconds(), 1);
				setBadgeCount(items.size());
				showBadge();
			}else {
				setBadgeCount(0);
				hideBadge();
			}
        } catch (ActiveRecordException e) {
            e.printStackTrace();
        }
    }

	@Override
	public ActionType getActionType() {
		return ActionType.ACTIVITY_TOP;
	}

	@Override
	public Class<SystemActivity> getActivityClass() {
		return SystemActivity.class;
	}

	@Override
	public Class<? extends SystemRes> getResourceClass() {
		return getClass();
	}
}
