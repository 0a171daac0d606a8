/*
 * Plays one video in a BVideoView with tap-toggled controls, a seek bar, a volume slider and a
 * wake lock held while the activity is in front. The source comes from the launching intent's data
 * URI, and the decode mode comes from its "isHW" extra. onResume posts EVENT_PLAY to
 * PlaybackHandler on a background HandlerThread, which waits on SYNC_Playing until the player is
 * idle, then sets the path, restores any saved position and starts. Player callbacks move
 * mPlayerStatus between idle, preparing and prepared, and the main-thread mUIHandler redraws
 * progress every 200 ms and hides the controls after a delay.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.lormevio.ui.VerticalSeekBar;

public class BaiduVideoViewActivity extends BaseActivity implements View.OnClickListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, BVideoView.OnPreparedListener {
    private static final String TAG = "BaiduVideoViewActivity";
    private static final boolean DEBUG = false;
    private static final String POWER_LOCK = "BaiduVideoViewActivity";
    /**
     * Passed, together with mSecretKey, to BVideoView.setAKSK in initUI before the video view is
     * looked up.
     */
    private String mAppKey = "YOUR_BAIDU_ACCESS_KEY";
    private String mSecretKey = "YOUR_BAIDU_SECRET_KEY";
    private String mVideoSource = null;
    private ImageButton mPlaybtn = null;
    private LinearLayout mController = null;
    private View mTopCtrl = null;
    private View mBackView = null;
    private SeekBar mProgress = null;
    private TextView mDuration = null;
    private TextView mCurrPostion = null;
    private VerticalSeekBar mVolumeSeekbar = null;
    private View mVolumeMain = null;
    /**
     * Playback position saved by onPause while prepared; PlaybackHandler seeks to it after setting
     * the path and then clears it, so 0 means start from the beginning.
     */
    private int mLastPos = 0;
    /**
     * Read by the background PlaybackHandler and written by player callbacks; EVENT_PLAY proceeds
     * without waiting only when this is PLAYER_IDLE.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    private BVideoView mVV = null;
    private static final int CTRL_SHOW_TIME = 5000;
    /**
     * Monitor that PlaybackHandler waits on while a previous playback is not idle; onError and
     * onCompletion notify it after resetting the status.
     */
    private final Object SYNC_Playing = new Object();
    private PowerManager.WakeLock mWakeLock = null;
    private boolean mIsHwDecode = false;
    private AudioManager mAudiomanager;
    /**
     * Time of the last ACTION_DOWN, which onTouchEvent uses to tell a quick tap from a longer
     * press.
     */
    private long mTouchTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baiduvideoview);
        PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mAudiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        /**
         * 播放时保持屏幕常亮
         */
        mWakeLock = powerMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, POWER_LOCK);

        // Must be read before initUI runs, because setDecodeMode is called there with this flag.
        mIsHwDecode = getIntent().getBooleanExtra("isHW", false);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            // A URI with a scheme, such as an http stream, is kept whole, while a bare path like
            // /sdcard/a.mp4 keeps only its path part; with no data the source stays null.
            mVideoSource = uri.getScheme() != null ? uri.toString() : uri.getPath();
        }

        initUI();

        /**
         * 开启后台事件处理线程
         */
        mHandlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread has to be started first, because getLooper() returns null for a thread that
        // was never started and PlaybackHandler would have no looper.
        mHandlerThread.start();
        mEventHandler = new PlaybackHandler(mHandlerThread.getLooper());
    }
    private void initUI() {
        mPlaybtn = (ImageButton) findViewById(R.id.play_btn);
        mBackView = findViewById(R.id.back_view);
        mController = (LinearLayout) findViewById(R.id.controlbar);
        mTopCtrl = findViewById(R.id.controlbar_top);
        mVolumeSeekbar = (VerticalSeekBar) findViewById(R.id.mvolume_progress);
        mVolumeMain = findViewById(R.id.volume_main);
        mProgress = (SeekBar) findViewById(R.id.media_progress);
        mDuration = (TextView) findViewById(R.id.time_total);
        mCurrPostion = (TextView) findViewById(R.id.time_current);
        // 注册listener和callback
        registerCallbackForControl();

        // 设置AK、SK
        BVideoView.setAKSK(mAppKey, mSecretKey);

        // 获取BVideoView对象
        mVV = (BVideoView) findViewById(R.id.video_view);
        // 注册listener
        mVV.setOnPreparedListener(this);
        mVV.setOnCompletionListener(this);
        mVV.setOnErrorListener(this);
        mVV.setOnInfoListener(this);

        // 0 为硬解码，1 为软解码
        mVV.setDecodeMode(mIsHwDecode ? 0 : 1);
    }
    private void registerCallbackForControl() {
        mPlaybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the player's own isPlaying() rather than mPlayerStatus, and the icon
                // set is the action the next tap will perform.
                if (mVV.isPlaying()) {
                    mPlaybtn.setImageResource(R.drawable.play_btn_style);
                    mVV.pause();
                } else {
                    mPlaybtn.setImageResource(R.drawable.pause_btn_style);
                    mVV.resume();
                }
            }
        });
        mBackView.setOnClickListener(this);
        SeekBar.OnSeekBarChangeListener osbc = new SeekBar.OnSeekBarChangeListener() {
            // Fires both while dragging and on every setProgress from the periodic refresh, so the
            // current-time label follows either source.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                /**
                 * 更新界面文字信息
                 */
                updateTextViewWithTimeFormat(mCurrPostion, progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the 200 ms refresh loop so it does not pull the thumb back while the user
                // drags.
                mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int iseekPos = seekBar.getProgress();
                // The seek bar's max is set from getDuration and its progress from
                // getCurrentPosition, so the thumb value is already on the player's scale and goes
                // straight to seekTo.
                mVV.seekTo(iseekPos);
                // Restarts the refresh loop that onStartTrackingTouch removed.
                mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            }
        };
        mProgress.setOnSeekBarChangeListener(osbc);

        // 获取最大音量
        mVolumeSeekbar.setMax(mAudiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // Starting at the current music volume keeps the slider in step with the stream's 0..max
        // steps.
        mVolumeSeekbar.setProgress(mAudiomanager.getStreamVolume(AudioManager.STREAM_MUSIC));
        mVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags of 0 request no system volume panel or sound with the change, and progress
                // is already within the 0..max range set above.
                mAudiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

    }


    /**
     * 更新时间显示
     */
    private void updateTextViewWithTimeFormat(TextView view, int second) {
        // Treats the argument as seconds: 3725 gives hh 1, mm 2 and ss 5 and prints 01:02:05,
        // while 125 prints 02:05 because a zero hour part is dropped.
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String timeText = null;
        if (hh != 0) {
            timeText = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            timeText = String.format("%02d:%02d", mm, ss);
        }
        view.setText(timeText);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released here and re-acquired in onResume, so the screen is kept on only while the
        // activity is in the foreground.
        if (null != mWakeLock && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        // Only a prepared player has a position worth saving; while preparing or idle nothing is
        // stopped here and mLastPos keeps its value.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
            mLastPos = mVV.getCurrentPosition();
            mVV.stopPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mWakeLock && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        // Each resume queues one play request, and the background handler blocks until the
        // previous playback reports idle before starting again.
        mEventHandler.sendEmptyMessage(EVENT_PLAY);
    }

    /**
     * Whether the control bars are visible, so that a tap can flip them.
     */
    private boolean barShow = true;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A DOWN/UP pair shorter than 400 ms counts as a tap; longer presses leave the bars as
            // they are, and returning true consumes the whole gesture.
            if (System.currentTimeMillis() - mTouchTime < 400) {
                updateControlBar(!barShow);
            }
        }
        return true;
    }

    public void updateControlBar(boolean show) {
        if (show) {
            mController.setVisibility(View.VISIBLE);
            mTopCtrl.setVisibility(View.VISIBLE);
            mVolumeMain.setVisibility(View.VISIBLE);
            // Auto-hides after CTRL_SHOW_TIME (5000 ms) through UI_CTRL_EVENT_DISMISS, which calls
            // back into this method with false.
            mUIHandler.sendEmptyMessageDelayed(UI_CTRL_EVENT_DISMISS, CTRL_SHOW_TIME);
        } else {
            // Drops any pending auto-hide because the bars are being hidden now.
            mUIHandler.removeMessages(UI_CTRL_EVENT_DISMISS);
            mController.setVisibility(View.INVISIBLE);
            mTopCtrl.setVisibility(View.INVISIBLE);
            mVolumeMain.setVisibility(View.INVISIBLE);
        }
        barShow = show;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the background looper, so EVENT_PLAY messages sent after this are not delivered to
        // PlaybackHandler.
        mHandlerThread.quit();
    }
    @Override
    public boolean onInfo(int what, int extra) {
        // Every info code is reported as handled; no code gets special treatment.
        switch (what) {
            default:
                return true;
        }
    }
    @Override
    public void onPlayingBufferCache(int percent) {
    }
    @Override
    public boolean onError(int what, int extra) {
        // Returns the status to idle and wakes a PlaybackHandler blocked in EVENT_PLAY.
        synchronized (SYNC_Playing) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            SYNC_Playing.notify();
        }
        // Ends the progress refresh loop, since no position is left to show after an error.
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        return true;
    }
    @Override
    public void onCompletion() {
        // Same hand-off as onError: resetting to idle and notifying lets a waiting EVENT_PLAY
        // start the next playback.
        synchronized (SYNC_Playing) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            SYNC_Playing.notify();
        }
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
    }
    @Override
    public void onPrepared() {
        // Moves from PREPARING, set just before start(), to PREPARED, the state onPause checks
        // before saving the position.
        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;

        // Starts the 200 ms refresh loop that keeps the labels and the seek bar in step with the
        // player.
        mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
    }

    /**
     * IDLE before play and after completion or error, PREPARING after start() is issued, and
     * PREPARED once the player reports it is ready.
     */
    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
    }

    private HandlerThread mHandlerThread;
    private PlaybackHandler mEventHandler;
    private final int EVENT_PLAY = 0;
    /**
     * 更新播放进度
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    private final int UI_CTRL_EVENT_DISMISS = 2;

    /**
     * Runs on mHandlerThread so that waiting on SYNC_Playing never blocks the UI thread.
     */
    class PlaybackHandler extends Handler {
        public PlaybackHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAY:
                    /**
                     * 如果已经播放了，等待上次播放结束
                     */
                    synchronized (SYNC_Playing) {
                        // Blocks until onError or onCompletion sets PLAYER_IDLE and notifies;
                        // wait() releases the monitor so that those callbacks can enter it.
                        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                            try {
                                SYNC_Playing.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    /**
                     * 设置播放url
                     */
                    mVV.setVideoPath(mVideoSource);
                    /**
                     * 续播，如果需要如此
                     */
                    if (mLastPos > 0) {
                        // The seek is issued after setVideoPath and before start(), which resumes
                        // where onPause left off, and clearing mLastPos keeps the next play from
                        // jumping there again.
                        mVV.seekTo(mLastPos);
                        mLastPos = 0;
                    }
                    /**
                     * 显示缓冲提示
                     */
                    mVV.showCacheInfo(true);
                    /**
                     * 开始播放
                     */
                    // Set before start(); onPrepared later advances it to PREPARED.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    mVV.start();
                    break;

            }
        }
    }


    /**
     * The no-argument Handler constructor binds to the looper of the thread building the activity,
     * the UI thread, so this handler may touch views.
     */
    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UI_EVENT_UPDATE_CURRPOSITION:
                    // Example: position 65 and duration 300 give the labels 01:05 and 05:00, with
                    // the thumb a little over a fifth of the way along.
                    int currPosition = mVV.getCurrentPosition();
                    int duration = mVV.getDuration();
                    updateTextViewWithTimeFormat(mCurrPostion, currPosition);
                    updateTextViewWithTimeFormat(mDuration, duration);
                    mProgress.setMax(duration);
                    mProgress.setProgress(currPosition);
                    // Reschedules itself every 200 ms; onStartTrackingTouch, onError and
                    // onCompletion remove it to stop the loop.
                    mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
                    break;
                case UI_CTRL_EVENT_DISMISS:
                    // Posted by updateControlBar(true) to run 5000 ms after the bars were shown.
                    updateControlBar(false);
                    break;
                default:
                    break;
            }
        };
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            default:
                break;
        }
    }
}
