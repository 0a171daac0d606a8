/*
 * Shows a text live broadcast for one match: a list of events fetched from a JSON path built from
 * the intent's date and id, above a header with team names, start time and score fetched from a
 * separate XML URL built from gid and itemid. onResume schedules both requests through
 * ExecutorManager and onPause cancels them. Both requests post their results to mHandler, which
 * either refreshes the adapter or calls dealTopData. The list request is cancelled early once the
 * feed reports its ended code. The score request is cancelled once a finished match reads more
 * than 15 minutes past in getIngTime.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.adapters.LiveBroadcastAdapter;
import com.lormevio.data.MatchStatus;
import com.lormevio.data.PBPTopData;
import com.lormevio.data.TicketListData;
import com.lormevio.net.ExecutorManager;
import com.lormevio.net.GetMatchInfoThread;
import com.lormevio.net.PbpTopRequest;
import com.lormevio.utils.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * 文字直播
 */
public class LiveBroadcastActivity extends BaseActivity {

    private static final boolean DEBUG = false;
    private static final String TAG = LiveBroadcastActivity.class
            .getSimpleName();
    public static final int MSG_SUCCESS = 100;
    public static final int MSG_FAILED = 101;
    /**
     * Future of the list request; it is replaced on every onResume, and cancelLiveBroadcast uses
     * it to stop the request.
     */
    private ScheduledFuture mLiveTask;
    private ListView mList;
    private LiveBroadcastAdapter mAdapter;
    private TicketListData mLiveData;
    private List<TicketListData.TicketItem> mEventData;

    private String mUrl;
    /**
     * Compared against getLastUpdate() of the list feed, not against the header's type code.
     */
    private static final String STATUS_CODE_ENDED = "100"; //比赛结束标志
    private TextView mHost;
    private TextView mGuest;
    private TextView mTime;
    private TextView mScore;
    /**
     * Future of the header score request; it is stopped in onPause or from dealTopData.
     */
    private ScheduledFuture mSingleMatchScoreTask;
    private String mItemid;
    private String mGid;
    /**
     * Last header payload received; dealTopData reads this field instead of taking a parameter.
     */
    private PBPTopData mTopData;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * handleMessage can update views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 更新战报
                case MSG_SUCCESS:

                    mLiveData = (TicketListData) msg.obj;
                    // A null payload is ignored, leaving the list as it was.
                    if (mLiveData != null) {
                        // 比赛结束后停止刷新
                        if (STATUS_CODE_ENDED
                                .equals(mLiveData.getLastUpdate())) {
                            // After cancelling, the final items are still pushed to the adapter
                            // below, so the last events are shown.
                            cancelLiveBroadcast();
                        }
                        mEventData = mLiveData.getItems();
                        mAdapter.updateData(mEventData);
                    }
                    break;
                // 单场比分
                case 135:
                    // Messages with what 135 carry the header data, which is cast to PBPTopData
                    // here.
                    mTopData = (PBPTopData) msg.obj;
                    if (mTopData != null) {
                        dealTopData();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_broadcast);
        String date = getIntent().getStringExtra("date");
        String id = getIntent().getStringExtra("id");
        mGid = getIntent().getStringExtra("gid");
        mItemid = getIntent().getStringExtra("itemid");
        // The list URL is the normal domain plus /zlk/jsbf/livematch/, then the date, then the id
        // with a .json suffix; it is built once per onCreate.
        String baseUrl = AppConfig.getInstance(this).getNormalDomain()
                + "/zlk/jsbf/livematch/" + date + "/" + id + ".json";
        mUrl = baseUrl;
        mList = (ListView) findViewById(R.id.list);
        mAdapter = new LiveBroadcastAdapter(this);
        mList.setAdapter(mAdapter);

        mHost = (TextView) findViewById(R.id.hostteam);
        mGuest = (TextView) findViewById(R.id.guestteam);
        mTime = (TextView) findViewById(R.id.time);
        mScore = (TextView) findViewById(R.id.score);

    }





    private void loadLiveBroadcast() {

        GetMatchInfoThread liveThread = new GetMatchInfoThread(this,
                mHandler, mUrl);
        // Only the newest future is kept in the field, which is why onPause cancels before the
        // next onResume schedules again.
        mLiveTask = ExecutorManager.getInstance().schedule(liveThread, 0, 10);
    }

    // 战报用定时器
    private void cancelLiveBroadcast() {
        if (mLiveTask != null) {
            // cancel(true) also interrupts the request if it is running at that moment.
            mLiveTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests start on every resume, so coming back to the screen restarts them even
        // after they were cancelled for an ended match.
        loadLiveBroadcast();
        loadSingleMatchScore(mItemid, mGid);
    }

    @Override
    protected void onPause() {
        // Both tasks are cancelled before super.onPause, so no request keeps posting while the
        // activity is in the background.
        cancelLiveBroadcast();
        cancelSingleMatchScoreTask();
        super.onPause();
    }

    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Fills the header from mTopData. The numeric type selects the MatchStatus case and also the
     * clock text: type 2 shows 中, 8 shows 加, 11 shows 点球, and other running types get minutes from
     * getIngTime.
     */
    private void dealTopData() {
        String status = mTopData.getType();
        int type = Integer.parseInt(status);
        if (mHost != null && mGuest != null && mScore != null) {
            mHost.setText(mTopData.getHomeName());
            mGuest.setText(mTopData.getGuestName());

            mTime.setText("开赛: " + mTopData.getTime());

            // Only types up to 3 are passed to getIngTime as the period; larger types become -1,
            // which falls to getIngTime's default branch.
            int status1 = -1;
            if (type <= 3) {
                status1 = type;
            }
            switch (MatchStatus.getMatchStatus(type)) {
                // 已完赛
                case 已完赛:
                    mTime.setText("比赛已结束");
                    mScore.setText(mTopData.getHsc() + " - "
                            + mTopData.getAsc());
                    String ingTime = getIngTime(LiveBroadcastActivity.this,
                            mTopData.getTime(), mTopData.getHtime(),
                            mTopData.getServerTime(), status1);
                    // 比赛结束超过15分钟
                    if (!" ".equals(ingTime)
                            && !"".equals(ingTime)
                            && (Integer.parseInt(ingTime) > 15)) {
                        cancelSingleMatchScoreTask();
                    }
                    break;
                // 未开赛
                case 未开赛:
                    mScore.setText("未开");
                    break;
                case 待定:
                    mScore.setText("待定");
                    break;
                case 腰斩:
                    mScore.setText("腰斩");
                    break;
                case 延期:
                    mScore.setText("延期");
                    break;
                case 上半场:
                case 中场:
                case 下半场:
                case 加时:
                case 点球:
                    // Running matches show the score without spaces around the dash, unlike the
                    // finished case above.
                    mScore.setText(mTopData.getHsc() + "-"
                            + mTopData.getAsc());
                    if (type != 8) {
                        if (type == 2) {
                            mTime.setText("中");
                        } else if (11 == type) {
                            mTime.setText("点球");
                        } else {
                            mTime.setText(getIngTime(
                                    LiveBroadcastActivity.this,
                                    mTopData.getTime(), mTopData.getHtime(),
                                    mTopData.getServerTime(), status1));
                        }
                    } else {
                        mTime.setText("加");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param context
     * @param matchTime 开赛时间
     * @param matchHtime 半场开始时间
     * @param serverTime 服务器当前时间
     * @param status 比赛进行状态
     */
    public String getIngTime(Context context, String matchTime,
                             String matchHtime, String serverTime, int status) {

        // The date pattern comes from a string resource, so matchTime, matchHtime and serverTime
        // must all be in that pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(
                context.getString(R.string.time_fortmat));
        try {
            String time = " ";
            // When a half-time start is present, minutes are counted from it, and the second half
            // adds 45. For example, a half start at 20:00 with server time 20:30 and status 3
            // gives 30 + 45 = 75, shown as 75'.
            if (!TextUtils.isEmpty(matchHtime)) {
                long htime = sdf.parse(matchHtime).getTime();
                long stime = sdf.parse(serverTime).getTime();
                // Integer division truncates to whole minutes, so 89 seconds counts as 1.
                long result = (stime - htime) / 60 / 1000;
                // Zero or negative elapsed time, such as a server time before the half start,
                // yields a single space.
                if (result <= 0) {
                    return " ";
                }
                switch (status) {
                    case 1:
                        if (result <= 0) {
                            return " ";
                        } else if (result > 45) {
                            return "45'";
                        } else {
                            return result + "'";
                        }

                    case 2:
                        return "45'";

                    case 3:
                        // Totals past 90 collapse to 90+'.
                        long fresult = result + 45;
                        if (fresult > 90) {
                            return "90+'";
                        } else {
                            return fresult + "'";
                        }

                    default:
                        return "";
                }
            } else {
                // Without a half-time start the count runs from kick-off. For example, kick-off at
                // 19:00 with server time 19:30 and status 1 gives 30', and a status 1 count over
                // 45 is capped at 45'.
                long mtime = sdf.parse(matchTime).getTime();
                long stime = sdf.parse(serverTime).getTime();
                long result = (stime - mtime) / 60 / 1000;
                switch (status) {
                    case 1:
                        if (result <= 0) {
                            return " ";
                        } else if (result > 45) {
                            return "45'";
                        } else {
                            return result + "'";
                        }

                    case 2:
                        return "45'";

                    case 3:
                        if (result > 90) {
                            return "90+'";
                        } else {
                            return result + "'";
                        }

                    default:
                        return "";
                }
            }
        } catch (ParseException e) {
            return " ";
        } catch (Exception e) {
            return " ";
        }

    }



    private void loadSingleMatchScore(String matchId, String gid) {
        // The header URL is the gid-specific base plus matchId, .xml and an rn query value drawn
        // from Math.random() once, when the task is scheduled.
        String url = AppConfig.getInstance(getApplicationContext())
                .getBdOneRoundDataUrl(gid) + matchId + ".xml?rn="
                + Math.random();

        PbpTopRequest request = new PbpTopRequest(LiveBroadcastActivity.this,
                mHandler, url);
        // Scheduled with the same 0 and 10 arguments as the list request, and its future is kept
        // for cancelSingleMatchScoreTask.
        mSingleMatchScoreTask = ExecutorManager.getInstance().schedule(request,
                0, 10);
    }

    private void cancelSingleMatchScoreTask() {
        if (mSingleMatchScoreTask != null) {
            mSingleMatchScoreTask.cancel(true);
        }
    }


}
