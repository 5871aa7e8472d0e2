/*
 * Drives the message-board entry: access needs the message-board feature and a view permission,
 * and running it opens an action sheet whose items depend on view and post rights. The badge comes
 * from the "messageboard_new" session counter. updateBadgeCount reads the counter asynchronously
 * and hides the badge at "0". Otherwise it shows the count and replaces any notification with a
 * single summary. Tapping a notification opens the message-board list.
 */
package com.talrinor.app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.support.CrashReporter;
import app.ui.ActionSheet;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.MessageBoardListActivity;
import com.talrinor.app.MessageBoardPostFormActivity;
import com.talrinor.app.R;
import com.talrinor.app.models.ResourceIntent;

public class MessageBoardRes extends ResourceIntent {

    public interface MessageReceiver {
    }

    private static final String TYPE_ALL = "all";
    private static final String TYPE_NEW = "active";

    private static final String PERMISSION_VIEW = "messageboard/site/view";
    private static final String PERMISSION_CREATE = "messageboard/site/create";

    private static final String MESSAGE_BOARD_COUNTER_NEW = "messageboard_new";

    MessageReceiver msgReceiver;

    private boolean canView(CommonActivity activity) {
        return activity.getSession().hasPermission(PERMISSION_VIEW);
    }

    /**
     * Posting needs the create permission and an async session that is available and not
     * suspended, so a suspended session may still view but cannot post.
     */
    private boolean canPost(CommonActivity activity) {
        return activity.getSession().hasPermission(PERMISSION_CREATE) &&
                getAsyncSession().isAvailable() && !getAsyncSession().isSuspended();
    }

    @Override
    protected boolean hasAccessInBYOD() {
        return true;
    }

    @Override
    public boolean hasAccess() {
        // Zone sign-in selects the site-level feature over the account-level one; either way the
        // view permission and then the base check must also pass.
        return (!isSignedInSiteFromZone() ? getAsyncSession().hasFeature("MessageBoardFeature") && canView(getContextAsCommonActivity()) :
                getAsyncSession().hasSiteFeature("MessageBoardFeature") && canView(getContextAsCommonActivity()))
                && super.hasAccess();
    }

    @Override
    public ActionType getActionType() {
        return ActionType.FUNCTION;
    }

    /**
     * Returns no activity class because the entry works through the action sheet built in onRun.
     */
    @Override
    public <T extends CommonActivity> Class<T> getActivityClass() {
        return null;
    }

    @Override
    public Class getResourceClass() {
        return this.getClass();
    }

    @Override
    public void updateBadge(){
        // Clears existing notifications first so the recount below starts from none.
        clearNotifications();
        updateBadgeCount();
    }


    @Override
    @SuppressLint("StringFormatInvalid")
    public void updateBadgeCount() {
        // Without view permission the notifications are cleared, but the counter is still read and
        // can show the badge and add a notification again.
        if (!canView(getContextAsCommonActivity())) {
            clearNotifications();
        }
        getAsyncSession().getAsyncSessionSetting(MESSAGE_BOARD_COUNTER_NEW, "0",
                val -> {
                    // Only the exact string "0" hides the badge; any other text is parsed.
                    // Unparseable text such as an empty string is reported to CrashReporter and
                    // the badge is left unchanged.
                    if ("0".equals(val)) {
                        hideBadge();
                    } else {
                        try {
                            int count = Integer.parseInt(val);
                            setBadgeCount(count);
                            showBadge();
                            clearNotifications();

                            // Uses the singular text for a count of 1 and the plural otherwise;
                            // both formats receive the raw string, e.g. "3".
                            final String text = (count == 1) ?
                                    getContextAsCommonActivity().getString(R.string.messageboard_one_msg, val) :
                                    getContextAsCommonActivity().getString(R.string.messageboard_multiple_msg, val);

                            // The timestamp argument is seconds since the epoch, narrowed to int.
                            addNotification(text, 1930, 0, 1, (int) (System.currentTimeMillis() / 1000), count);
                        } catch (NumberFormatException e) {
                            CrashReporter.reportException(e);
                        }
                    }
                });
    }

    @Override
    public int getLabel() {
        return R.string.menu_messageboard_title;
    }

    @Override
    public String getContentDescription() {
        return getContextAsCommonActivity().getText(R.string.messageboard_description).toString();
    }

    @Override
    public int getIcon() {
        return R.drawable.fa_messageboard;
    }

    @Override
    public void onRun() {

        // Reads the same counter synchronously, defaulting to "0", to fill the unread header text.
        String note = getAsyncSession().getSettingOr(MESSAGE_BOARD_COUNTER_NEW, "0");
        String header_all = getContextAsCommonActivity().getString(R.string.messageboard_header_unread, note);

        final ActionSheet actionSheet = new ActionSheet(getContextAsCommonActivity());

        // The "type" extra selects the list filter: "active" for the unread item and "all" for the
        // full list.
        Bundle bun = new Bundle();
        bun.putString("type", TYPE_NEW);
        Bundle bunn = new Bundle();
        bunn.putString("type", TYPE_ALL);

        // View items are added only when the view permission holds; the post item is gated
        // separately by canPost, so the sheet may end up with no items.
        if (canView(getContextAsCommonActivity())) {
            actionSheet.addActivityItemWithExtras(header_all, MessageBoardListActivity.class, bun, false);
            actionSheet.addChoice(getString(R.string.messageboard_choice_unread));
            actionSheet.addActivityItemFromResourceWithExtras(R.string.messageboard_header, MessageBoardListActivity.class, bunn, false);
            actionSheet.addChoice(getString(R.string.messageboard_header_all));
        }
        if (canPost(getContextAsCommonActivity())) {
            actionSheet.addActivityItemFromResource(R.string.messageboard_create_title, MessageBoardPostFormActivity.class);
            actionSheet.addChoice(getString(R.string.messageboard_post_a_message));
        }
        actionSheet.setTitleFromResource(R.string.menu_messageboard_title);
        actionSheet.show();
    }

    @Override
    public String getTag() {
        return "MessageBoard";
    }

    @Override
    public void onNotificationClick() {
        // Opens the list without a "type" extra, unlike the action-sheet items.
        Intent i = new Intent((Context) getContext(), MessageBoardListActivity.class);
        getContext().startActivity(i);
    }

}
