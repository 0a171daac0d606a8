/*
 * Backs a grid of numbered lottery balls and keeps two sorted sets of ball numbers: ordinary picks
 * (mClicked) and dan picks (mDan). getView draws each ball from these sets, and its click and
 * long-click listeners change the sets, report the change through the BallChange callback and then
 * call notifyDataSetChanged to redraw. A tap toggles an ordinary pick, up to mMaxCount picks. A
 * long press shows a popup and toggles the dan mark. setMaxBallSelCount and setDanConfig must be
 * called before any input, because mMaxCount and maxDanSize start at zero, and zero blocks every
 * pick and every dan.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.lottery.R;
import com.lormevio.ui.LotterySelectBallView;
import com.lormevio.utils.Utility;

import java.util.TreeSet;

public class LotterySelectionAdapter extends BaseAdapter {
    private LotteryBallAdapter.BallChange mBcb;
    private Context mContext;
    /**
     * With 0, balls are numbered from position + 1. Any other value numbers them from position,
     * and 2 also makes taps single-select.
     */
    private int mBallType;//球号的类型，双色球存在范围
    private int mBallCount;
    /**
     * 0 selects the red selected drawable and the fade-in animation; any other value selects the
     * blue drawable.
     */
    private int mBallColor;
    private static final String TAG = "LotterySelectionAdapter";
    private boolean isShowAnimation;
    /**
     * getView indexes this array by position, so setYilouNum must supply one at least getCount()
     * long. A null entry shows "-".
     */
    private Integer[] mRemainNum;//存储遗漏号
    /**
     * Holds ball numbers, not positions. Adding a dan removes its number from here, so a number is
     * never in both sets through the long press.
     */
    private TreeSet<Integer> mClicked = new TreeSet<Integer>();
    private TreeSet<Integer> mDan = new TreeSet<Integer>();//存放小球的设胆的数据
    private int mMaxCount;//允许用户点击的最大球数
    private PopupWindow mBallPopup;
    /**
     * Passed unchanged to every ball view through setDispalyYilou, and switched between 8 and 0 by
     * the three setters below.
     */
    private int mDisRemainNum;//遗漏号控制器
    private String mPlayType;
    private static final boolean DEBUG = false;
    /**
     * Set when the popup opens; dismissPop measures from it to keep the popup up at least
     * POP_MIN_TIME milliseconds.
     */
    private long mStartTime;
    private static final int POP_MIN_TIME = 800;
    /**
     * -1 turns dan marking off entirely; a positive value is the most dans allowed.
     */
    private int maxDanSize;//最大设胆个数

    public LotterySelectionAdapter(Context context, int allCount,
            int ballColor, LotteryBallAdapter.BallChange cb) {
        mContext = context;
        mBallCount = allCount;
        mDisRemainNum = 8;
        mBallColor = ballColor;// 0表示双色球红色小球，1表示双色球蓝色球
        mMaxCount = 0;
        mRemainNum = new Integer[allCount];
        mBcb = cb;
        mBallType = 0;
        Drawable background = mContext.getResources().getDrawable(R.drawable.longclick_dan);

        View view = LayoutInflater.from(mContext).inflate(R.layout.ball_click_popup, null);

        float density = context.getResources().getDisplayMetrics().density;
        // Popup size is converted from dp, for example at density 2.0 it is (int) 127.1 = 127 by
        // (int) 197.9 = 197 pixels.
        mBallPopup = new PopupWindow(view, (int) (63.3 * density + 0.5), (int) (98.7 * density + 0.5), true);
        mBallPopup.setFocusable(true);
        // A background drawable is set together with outside-touchable, so a touch outside the
        // popup can close it.
        mBallPopup.setOutsideTouchable(true);
        mBallPopup.setBackgroundDrawable(background);
    }

    public void setShowAnimation(boolean bnew) {
        isShowAnimation = bnew;
    }

    /**
     * Rejects only a new number once the set is full; with mMaxCount 6 and six picks, tapping a
     * seventh shows the toast, while tapping a picked one removes it. An add first reports (num,
     * true, colour flag), then every add or remove reports (num, false, true).
     */
    private void addClicked(int num) {
        if (mClicked.size() > (mMaxCount - 1) && !mClicked.contains(num)) {
            Toast.makeText(
                    mContext,
                    String.format(
                            mContext.getResources().getString(
                                    R.string.over_flow_selected_max), mMaxCount),
                    Toast.LENGTH_LONG).show();
        } else {
            if (mClicked.contains(num)) {
                mClicked.remove(num);
            } else {
                if (mBallColor == 0) {
                    mBcb.ballchangecallback(num, true, true);
                } else {
                    mBcb.ballchangecallback(num, true, false);
                }
                // The limit check above runs first, so the clear-and-replace only happens when
                // mMaxCount is above the current pick count.
                if (2 == mBallType) {// 单选
                    mClicked.clear();
                }
                mClicked.add(num);
            }
            mBcb.ballchangecallback(num, false, true);
        }
    }

    /**
     * Removes the number silently, with no callback and no redraw, so the caller must refresh the
     * grid.
     */
    public void clearConflicNum(int num) {
        if (mClicked.contains(num)) {
            mClicked.remove(num);
        }
    }

    /**
     * Returns the live set itself, so changes made by the caller change what the adapter draws.
     */
    public TreeSet<Integer> getSelectBall() {
        return mClicked;
    }

    public TreeSet<Integer> getDanSet() {
        return mDan;
    }

    /**
     * Also drops every dan, unlike setSelectBallWithDan, which replaces both sets.
     */
    public void setSelectBall(TreeSet<Integer> set) {
        mDan.clear();
        mClicked.clear();
        mClicked.addAll(set);
    }

    public void setSelectBallWithDan(TreeSet<Integer> set, TreeSet<Integer> danSet) {
        mClicked.clear();
        mClicked.addAll(set);

        mDan.clear();
        mDan.addAll(danSet);
    }


    public void changeDisRemainNum() {
        if (mDisRemainNum == 8)
            mDisRemainNum = 0;
        else
            mDisRemainNum = 8;
    }

    public void setDisYilou() {
        mDisRemainNum = 0;
    }

    public void setYincangYilou() {
        mDisRemainNum = 8;
    }

    public void setBallType(int type) {
        mBallType = type;
    }

    /**
     * Changes getCount; the miss array must still cover every position.
     */
    public void setBallCount(int count) {
        mBallCount = count;
    }

    @Override
    public int getCount() {
        return mBallCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int num = 0;
        int result;
        if (mBallType == 0)// 0表示默认 多选
            result = position + 1;
        else// 2表示排列
            result = position;
        num = result;

        LotterySelectBallView child;
        if (convertView == null) {
            child = new LotterySelectBallView(mContext);
            child.setFocusable(false);
        } else
            child = (LotterySelectBallView) convertView;
        child.setItemNum(result, mBallType);// 设置球号

        // A dan mark takes precedence over the miss count text, but a null miss entry still shows
        // "-".
        boolean contains = mDan.contains(num);
        if (mRemainNum[position] == null) {
            child.setYilouNum("-");
            child.setYiLouColor(mContext.getResources().getColor(
                    R.color.ball_color_yilou));
        } else if(contains) {
            child.setYilouNum("胆");
            child.setYiLouColor(mContext.getResources().getColor(
                    R.color.dan_bg_color));
        }else{
            child.setYilouNum((mRemainNum[position]).toString());
            child.setYiLouColor(mContext.getResources().getColor(
                    R.color.ball_color_yilou));
        }

        // Styling priority is dan (yellow), then picked (red or blue by mBallColor), then default.
        if (contains) {
            child.setNumberColor(mContext.getResources().getColor(
                    com.lormevio.match.R.color.white));
            child.setItemResource(R.drawable.ball_select_yellow);
        } else if (mClicked.contains(num)) {
            child.setNumberColor(mContext.getResources().getColor(
                    com.lormevio.match.R.color.white));

            if (mBallColor == 0) {
                // 双色球
                child.setItemResource(R.drawable.ball_selected_red);
            } else {
                child.setItemResource(R.drawable.ball_selected_blue);
            }
        } else {
            if (mBallColor == 0) {
                // 双色球
                child.setNumberColor(mContext.getResources().getColor(
                        R.color.ball_default_red));

                child.setItemResource(R.drawable.ball_default);
                // The fade-in plays only on unselected balls when mBallColor is 0 and the flag is
                // on.
                if (isShowAnimation) {
                    Animation a = AnimationUtils.loadAnimation(mContext,
                            R.anim.grade_fade_in);
                    a.setFillAfter(true);
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(a);
                    child.setAnimation(animationSet);
                }

            } else {
                // 排列
                child.setNumberColor(mContext.getResources().getColor(
                        R.color.ball_default_red));
                child.setItemResource(R.drawable.ball_default);
            }
        }

        child.setDispalyYilou(mDisRemainNum);

        // Listeners are set again on every getView call, so a recycled view always acts on its
        // current ball number.
        final int selectedNum = num;

        child.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean result = false;

                // With dan marking off, the long press is consumed and only a toast is shown.
                if (maxDanSize == -1) {
                    result = true;
                    Toast.makeText(mContext, mPlayType + "不支持设胆", Toast.LENGTH_SHORT).show();
                } else {
                    mStartTime = System.currentTimeMillis();
                    mBallPopup.showAsDropDown(v,
                            -Utility.dip2px(mContext, 14),
                            -Utility.dip2px(mContext, 141));

                    TextView mBallNumView = (TextView) mBallPopup.getContentView().findViewById(
                            R.id.pop_selectball_num);
                    TextView mDisController = (TextView) mBallPopup.getContentView().findViewById(
                            R.id.pop_selectball_down);
                    // Pads single digits with a zero, for example 7 shows as "07".
                    if (selectedNum < 10) {
                        mDisController.setText("0" + String.valueOf(selectedNum));
                    } else {
                        mDisController.setText(String.valueOf(selectedNum));
                    }

                    mBallNumView.setText("胆");

                    //获取是否已经设了胆
                    if (mDan.contains(selectedNum)) {
                        mDan.remove(selectedNum);
                    } else {//没有设胆
                        // With maxDanSize 2 and two dans already set, a third long press shows the
                        // toast and consumes the event; the callback is still sent but the grid is
                        // not redrawn.
                        if (mDan.size() >= maxDanSize) {
                            Toast.makeText(mContext, mPlayType + "最多可以设置" + maxDanSize + "个胆", Toast.LENGTH_SHORT).show();
                            mBcb.ballchangecallback(1, false, true);
                            return true;//消耗事件
                        }
                        mDan.add(selectedNum);
                        // Moves the number out of the ordinary picks, so it is counted only as a
                        // dan.
                        if (mClicked.contains(selectedNum)) {
                            mClicked.remove(selectedNum);
                        }
                    }
                    mBcb.ballchangecallback(1, false, true);
                    notifyDataSetChanged();
                }
                return result;
            }
        });

        child.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断该列表点击的是否为设胆数据
                if (mDan.contains(selectedNum)) {//如果有设胆，则删除设胆
                    mDan.remove(selectedNum);
                    mBcb.ballchangecallback(1, false, true);
                    notifyDataSetChanged();
                } else {
                    addClicked(selectedNum);
                    notifyDataSetChanged();
                }
            }
        });

        // Always returns false, so the click and long-click handling still run; this listener only
        // closes the popup on release or cancel.
        child.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] location = new int[2];
                //记录下当前的点在屏幕上的位置
                v.getLocationOnScreen(location);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_CANCEL:

                        final long endTime0 = System.currentTimeMillis();
                        dismissPop(v, endTime0 - mStartTime);
                        break;
                    case MotionEvent.ACTION_UP:
                        final long endTime1 = System.currentTimeMillis();
                        dismissPop(v, endTime1 - mStartTime);
                        break;
                }
                return false;
            }
        });

        return child;
    }

    /**
     * Shown longer than 800 ms closes the popup at once; otherwise the close is posted for the
     * remaining time, for example a release at 300 ms waits 500 ms. It does nothing if the popup
     * is not showing.
     */
    private void dismissPop(View v, final long durationTime) {
        if (mBallPopup != null
                && mBallPopup.isShowing()) {
            if (durationTime > POP_MIN_TIME) {
                mBallPopup.dismiss();
            } else {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mBallPopup.dismiss();
                    }
                };
                v.postDelayed(runnable, POP_MIN_TIME - durationTime);
            }
        }
    }

    /**
     * Keeps the caller's array reference instead of copying it.
     */
    public void setYilouNum(Integer[] num) {
        mRemainNum = num;
    }

    /**
     * A value of zero rejects every new pick in addClicked.
     */
    public void setMaxBallSelCount(int max) {
        mMaxCount = max;
    }

    /**
     * 获取设胆的数量
     */
    public int getDanSize() {
        return mDan.size();
    }

    /**
     * 获取非胆 的数量
     */
    public int getNonDanSize() {
        return mClicked.size();
    }

    /**
     * 获取选号字符串，胆码与非胆码之间以$分隔
     */
    public String getSelectionStr() {
        // Dans come first, then a "$", then the picks, each zero-padded and separated by spaces.
        // For example dans {3} and picks {5, 12} give "03$05 12"; with no dans the result is "05
        // 12".
        StringBuilder numberSet = new StringBuilder();
        if (mDan.size() > 0) {
            int count = 0;
            for (Integer i : mDan) {
                if (i < 10) {
                    numberSet.append("0");
                }
                numberSet.append(i);
                if (count < mDan.size() - 1) {
                    numberSet.append(" ");
                }
                count++;
            }
        }
        // Any dan always adds characters, so a non-empty builder here means dans exist and need
        // the separator.
        if (numberSet.length() > 0) {
            numberSet.append("$");
        }
        int count = 0;
        for (Integer i : mClicked) {
            if (i < 10) {
                numberSet.append("0");
            }
            numberSet.append(i);
            if (count < mClicked.size() - 1) {
                numberSet.append(" ");
            }
            count++;
        }

        return numberSet.toString();
    }

    /**
     * 设置设胆的类型
     *
     * @param maxDanSize 大于零代表可以设胆，并且值为约许最大的个数
     *                   -1代表不可以设胆
     */
    public void setDanConfig(String playType, int maxDanSize) {
        // playType is used only as the prefix of the dan toasts.
        mPlayType = playType;
        this.maxDanSize = maxDanSize;
    }

    //清空胆的数据
    public void clearDan() {
        // Clears the dans without a callback or a redraw.
        mDan.clear();
    }
}
