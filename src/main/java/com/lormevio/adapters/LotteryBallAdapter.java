/*
 * Backs a grid of numbered lottery balls. getView builds or recycles a LotterySelectBallView for
 * each position and paints it from the shared set of selected numbers. Each click toggles that
 * number through addClicked and then redraws the whole grid. Selection is stored by ball number,
 * not position, so mBallType decides the mapping and must agree with any set passed to
 * setSelectBall. startAnimation arms a one-pass staggered bubble: each selected ball posts a
 * delayed Runnable tracked in mPendingBubble, and the flag is switched off once the last position
 * is drawn.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.lormevio.lottery.R;
import com.lormevio.ui.LotterySelectBallView;

import java.util.Map;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * 保存彩票号码球的数据源
 */
public class LotteryBallAdapter extends BaseAdapter {
    /**
     * Milliseconds; used both as the length of the scale animation and as the step between
     * staggered bubbles.
     */
    private static final int BUBBLE_TIME = 120;
    private static final boolean DEBUG = false;
    private static final String TAG = "LotteryBallAdapter";
    /**
     * Selected ball numbers (not positions), kept sorted and without duplicates.
     */
    private TreeSet<Integer> mClicked = new TreeSet<Integer>();
    private Context mContext;
    private boolean isShowAnimation;
    private int mBallCount;
    private int mBallColor;
    private int mDisRemainNum;
    /**
     * Starts at 0, so addClicked refuses every new number until setMaxBallSelCount raises it.
     */
    private int mMaxCount;
    /**
     * 0 numbers balls from position + 1, any other value uses the position itself; 2 also limits
     * selection to one ball.
     */
    private int mBallType;
    private Integer[] mRemainNum;
    private BallChange mBcb;
    /**
     * Count of selected balls given a bubble so far in the current pass; it sets each ball's
     * stagger delay and is reset when position 0 is drawn.
     */
    private int mBubblePos;// 动画计数
    /**
     * Interim background for a selected ball until its delayed bubble swaps in the coloured
     * drawable.
     */
    private int mBallBg;
    /**
     * Delayed bubble task still waiting on each ball view.
     */
    private final Map<View, Runnable> mPendingBubble = new WeakHashMap<View, Runnable>();

    /**
     * Only arms the flag; the effect shows the next time the list calls getView.
     */
    public void startAnimation() {
        this.isShowAnimation = true;
    }

    /**
     * Also called from getView after the last position, so the animation lasts one drawing pass.
     */
    public void clearAnimation() {
        if (isShowAnimation) {
            this.isShowAnimation = false;
        }
    }

    /**
     * type sets the colour (0 red, anything else blue); the remain array is sized to count and
     * remain values start hidden.
     */
    public LotteryBallAdapter(Context context, int count, int type,
                              BallChange bcb) {
        mContext = context;
        mBallCount = count;
        mDisRemainNum = View.GONE;
        mBallColor = type;
        mMaxCount = 0;
        mRemainNum = new Integer[count];
        mBcb = bcb;
        mBallType = 0;
        mBallBg = R.drawable.ball_default;
    }

    /**
     * Toggles a ball number. The cap test fires when the set is already full and the number is
     * new. For example, with mMaxCount 6 and six chosen, a seventh is refused with a toast, but a
     * chosen ball can still be removed.
     */
    private void addClicked(int position) {
        if (mClicked.size() > mMaxCount - 1 && !mClicked.contains(position)) {
            Toast.makeText(
                    mContext,
                    String.format(
                            mContext.getResources().getString(
                                    R.string.over_flow_selected_max),
                            mMaxCount), Toast.LENGTH_LONG).show();
        } else {
            if (mClicked.contains(position)) {
                mClicked.remove(position);
            } else {
                // Before adding, the listener gets (number, true, isRed).
                if (0 == mBallColor) {
                    mBcb.ballchangecallback(position, true, true);
                } else {
                    mBcb.ballchangecallback(position, true, false);
                }
                // Single-choice mode drops the earlier pick so only the new ball stays selected.
                if (2 == mBallType) {
                    mClicked.clear();
                }
                mClicked.add(position);
            }
            // Sent after both an add and a remove, but not when the cap refused the click.
            mBcb.ballchangecallback(position, false, true);
        }
    }

    /**
     * 清楚冲突号码
     *
     * @param position
     */
    public void clearConflicNum(int position) {
        // Takes a ball number, not a position; it does not redraw.
        if (mClicked.contains(position)) {
            mClicked.remove(position);// 取消小单的号码相应的号码球的选中状态
        }
    }

    /**
     * 得到目前的选中号码
     */
    public TreeSet<Integer> getSelectBall() {
        // Returns the live set, so changes made by the caller alter the selection directly.
        return mClicked;
    }

    /**
     * 设置选中号码
     */
    public void setSelectBall(TreeSet<Integer> treeSet) {
        // Copies the contents in but does not call notifyDataSetChanged; the caller must refresh.
        mClicked.clear();
        mClicked.addAll(treeSet);
    }

    /**
     * 显示、隐藏遗漏值
     */
    public void changeDisRemainNum() {
        // mDisRemainNum holds a View visibility constant that getView hands to each ball through
        // setDispalyYilou.
        if (mDisRemainNum == View.GONE) {
            mDisRemainNum = View.VISIBLE;
        } else {
            mDisRemainNum = View.GONE;
        }
    }

    public void setDisYilou() {
        mDisRemainNum = View.VISIBLE;
    }

    public void dismissYilou() {
        mDisRemainNum = View.GONE;
    }

    /**
     * 设置号码球类型
     *
     * @param ballType
     *            0 时号码从 1 开始，2 时只能单选
     */
    public void setBallType(int ballType) {
        mBallType = ballType;
    }

    /**
     * 设置号码球数量
     *
     * @param ballcount
     */
    public void setBallCount(int ballcount) {
        // Does not resize the remain array, which getView indexes by position.
        mBallCount = ballcount;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // For example, with type 0, position 0 shows ball 1.
        int clickNumber;
        if (mBallType == 0) {
            clickNumber = position + 1;// 默认值在球的编号正好等于position加一
        } else {
            clickNumber = position;
        }

        final LotterySelectBallView view;
        if (convertView == null) {
            view = new LotterySelectBallView(mContext);
            view.setFocusable(false);
        } else {
            view = (LotterySelectBallView) convertView;
        }
        // A recycled view may still hold a delayed bubble from its previous position; cancelling
        // it stops a stale highlight landing on the wrong ball.
        Runnable pendingBubble = mPendingBubble.remove(view);
        if (pendingBubble != null) {
            view.removeCallbacks(pendingBubble);
        }
        view.setItemNum(clickNumber, mBallType);
        // Missing remain values show as "-".
        if (mRemainNum[position] == null) {
            view.setYilouNum("-");
        } else {
            view.setYilouNum(mRemainNum[position].toString());
        }
        // 选中的条目背景颜色不同
        if (position == 0){
            // Restarts the stagger count at the top of each pass.
            mBubblePos = 0;
        }
        if (mClicked.contains(clickNumber)) {
            view.setItemResource(mBallBg);// 选中
            if (0 == mBallColor) {
                view.setNumberColor(mContext.getResources().getColor(
                        R.color.ball_default_red));
            } else {
                view.setNumberColor(mContext.getResources().getColor(
                        R.color.ball_default_blue));
            }
            // Blue balls wait a fixed 840 ms. Red balls are staggered: the third selected ball has
            // mBubblePos 2 and gets 240 ms.
            int delay = (1 == mBallColor) ? 840
                    : mBubblePos * BUBBLE_TIME;
            if (isShowAnimation) {
                final LotterySelectBallView capturedView = view;
                Runnable bubble = new Runnable() {
                    @Override
                    public void run() {
                        // Drops its own entry so a later recycle does not try to cancel a finished
                        // task.
                        mPendingBubble.remove(capturedView);
                        if (0 == mBallColor) {
                            capturedView.setItemResource(R.drawable.ball_selected_red);// 选中
                            capturedView
                                    .setNumberColor(mContext
                                            .getResources()
                                            .getColor(R.color.ball_default_red));
                        } else {
                            capturedView
                                    .setItemResource(R.drawable.ball_selected_blue);// 选中
                            capturedView
                                    .setNumberColor(mContext
                                            .getResources()
                                            .getColor(R.color.ball_default_blue));
                        }
                        // Scales from 90% to 110% around the centre, overshooting, over
                        // BUBBLE_TIME.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF,
                                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(BUBBLE_TIME);
                        scaleAnimation
                                .setInterpolator(new OvershootInterpolator());
                        capturedView.startAnimation(scaleAnimation);
                        // The number turns white once the bubble starts, matching the non-animated
                        // path.
                        capturedView
                                .setNumberColor(mContext
                                        .getResources()
                                        .getColor(com.lormevio.match.R.color.white));
                    }
                };
                view.postDelayed(bubble, delay);
                mPendingBubble.put(view, bubble);
                mBubblePos++;
            } else {
                // Without animation, the final selected look is applied at once.
                if (0 == mBallColor) {
                    view.setItemResource(R.drawable.ball_selected_red);// 选中
                } else {
                    view.setItemResource(R.drawable.ball_selected_blue);// 选中
                }
                view.setNumberColor(mContext.getResources().getColor(
                        com.lormevio.match.R.color.white));
            }

        } else {
            // Cancels any animation left on a recycled view from when it showed a selected ball.
            view.clearAnimation();
            if (0 == mBallColor) {
                view.setNumberColor(mContext.getResources().getColor(
                        R.color.ball_default_red));// 未选中
            } else {
                view.setNumberColor(mContext.getResources().getColor(
                        R.color.ball_default_blue));// 未选中
            }
            view.setItemResource(R.drawable.ball_default);// 未选中
        }
        view.setDispalyYilou(mDisRemainNum);
        // clickNumber is assigned in two branches, so it is not effectively final; the listener
        // needs this final copy.
        final int number = clickNumber;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addClicked(number);
                // Redraws the whole grid, since single-choice and cap changes affect other balls
                // too.
                notifyDataSetChanged();
            }
        });
        // Calls the adapter's clearAnimation, not the view's, ending the animated pass.
        if (position == mBallCount - 1){
            clearAnimation();
        }
        return view;
    }

    /**
     * 修改亿流值（每个ball对应的亿流值）
     *
     * @param yilous
     */
    public void setYilouNum(Integer[] yilous) {
        // Stores the reference; it needs at least getCount entries because getView indexes it by
        // position.
        mRemainNum = yilous;
    }

    public void setMaxBallSelCount(int maxBallSelCount) {
        // The same value fills the over-limit toast text.
        mMaxCount = maxBallSelCount;
    }

    /**
     * bool true means "about to add", with res telling whether the ball is red; bool false follows
     * every accepted toggle, with res true.
     */
    public interface BallChange {
        public void ballchangecallback(int position, Boolean bool, Boolean res);
    }
}
