/*
 * Drives the 吐槽 board against the test backend: opening it, posting while logged out and logged
 * in, and liking a post from its reply page. Both cases share posts kept on the backend. Methods
 * run in name order, so postIsListed… runs before postWithABlank…, which adds feedback of its own.
 */
package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lormevio.data.DebunkData;
import com.lormevio.utils.AppConfig;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J36: the 吐槽 board: empty lists ask no login; a logged-out post asks for login; a logged-in post is listed. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the stand-in keeps posts: the first case needs the board empty
public class DebunkActivityTest {

    @Test
    public void postIsListedAndALoggedOutPostAsksForLogin() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        // Clearing this before the board opens makes the first post go out logged out, and the
        // login dialog asserted below depends on that.
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).clearAtl();
        // No posts yet: the empty list is shown, with no call to log in.
        DebunkActivity board = open();
        // No toast at all shows that the empty list did not lead to a login request.
        assertNull(ShadowToast.getTextOfLatestToast());
        post(board, "开奖太慢了");
        // A logged-out post is answered with a dialog carrying the debunk_gotologin text, not with
        // a toast.
        assertEquals(board.getString(R.string.debunk_gotologin), AppHost.dialogMessage());

        AppHost.login("expert", "888888");
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DebunkMyActivity.class));
        AppHost.settle();
        // After login, opening DebunkMyActivity and letting it settle must also raise no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // The post goes through the board opened earlier; success comes back as a toast, and a
        // newly opened board must list the text.
        post(board, "希望增加更多玩法说明");
        assertEquals(board.getString(R.string.debunk_toast_success), ShadowToast.getTextOfLatestToast());
        DebunkActivity again = open();
        assertTrue(AppHost.texts(again.getWindow().getDecorView()).contains("希望增加更多玩法说明"));
    }

    /** A post listed with a blank like count is liked from its reply page, and the count stays blank. */
    @Test
    public void postWithABlankLikeCountIsLiked() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppHost.login("fan", "123456");
        // The feedback is posted straight to the backend, and its fbid is then read from the
        // flag=53 query answer, taking the first match.
        assertTrue(AppHost.post("/user/feedback.go", "qtype=1&desc=比分推送太晚").contains("code=\"0\""));
        Matcher fbid = Pattern.compile("fbid=\"(\\w+)\"").matcher(AppHost.post("/user/query.go", "flag=53"));
        assertTrue(fbid.find());
        DebunkData post = new DebunkData();
        post.setFbid(fbid.group(1));
        // An empty like count is the edge case here: after the like, the count view must still
        // hold an empty string.
        post.setCountOfZan("");
        Activity reply = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DebunkReplyActivity.class)
                .putExtra(DebunkReplyActivity.FID, post));
        AppHost.settle();
        reply.findViewById(R.id.debunk_zancount).performClick();
        AppHost.settle();
        assertEquals(reply.getString(R.string.debunk_toast_zansuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppHost.text(reply, R.id.debunk_zancount));
    }

    /**
     * Each call launches a new board and settles it, so its list has loaded before any assertion
     * reads it.
     */
    private static DebunkActivity open() throws Exception {
        DebunkActivity board = (DebunkActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DebunkActivity.class));
        AppHost.settle();
        return board;
    }

    /**
     * Types into the board's input and taps send; settling lets the answer's toast or dialog
     * arrive.
     */
    private static void post(DebunkActivity board, String text) throws Exception {
        ((EditText) board.findViewById(R.id.custom_input_edit)).setText(text);
        board.findViewById(R.id.custom_input_button).performClick();
        AppHost.settle();
    }
}
