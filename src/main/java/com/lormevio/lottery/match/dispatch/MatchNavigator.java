/*
 * Static helpers that build Intents for the match filter screen and the login screen and start
 * them from a Fragment or a BaseActivity.
 */
package com.lormevio.lottery.match.dispatch;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.match.activity.MatchFilterActivity;
import com.lormevio.lottery.user.activity.NewLoginActivity;

import java.util.ArrayList;

public class MatchNavigator {
    public static void startFilterForResult(Fragment fragment, int kind, int type, boolean isBgdc, ArrayList<String> uncheckedList) {
        // The extras are keyed by literal strings, so the receiving screen has to read them under
        // the same names.
        Intent intent = new Intent(fragment.getActivity(), MatchFilterActivity.class);
        intent.putExtra("kind", kind);
        intent.putExtra("type", type);
        intent.putExtra("lottery_bgdc", isBgdc);
        intent.putStringArrayListExtra("filterSelectList", uncheckedList);
        // Request code 100 is the value the fragment's onActivityResult receives when the filter
        // screen returns.
        fragment.startActivityForResult(intent, 100);
    }

    public static void startLoginActivity(BaseActivity ba, int login_from) {
        Intent intent = new Intent(ba, NewLoginActivity.class);
        intent.putExtra("login_source", login_from);
        ba.StartActvitiyWithAnim(intent);
    }
}
