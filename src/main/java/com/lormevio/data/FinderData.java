/*
 * Builds the list of menu entries shown for each FinderType and turns a chosen entry into an
 * Intent. getVisibleFinders walks the enum in declaration order, skips types based on
 * Utility.getAppType() plus two that are always excluded, and calls create for the rest. create
 * fills title, description and icon, reading description text from the private "SP_FINDER"
 * preferences and falling back to literal defaults. sortFinders orders entries by enum ordinal.
 * buildIntent maps a type to its target Activity, or returns null when it handles the type itself.
 */
package com.lormevio.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lormevio.lottery.DebunkActivity;
import com.lormevio.lottery.ForecastActivity;
import com.lormevio.lottery.HemaiCenterActivity;
import com.lormevio.lottery.HuodongActivity;
import com.lormevio.lottery.LotteryResultActivity;
import com.lormevio.lottery.NewsMsgActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.WebActivity;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FinderData{

    private FinderType type;
    private String title;
    private String desc;
    private String subDesc;
    private int imgId;

    /**
     * Declaration order matters: getVisibleFinders emits entries in this order and sortFinders
     * sorts by ordinal, so reordering constants changes display order.
     */
    public enum FinderType{
        HUODONG,
        HEMAI,KAIJIANG, FBZILIAO,YUCE,XIAOXI,JIANYI,KEFU
    }

    /**
     * Each case reads one preference key; the literal second argument is used only when that key
     * is absent. A null type throws NullPointerException at the switch.
     */
    public static FinderData create(SharedPreferences spFinder, FinderType type){
        FinderData data = new FinderData();
        data.setType(type);
        switch (type){
            case XIAOXI:
                data.setTitle("消息与公告");
                // Same key either way; only the fallback text differs by app type.
                if(Utility.getAppType() == 5){
                    data.setDesc(spFinder.getString("FINDER_POS_4", "相关业务公告提示"));
                }
                else{
                    data.setDesc(spFinder.getString("FINDER_POS_4", "会员豪取千万奖金"));
                }
                data.setImgId(R.drawable.finder_gg);
                break;
            case FBZILIAO:
                data.setTitle("足球资料库");
                data.setDesc(spFinder.getString("FINDER_POS_8", "积分、赛事、赛程等丰富数据"));
                data.setImgId(R.drawable.finder_zlk);
                break;
            case JIANYI:
                data.setTitle("产品建议");
                data.setDesc(spFinder.getString("FINDER_POS_5", "产品建议交流，感谢您的参与"));
                data.setImgId(R.drawable.find_feedback);
                break;
            case HEMAI:
                data.setTitle("合买中心");
                data.setDesc(spFinder.getString("FINDER_POS_9", "跟高手合买，一起来中奖"));
                data.setImgId(R.drawable.finder_hemai);
                break;
            case KAIJIANG:
                data.setTitle("开奖结果");
                // For app type 5 subDesc is forced to "", otherwise it comes from
                // FINDER_POS_1_DESC. Types other than KAIJIANG never set subDesc, so it stays null
                // for them.
                if(Utility.getAppType() == 5){
                    data.setDesc(spFinder.getString("FINDER_POS_1", "提供最快开奖号码"));
                    data.setSubDesc("");
                }
                else{
                    data.setDesc(spFinder.getString("FINDER_POS_1", "双色球第～期:"));
                    data.setSubDesc(spFinder.getString("FINDER_POS_1_DESC", ""));
                }
                data.setImgId(R.drawable.finder_award);
                break;
            case KEFU:
                data.setTitle("在线客服");
                // App type 3 gets a different fallback for the same FINDER_POS_6 key.
                if(Utility.getAppType() == 3) {
                    data.setDesc(spFinder.getString("FINDER_POS_6", "服务时间：09:00~22:30"));
                }else{
                    data.setDesc(spFinder.getString("FINDER_POS_6", "全天候24小时为您服务"));
                }
                data.setImgId(R.drawable.finder_mn);
                break;
            case HUODONG:
                data.setTitle("活动中心");
                data.setDesc(spFinder.getString("FINDER_POS_10", "优惠多多，福利多多"));
                data.setImgId(R.drawable.finder_hongbao);
                break;
            case YUCE:
                data.setTitle("预测与技巧");
                data.setDesc(spFinder.getString("FINDER_POS_3", "竞彩足球推荐:蓝月亮有望再胜枪手"));
                data.setImgId(R.drawable.finder_predict);
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * Example: with app type 5, HUODONG, HEMAI, YUCE and JIANYI are skipped, leaving KAIJIANG,
     * FBZILIAO, XIAOXI and KEFU. With app type 3, HEMAI is also kept. Any other app type
     * additionally keeps YUCE, giving six entries.
     */
    public static ArrayList<FinderData> getVisibleFinders(Context context){
        SharedPreferences spFinder = context.getSharedPreferences("SP_FINDER", Context.MODE_PRIVATE);
        ArrayList<FinderData> listFinder = new ArrayList<>();
        FinderType[] finders = FinderType.values();
        for (FinderType type : finders) {
            if (Utility.getAppType() == 3 && type == FinderType.YUCE) {
                continue;
            }
            if (Utility.getAppType() == 5 && (type == FinderType.YUCE || type == FinderType.HEMAI)) {
                continue;
            }
            // Skipped for every app type, so the create and buildIntent branches for these two
            // types are not reached through this list.
            if (type == FinderType.HUODONG || type == FinderType.JIANYI) { // 活动中心屏蔽，产品建议屏蔽
                continue;
            }
            listFinder.add(FinderData.create(spFinder, type));
        }
        return listFinder;
    }

    /**
     * Sorts the caller's list in place. An entry with a null type throws NullPointerException when
     * ordinal is called.
     */
    public static void sortFinders(ArrayList<FinderData> listFinder){
        // 按照枚举 排序
        Collections.sort(listFinder, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByType((FinderData)o1, (FinderData)o2);
            }

            public int compareByType(FinderData f1, FinderData f2){
                // With eight constants, the ordinal difference always lies between -7 and 7; only
                // its sign is used.
                return f1.getType().ordinal() - f2.getType().ordinal();
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the returned Intent be started from a non-Activity Context such
     * as the application context.
     */
    public static Intent buildIntent(Context context , FinderType type, boolean showNew) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (type){
            case HEMAI:
                intent.setClass(context, HemaiCenterActivity.class);
                break;
            case HUODONG:
                intent.setClass(context, HuodongActivity.class);
                break;
            case JIANYI: {
                intent.setClass(context, DebunkActivity.class);
                // The extra is always present, carrying true or false exactly as showNew.
                if (showNew) {
                    intent.putExtra("DEBUNK_TAG_NEW", true);
                } else {
                    intent.putExtra("DEBUNK_TAG_NEW", false);
                }
            }
            break;
            case KAIJIANG:
                intent.setClass(context, LotteryResultActivity.class);
                break;
            case XIAOXI:
                intent.setClass(context, NewsMsgActivity.class);
                break;
            // Customer service is opened right here with the URL from AppConfig, and null is
            // returned. Callers must check for null before calling startActivity.
            case KEFU: {
                String url = AppConfig.getInstance(context).getKefuUrl();
                Utility.openKefu(context, url);
            }
            return null;
            case FBZILIAO:
                intent.setClass(context, WebActivity.class);
                intent.putExtra("WEBPAGE_TITLE", context.getString(R.string.find_zqzlk));
                intent.putExtra("key_dingdan_chongzhi_wap_url", UrlConfig.zqzlkUrl);
                break;
            case YUCE:
                // The analytics event is logged when the Intent is built, whether or not the
                // caller then starts it.
                AnalyticsHelper.onEvent(context, "10018");
                intent.setClass(context, ForecastActivity.class);

                break;
            default:
                return null;
        }
        return intent;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }

    public FinderType getType() {
        return type;
    }

    public void setType(FinderType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "FinderData{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", subDesc='" + subDesc + '\'' +
                ", imgId=" + imgId +
                '}';
    }
}
