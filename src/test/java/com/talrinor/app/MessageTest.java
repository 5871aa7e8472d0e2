/*
 * Drives the message board, the notification list, a tour alarm popup and a link message, and
 * checks what reaches the fake server and what each screen shows. Most tests sign in through
 * dashboard with the grants they need, click a tile, pick a menu entry by position, and then
 * assert on the last request recorded for an endpoint. The tour test instead saves a model row,
 * takes the intent from the alarm that this schedules, and builds the popup from it. The link test
 * calls the screen's static launcher directly.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.support.ActivityResolver;

import com.talrinor.app.models.CheckpointTourModel;
import com.talrinor.app.models.LocalNotification;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MessageTest extends ResidentModulesTestBase {

    /**
     * Both board tests need the message-board feature plus the view and create grants; the list is
     * reached through menu entry 0 and the post form through entry 2.
     */
    private DashboardActivity board() throws Exception {
        return dashboard("MessageBoardFeature", "messageboard/site/view", "messageboard/site/create");
    }

    /** Unread messages: acknowledged from the list; the attachment is downloaded and opened. */
    @Test
    public void messageIsAcknowledgedAndItsAttachmentOpened() throws Exception {
        DashboardActivity dashboard = board();
        clickTile(dashboard, dashboard.getString(R.string.menu_messageboard_title));
        // Entry 0 opens the list of active messages, as the type sent with the getmessages request
        // shows.
        choose(0);
        MessageBoardListActivity list = open(dashboard, MessageBoardListActivity.class);
        ListView messages = rows(list, R.id.listView, 1);
        assertEquals("active", server.last("messageboardpost/getmessages").get("type"));
        assertTrue(rowText(messages, 0).contains("Gate 2 closes at 22:00 tonight."));
        shadowOf(messages).performItemClick(0);
        // In a row's menu, entry 0 acknowledges the message, and entry 2, used below, downloads
        // its attachment.
        choose(0);
        // waitFor polls until the request is recorded rather than assuming it was sent by the time
        // the click returns.
        waitFor(() -> server.last("messageboardpost/acknowledge") != null);
        assertEquals("61", server.last("messageboardpost/acknowledge").get("post_id"));

        shadowOf(messages).performItemClick(0);
        choose(2);
        DownloadFileActivity download = open(list, DownloadFileActivity.class);
        waitFor(download::isFinishing);
        // The attachment is read back from the external cache directory under its file name, so
        // this one check covers both the download and its contents.
        File kept = new File(download.getExternalCacheDir(), "gate-plan.txt");
        assertEquals("Gate 2 plan: use the north entrance after 22:00.\n", new String(Files.readAllBytes(kept.toPath())));
    }

    /** Posting: the server's form is filled and sent. */
    @Test
    public void messageIsPosted() throws Exception {
        DashboardActivity dashboard = board();
        clickTile(dashboard, dashboard.getString(R.string.menu_messageboard_title));
        choose(2);
        MessageBoardPostFormActivity post = open(dashboard, MessageBoardPostFormActivity.class);
        waitFor(() -> findByText(post.getWindow().getDecorView(), "Message") != null);
        fill(post, "Lights out in lobby");
        click(post, post.getString(R.string.send_but));
        waitFor(() -> server.last("messageboardpost/create") != null);
        assertEquals("Lights out in lobby", server.last("messageboardpost/create").get("message"));
    }

    /** New messages put a notification on the dashboard; it opens the message board. */
    @Test
    public void notificationListOpensTheMessageBoard() throws Exception {
        // The label waited for below is the plural message string formatted with "2", the same
        // count that appears in the third grant.
        DashboardActivity dashboard = dashboard("MessageBoardFeature", "messageboard/site/view", "messageboard.new=2");
        String label = dashboard.getString(R.string.messageboard_multiple_msg, "2");
        waitFor(() -> stored(dashboard, LocalNotification.class).stream().anyMatch(n -> label.equals(n.label)));
        dashboard.findViewById(R.id.notificationBanner).performClick();
        NotificationListActivity notifications = open(dashboard, NotificationListActivity.class);
        ListView entries = rows(notifications, 2131297177, 1);
        // The notification list can hold other entries, so the loop walks the rows until one
        // contains the label. It has no end bound and relies on the wait above having found that
        // label.
        int board = 0;
        while (!rowText(entries, board).contains(label)) {
            board++;
        }
        shadowOf(entries).performItemClick(board);
        nextStarted(notifications, MessageBoardListActivity.class);
    }

    /** A tour's alarm opens the message popup, whose start button starts the tour. */
    @Test
    public void tourAlarmMessageStartsTheTour() throws Exception {
        // Robolectric's media player shadow needs info for each data source it is given. This
        // provider returns a default for every source, so sound played by the alarm or the popup
        // does not fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DashboardActivity dashboard = dashboard("settings.checkpoints_panel=1");
        CheckpointTourModel tour = dashboard.getDatabase().newEntity(CheckpointTourModel.class);
        tour.id = "7";
        tour.description = "Night round";
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.HOUR_OF_DAY, 2);
        // The schedule has one entry two hours from now. Calendar numbers days 1 (Sunday) to 7, so
        // subtracting 1 gives 0 to 6; for example, Tuesday 14:30 becomes day 2, hour 16, minute 0.
        // Both fields come from the same shifted calendar, so near midnight the day moves forward
        // together with the hour.
        tour.schedule = "[{\"day\": " + (soon.get(Calendar.DAY_OF_WEEK) - 1) + ", \"hour\": " + soon.get(Calendar.HOUR_OF_DAY) + ", \"minute\": 0}]";
        tour.save();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Saving the tour schedules an alarm. The popup is then built from the intent saved in
        // that alarm's PendingIntent, just as the alarm would deliver it.
        waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        MessageActivity popup = Robolectric.buildActivity(MessageActivity.class, fired).setup().get();
        assertTrue(((TextView) popup.findViewById(2131296923)).getText().toString().contains("Night round"));
        popup.findViewById(2131297230).performClick();
        // The target class comes from ActivityResolver, and the is_initial flag must be set on the
        // intent that starts it.
        Intent panel = nextStarted(popup, ActivityResolver.getCheckpointPanelClass());
        assertTrue(panel.getBooleanExtra("is_initial", false));
    }

    /** A message with a link asks whether to open it. */
    @Test
    public void linkMessageOpensTheLink() throws Exception {
        DashboardActivity dashboard = dashboard();
        MessageURIActivity.launchMessageUri(dashboard, "A new app version is ready", "https://example.test/update");
        MessageURIActivity message = open(dashboard, MessageURIActivity.class);
        assertEquals("A new app version is ready", latestAlert());
        confirm();
        // Idling the main looper runs the work posted by the confirmation, so the started view
        // intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.test/update", shadowOf(message).getNextStartedActivity().getDataString());
    }
}
