/*
 * Static helpers that open the red packet screens. openSelect passes the selected id and the
 * RedPacketSelect lists, then starts for a result with request code 100, which the caller's
 * onActivityResult must check. openDetails passes one RedPacketInfo and expects no result.
 */
package com.lormevio.lottery.redpacket.navigation;

import android.content.Intent;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.redpacket.activity.RedPacketDetailsActivity;
import com.lormevio.lottery.redpacket.activity.RedPacketSelectActivity;
import com.lormevio.lottery.redpacket.data.RedPacketInfo;
import com.lormevio.lottery.redpacket.data.RedPacketSelect;

public class RedPacketNavigator {

    public static void openSelect(BaseActivity activity, String select, RedPacketSelect red) {
        Intent intent = new Intent(activity, RedPacketSelectActivity.class);
        // These extra keys must match the ones RedPacketSelectActivity reads. Otherwise it
        // receives null.
        intent.putExtra("redpacket_id", select);
        intent.putExtra("redpacket_select", red);
        activity.startActivityForResult(intent, 100);
    }

    public static void openDetails(BaseActivity activity, RedPacketInfo info) {
        Intent intent = new Intent(activity, RedPacketDetailsActivity.class);
        intent.putExtra("redpacket_info", info);
        activity.startActivity(intent);
    }

}
