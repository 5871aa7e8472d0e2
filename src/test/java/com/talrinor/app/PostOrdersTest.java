/*
 * Checks post orders for account 88 in both the fragment screen and the older list and detail
 * activities. The first test lists the subjects, opens one, acknowledges it, and waits for the
 * detail fragment to go away. The second overrides the subjects answer with an order that is
 * already acknowledged, so the detail button offers to withdraw the acknowledgement and sends the
 * Unacknowledge request.
 */
package com.talrinor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;

import com.talrinor.app.fragmentdesign.postorderfragment.PostOrderFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostOrdersTest extends ServerTestBase {

    @Test
    public void postOrderTileListsOrdersAndAcknowledgesOne() throws Exception {
        signInAt("88", "PostOrderFeature");
        DashboardActivity dashboard = tapTile(R.string.menu_postorder_title);
        PostOrderFragmentActivity orders = open(dashboard, PostOrderFragmentActivity.class);
        // The subjects request must carry the signed-in account, 88, before the list contents are
        // checked.
        waitFor(() -> server.last("postorder/getsubjects") != null);
        assertEquals("88", server.last("postorder/getsubjects").get("idaccount"));
        ListView list = firstOf(orders.getWindow().getDecorView(), ListView.class);
        rows(list);
        assertNotNull(findByText(list, "Lobby opening hours"));
        shadowOf(list).performItemClick(0);
        // The detail appears only after the click, so the button is polled for rather than read at
        // once.
        waitFor(() -> orders.findViewById(R.id.acknowledge_button) != null);
        Button acknowledge = orders.findViewById(R.id.acknowledge_button);
        assertEquals(orders.getString(R.string.acknowledge), acknowledge.getText().toString());
        acknowledge.performClick();
        waitFor(() -> server.last("postorder/acknowledge") != null);
        assertEquals("41", server.last("postorder/acknowledge").get("post_id"));
        // The "postDetail" fragment being gone shows the screen left the detail after
        // acknowledging.
        waitFor(() -> orders.getFragmentManager().findFragmentByTag("postDetail") == null);
    }

    @Test
    public void classicPostOrderDetailWithdrawsTheAcknowledgement() throws Exception {
        signInAt("88", "PostOrderFeature");
        // Order 41 is marked acknowledged in this answer, which is what makes the detail button
        // show the unacknowledge label checked below.
        server.answer("postorder/getsubjects", "{\"name\":\"postorder/getsubjects\",\"attributes\":{},\"data\":"
                + "[{\"id\":\"41\",\"description\":\"Lobby opening hours\",\"last_modified\":\"2100-01-01 07:00\",\"acknowledged\":true}]}");
        PostOrderActivity list = Robolectric.buildActivity(PostOrderActivity.class).setup().get();
        shadowOf(rows(list.getWindow().getDecorView(), R.id.listView)).performItemClick(0);
        PostOrderDetailsActivity detail = open(list, PostOrderDetailsActivity.class);
        Button button = detail.findViewById(R.id.acknowledge_button);
        assertEquals(detail.getString(R.string.unacknowledge_post_order), button.getText().toString());
        button.performClick();
        waitFor(() -> server.last("postorder/Unacknowledge") != null);
        assertEquals("41", server.last("postorder/Unacknowledge").get("post_id"));
        // The detail activity finishes once the withdrawal has been sent.
        waitFor(detail::isFinishing);
    }
}
