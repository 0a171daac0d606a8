package com.lormevio.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lormevio.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J36: the 吐槽 board: empty lists ask no login; a logged-out post asks for login; a logged-in post is listed. */
@RunWith(RobolectricTestRunner.class)
public class DebunkActivityTest {

    @Test
    public void postIsListedAndALoggedOutPostAsksForLogin() throws Exception {
        AppHost.useBackend(AppHost.backendStandIn());
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).clearAtl();
        // No posts yet: the empty list is shown, with no call to log in.
        DebunkActivity board = open();
        assertNull(ShadowToast.getTextOfLatestToast());
        post(board, "开奖太慢了");
        assertEquals(board.getString(R.string.debunk_gotologin), AppHost.dialogMessage());

        AppHost.login("expert", "888888");
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DebunkMyActivity.class));
        AppHost.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        post(board, "希望增加更多玩法说明");
        assertEquals(board.getString(R.string.debunk_toast_success), ShadowToast.getTextOfLatestToast());
        DebunkActivity again = open();
        assertTrue(AppHost.texts(again.getWindow().getDecorView()).contains("希望增加更多玩法说明"));
    }

    private static DebunkActivity open() throws Exception {
        DebunkActivity board = (DebunkActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DebunkActivity.class));
        AppHost.settle();
        return board;
    }

    private static void post(DebunkActivity board, String text) throws Exception {
        ((EditText) board.findViewById(R.id.custom_input_edit)).setText(text);
        board.findViewById(R.id.custom_input_button).performClick();
        AppHost.settle();
    }
}
